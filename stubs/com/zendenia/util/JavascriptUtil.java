/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.util;

import com.zendenia.core.exceptions.AgileException;

import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ImporterTopLevel;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Runs scripts on Rhino.
 */
public class JavascriptUtil {

    /**
     * Runs code as the body of a function, with the variables in its scope.
     * 
     * @return the value that the code returns, as a boolean; false when it returns none
     */
    public static boolean evaluateAsBoolean(String code, Map<String, Object> variables) throws AgileException {
        try (Context context = Context.enter()) {
            Scriptable scope = new ImporterTopLevel(context);
            for (Map.Entry<String, Object> variable : variables.entrySet()) {
                ScriptableObject.putProperty(scope, variable.getKey(), Context.javaToJS(variable.getValue(), scope));
            }
            return Context.toBoolean(context.evaluateString(scope, "(function () {" + code + "\n})()", "script", 1, null));
        } catch (RhinoException e) {
            throw new AgileException("Script error: " + e.getMessage(), e);
        }
    }
}
