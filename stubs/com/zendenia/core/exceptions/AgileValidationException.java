/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.core.exceptions;

public class AgileValidationException extends AgileException {

    public AgileValidationException(String message) {
        super(message);
    }

    public AgileValidationException(String message, Throwable cause) {
        super(message, cause);
    }
}
