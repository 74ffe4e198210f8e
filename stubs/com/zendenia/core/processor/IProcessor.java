/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.core.processor;

import com.zendenia.core.exceptions.AgileException;

public interface IProcessor {

    ProcessorStatus execute() throws AgileException;
}
