/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.core.processor;

import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.variable.IVariable;
import com.zendenia.util.LogProvider;
import com.zendenia.util.LogUtil;

public abstract class EventProcessor<T extends ObjEvent> implements IProcessor {

    private final T event;
    private final LogProvider logProvider = LogUtil.getLogProvider(getClass());

    /**
     * The event's variables are expanded before it is run.
     */
    protected EventProcessor(T event) {
        this.event = event;
        for (IVariable variable : event.retrieveAllVariables()) {
            variable.expand();
        }
    }

    public T getEvent() {
        return event;
    }

    public LogProvider fetchLogProvider() {
        return logProvider;
    }
}
