/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.core.processor;

import com.zendenia.core.repository.bo.IConnection;

import java.util.HashMap;
import java.util.Map;

/**
 * The variables that every script receives.
 */
public class AWFInjector {

    public static Map<String, Object> createInjectionMap(IConnection connection) {
        Map<String, Object> variables = new HashMap<String, Object>();
        variables.put("connection", connection);
        return variables;
    }
}
