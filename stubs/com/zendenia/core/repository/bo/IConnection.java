/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.core.repository.bo;

/**
 * A connection to the platform's repository, where its objects are stored.
 */
public interface IConnection {

    String getName();

    String getUrl();
}
