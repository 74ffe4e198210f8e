/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.core.executionUnit.bo;

import com.zendenia.core.base.bo.Obj;

public class ObjTaskDefinition<T extends TaskImplementation> extends Obj {

    private T implementation;

    public T getImplementation() {
        return implementation;
    }

    public void setImplementation(T implementation) {
        this.implementation = implementation;
    }
}
