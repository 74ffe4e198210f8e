/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.core.validation;

import com.zendenia.core.exceptions.AgileValidationException;

public class ValidationUtil {

    public static void isNotBlankString(String value, String message) throws AgileValidationException {
        if (value == null || value.trim().isEmpty()) {
            throw new AgileValidationException(message);
        }
    }

    public static void isNotNull(Object value, String message) throws AgileValidationException {
        if (value == null) {
            throw new AgileValidationException(message);
        }
    }
}
