/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.core.validation;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.runtime.AgileEntity;

/**
 * The generic checks that run before a module's own ones.
 */
public class ValidationMgr {

    public void validate(int operation, AgileEntity entity) throws AgileValidationException {
        checkNotNull(entity, "Object required");
    }

    protected void checkNotNull(Object value, String message) throws AgileValidationException {
        ValidationUtil.isNotNull(value, message);
    }
}
