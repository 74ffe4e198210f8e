package com.zendenia.sql.validation;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.sql.bo.ObjConfigurationSQL;
import com.zendenia.sql.bo.ObjEventSQL;
import com.zendenia.sql.bo.SQLGenerator;
import com.zendenia.sql.bo.TaskSQL;

/**
 * Validation Mgr for SQL objects
 */

public interface IValidationSQLMgr {

  /**
   * Check if consistency of an ObjS which represents an SQL Task.
   * @param operation - the operation to be performed with the ObjS
   * @param obj - SQL Task to be validated
   */
  void validate(int operation,
                TaskSQL obj)
      throws AgileValidationException;

  /**
   * Check if consistency of an ObjS which represents a SQL Generator.
   * @param operation - the operation to be performed with the ObjS
   * @param obj - SQL Generator to be validated
   */
  public void validate(int operation,
                       SQLGenerator obj)
      throws AgileValidationException;

  /**
   * Check if consistency of an ObjS which represents
   * an SQL ObjEvent.
   * @param operation - the operation to be performed with the ObjS
   * @param obj - SQL Event to be validated
   */
  void validate(int operation,
                ObjEventSQL obj)
      throws AgileValidationException;


  /**
   * Validate an SQL Configuration object
   * @param operation - the operation to be performed with the object
   * @param config - the SQL Configuration object to be validated
   */
  public void validate(int operation,
                       ObjConfigurationSQL config)
      throws AgileValidationException;

}
