/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.util;

import java.util.logging.Logger;

/**
 * Writes to java.util.logging.
 */
public class LogProvider {

    private final Logger logger;

    LogProvider(Logger logger) {
        this.logger = logger;
    }

    public void logInfo(String message) {
        logger.info(message);
    }

    public void logObjectCreation(Object object) {
        logger.fine(() -> "created " + object);
    }

    public void logBeginMethod() {
        logger.finer("begin");
    }

    public void logEndMethod() {
        logger.finer("end");
    }

    public void trace(String message, Object value) {
        logger.finest(() -> message + " " + value);
    }
}
