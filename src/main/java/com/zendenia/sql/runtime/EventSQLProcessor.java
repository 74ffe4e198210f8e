/*
 * Evaluates a SQL event's JavaScript code as a boolean, with the variables from EventSQLInjector
 * in scope. The result is mapped to ProcessorStatus TRUE or FALSE.
 */
package com.zendenia.sql.runtime;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.processor.EventProcessor;
import com.zendenia.core.processor.ProcessorStatus;
import com.zendenia.sql.bo.ObjEventSQL;
import com.zendenia.util.JavascriptUtil;
import com.zendenia.util.LogUtil;

import java.util.Map;

/**
 * A SQL Event Processor
 */

public class EventSQLProcessor extends
       EventProcessor<ObjEventSQL> {

  public EventSQLProcessor(ObjEventSQL event) {
    super(event);
  }

  /**
   * Execute the Event
   * @return - TRUE if the Event should be managed, FALSE otherwise
   */
  public ProcessorStatus execute()
  throws AgileException {
    Map<String, Object> injections = EventSQLInjector.createInjectionMap(getEvent());
    String code = getEvent().getCode();
    // The message is logged through TaskSQLProcessor's provider, and the name follows "Event SQL"
    // with no space, so an event named Orders logs "Event SQLOrders: ...".
    LogUtil.getLogProvider(TaskSQLProcessor.class).logInfo("Event SQL"+getEvent().getName()+": " + code);
    // The script's boolean result alone decides which status is returned.
    boolean result = JavascriptUtil.evaluateAsBoolean(code, injections);
    fetchLogProvider().trace("javascript result is", result);
    if (result) {
      return ProcessorStatus.TRUE;
    }
    else {
      return ProcessorStatus.FALSE;
    }
  }


}
