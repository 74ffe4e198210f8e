/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.util;

public class Assert {

    public static void isNotNull(Object value) {
        isNotNull(value, "Argument cannot be null");
    }

    public static void isNotNull(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }
}
