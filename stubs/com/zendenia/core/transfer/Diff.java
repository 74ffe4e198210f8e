/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.core.transfer;

/**
 * A property whose value differs between two versions of an object.
 */
public class Diff {

    private final Object source;
    private final Object target;

    public Diff(Object source, Object target) {
        this.source = source;
        this.target = target;
    }
}
