/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.core.properties;

import com.zendenia.util.ExposedProperty;

import java.beans.Introspector;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The view of an object's properties: its @ExposedProperty getters in their order, and the views
 * of the objects it refers to.
 */
public class PropertyWrapper {

    private final String name;
    private final Map<String, Object> properties = new LinkedHashMap<String, Object>();
    private final List<PropertyWrapper> references = new ArrayList<PropertyWrapper>();

    public PropertyWrapper(String name, Object object) {
        this.name = name;
        List<Method> getters = new ArrayList<Method>();
        for (Method method : object.getClass().getMethods()) {
            if (method.isAnnotationPresent(ExposedProperty.class)) {
                getters.add(method);
            }
        }
        getters.sort(Comparator.comparingInt(method -> method.getAnnotation(ExposedProperty.class).order()));
        for (Method getter : getters) {
            String shownValue = getter.getAnnotation(ExposedProperty.class).shownValue();
            String property = Introspector.decapitalize(getter.getName().replaceFirst("^(get|is)", ""));
            try {
                properties.put(property, shownValue.isEmpty() ? getter.invoke(object) : shownValue);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not read property " + property, e);
            }
        }
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public List<PropertyWrapper> getReferences() {
        return references;
    }

    public void addReference(PropertyWrapper reference) {
        references.add(reference);
    }
}
