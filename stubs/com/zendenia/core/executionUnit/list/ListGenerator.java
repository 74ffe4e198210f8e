/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.core.executionUnit.list;

import com.zendenia.core.base.bo.Obj;

/**
 * Defines a list that is computed when it is read.
 */
public abstract class ListGenerator extends Obj {

    public abstract ListProcessor<? extends ListGenerator> getListProcessor();
}
