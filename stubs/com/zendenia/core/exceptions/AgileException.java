/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.core.exceptions;

public class AgileException extends Exception {

    public AgileException(String message) {
        super(message);
    }

    public AgileException(String message, Throwable cause) {
        super(message, cause);
    }
}
