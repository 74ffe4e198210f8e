/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.core.variable;

public interface IVariable {

    String getValue();

    /**
     * Expands the value in the current variable context and keeps the result.
     */
    String expand();

    /**
     * @return the result of the last expand, or null before it
     */
    String getExpand();
}
