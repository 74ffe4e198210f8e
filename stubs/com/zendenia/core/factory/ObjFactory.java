/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.core.factory;

import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.repository.bo.IConnection;

public class ObjFactory {

    /**
     * Creates a task definition and joins it to its implementation both ways.
     */
    public static <T extends TaskImplementation> ObjTaskDefinition<T> createTask(String name, IConnection connection, T implementation) {
        ObjTaskDefinition<T> definition = new ObjTaskDefinition<T>();
        definition.setName(name);
        definition.setRepository(connection);
        definition.setImplementation(implementation);
        implementation.setTaskDefinition(definition);
        return definition;
    }
}
