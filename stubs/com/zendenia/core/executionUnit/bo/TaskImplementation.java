/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.core.executionUnit.bo;

import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.Diff;

import java.util.Map;
import java.util.Set;

/**
 * What a task definition runs.
 */
public abstract class TaskImplementation extends AgileEntity {

    private ObjTaskDefinition<?> taskDefinition;

    public ObjTaskDefinition<?> getTaskDefinition() {
        return taskDefinition;
    }

    public void setTaskDefinition(ObjTaskDefinition<?> taskDefinition) {
        this.taskDefinition = taskDefinition;
    }

    public <T extends TaskImplementation> void diff(T entity, Set<String> properties, Map<String, Diff> map) {
    }

    public <T extends TaskImplementation> void patch(T entity, Map<String, Diff> diffs) {
    }
}
