/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.core.properties;

public class DefaultEntityProperties {

    public static PropertyWrapper newPropertyWrapper(Object object) {
        return newPropertyWrapper(object.getClass().getSimpleName(), object);
    }

    public static PropertyWrapper newPropertyWrapper(String name, Object object) {
        return new PropertyWrapper(name, object);
    }
}
