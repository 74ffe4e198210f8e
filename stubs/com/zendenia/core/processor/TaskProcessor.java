/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.core.processor;

import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.variable.IVariable;
import com.zendenia.util.LogProvider;
import com.zendenia.util.LogUtil;

public abstract class TaskProcessor<T extends TaskImplementation> implements IProcessor {

    private final T taskImplementation;
    private final ExecutionLog executionLog = new ExecutionLog();
    private final LogProvider logProvider = LogUtil.getLogProvider(getClass());

    /**
     * The task's variables are expanded before it is run.
     */
    protected TaskProcessor(T taskImplementation) {
        this.taskImplementation = taskImplementation;
        for (IVariable variable : taskImplementation.retrieveAllVariables()) {
            variable.expand();
        }
    }

    public T getTaskImplementation() {
        return taskImplementation;
    }

    public ObjTaskDefinition<?> getTaskDefinition() {
        return taskImplementation.getTaskDefinition();
    }

    public ExecutionLog getExecutionLog() {
        return executionLog;
    }

    public LogProvider fetchLogProvider() {
        return logProvider;
    }

    /**
     * What one run of a task leaves behind.
     */
    public static class ExecutionLog {

        private final StringBuilder properties = new StringBuilder();

        public StringBuilder getProperties() {
            return properties;
        }

        public void appendProperties(String text) {
            properties.append(text);
        }
    }
}
