/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.core.exceptions;

public class AgileRuntimeException extends RuntimeException {

    public AgileRuntimeException(String message) {
        super(message);
    }
}
