/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.util;

import java.util.logging.Logger;

public class LogUtil {

    public static LogProvider getLogProvider(Class<?> owner) {
        return new LogProvider(Logger.getLogger(owner.getName()));
    }
}
