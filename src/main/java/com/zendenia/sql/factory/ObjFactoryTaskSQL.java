package com.zendenia.sql.factory;

import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.sql.bo.TaskSQL;

/**
 * This class is the Factory class for creating an SQL Task.
 */
public class ObjFactoryTaskSQL extends ObjFactory {

  /**
   * Create a new instance of Task SQL class and return it as ObjTaskDefinition
   * @param name - the logical Name of the task
   * @param connection - a Configured connection used by the task
   * @return the new instance
   */
  public static ObjTaskDefinition<TaskSQL> createTaskSQL(String name, IConnection connection) {
    // The same connection object goes both into the implementation and into createTask, so the
    // definition and its task refer to one connection.
    TaskSQL taskImplementation = new TaskSQL(connection);
    return createTask(name, connection, taskImplementation);
  }
}
