/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.core.event.bo;

/**
 * An event whose check is a script.
 */
public abstract class ObjEventCustom extends ObjEvent {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
