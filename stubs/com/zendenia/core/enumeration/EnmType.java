/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.core.enumeration;

public class EnmType {

    private final int code;
    private final String label;

    public EnmType(int code, String label) {
        this.code = code;
        this.label = label;
    }
}
