/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.core.executionUnit.list;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.variable.IVariable;

import java.util.List;

public abstract class ListProcessor<T extends ListGenerator> {

    private final T listGenerator;

    /**
     * The generator's variables are expanded before it is run.
     */
    protected ListProcessor(T listGenerator) {
        this.listGenerator = listGenerator;
        for (IVariable variable : listGenerator.retrieveAllVariables()) {
            variable.expand();
        }
    }

    public T getListGenerator() {
        return listGenerator;
    }

    public abstract List<List<String>> getList() throws AgileException;

    public abstract int getActualColumnNumber() throws AgileException;
}
