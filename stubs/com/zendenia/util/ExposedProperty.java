/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Shows a getter's property in the property view, in the given order; a non-empty shownValue is
 * shown in place of the value.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ExposedProperty {

    int order();

    String shownValue() default "";
}
