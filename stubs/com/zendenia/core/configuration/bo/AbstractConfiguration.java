/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.core.configuration.bo;

import com.zendenia.core.base.bo.Obj;

public abstract class AbstractConfiguration extends Obj {
}
