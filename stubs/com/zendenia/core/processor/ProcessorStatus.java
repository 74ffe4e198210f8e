/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.core.processor;

public enum ProcessorStatus {
    OK, TRUE, FALSE
}
