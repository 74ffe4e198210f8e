package com.zendenia.sql.validation;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.executionUnit.list.ListGenerator;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.validation.ValidationMgr;
import com.zendenia.core.validation.ValidationUtil;
import com.zendenia.sql.bo.ObjConfigurationSQL;
import com.zendenia.sql.bo.ObjEventSQL;
import com.zendenia.sql.bo.SQLGenerator;
import com.zendenia.sql.bo.TaskSQL;
import com.zendenia.sql.messages.ExceptionMessagesSQL;
import com.zendenia.util.Assert;

import java.util.Collection;

/**
 * Validation Mgr for SQL objects
 */
public class ValidationSQLMgr
    extends ValidationMgr
    implements IValidationSQLMgr {

  /**
   * Check if consistency of an ObjS which represents
   * an SQL ObjEvent.
   * @param operation - the operation to be performed with the ObjS
   * @param obj - SQL Event to be validated
   */
  public void validate(int operation,
                       ObjEventSQL obj)
      throws AgileValidationException {
    Assert.isNotNull(obj);
    // The generic event checks run first, even for operations 4 and 7. Those two then skip the
    // SQL-specific checks.
    validate(operation, (ObjEvent) obj);

    if (operation == 4 ||
        operation == 7) {
      return;
    }
    obj.validate();
    // With operation 6 the object is still validated, but a missing configuration is allowed.
    if (operation != 6) {
      checkNotNull(obj.getConfiguration(),
                   ExceptionMessagesSQL.CONFIGURATION_MISSING);
    }
  }

  /**
   * Check if consistency of an ObjS which represents an SQL Task.
   * @param operation - the operation to be performed with the ObjS
   * @param obj - SQL Task to be validated
   */
  public void validate(int operation,
                       TaskSQL obj)
      throws AgileValidationException {
    Assert.isNotNull(obj);
    // The task follows the same rules as the event: 4 and 7 stop after the generic checks, and 6
    // allows a missing configuration.
    validate(operation, (TaskImplementation) obj);

    if (operation == 4 ||
        operation == 7) {
      return;
    }

    obj.validate();
    if (operation != 6) {
      checkNotNull(obj.getConfiguration(),
                   ExceptionMessagesSQL.CONFIGURATION_MISSING);
    }
  }


  /**
   * Check if consistency of an ObjS which represents a SQL Generator.
   * @param operation - the operation to be performed with the ObjS
   * @param obj - SQL Generator to be validated
   */
  public void validate(int operation,
                       SQLGenerator obj)
      throws AgileValidationException {
    Assert.isNotNull(obj);
    validate(operation, (ListGenerator) obj);
    // The generator skips only on 4. Every other operation, 6 and 7 included, requires a
    // configuration.
    if (operation == 4) {
      return;
    }

    obj.validate();
    checkNotNull(obj.getConfiguration(),
                 ExceptionMessagesSQL.CONFIGURATION_MISSING);
  }


  /**
   * Validate an SQL Configuration object
   * @param operation - the operation to be performed with the object
   * @param obj - the SQL Configuration object to be validated
   */
  public void validate(int operation,
                       ObjConfigurationSQL obj)
      throws AgileValidationException {
    Assert.isNotNull(obj, "Cannot have a null Obj as parameter");
    validate(operation, (Obj) obj);
    // Operation 4 skips the object checks and runs only the dependency checks below. Operation 6
    // skips the driver check.
    if (operation != 4) {
      obj.validate();
      if (operation != 6) {
        ValidationUtil.isNotBlankString(obj.getDriverId(),
                     ExceptionMessagesSQL.DRIVER_REQUIRED);
      }
    }

    // a configuration still referenced by other objects cannot be deleted
    if (operation == 4) {
      // The groups are checked in order and the first non-empty one throws, so the message lists
      // only that group.
      checkDependencies(obj.getEvents());
      checkDependencies(obj.getTasks());
      checkDependencies(obj.getGenerators());
    }
  }


  private static void checkDependencies(Collection<? extends AgileEntity> objects)
  throws AgileValidationException {
    // An empty collection passes. Otherwise there is one UUID per line: two dependents give the
    // header line followed by two UUID lines.
    if (objects.size() > 0) {
      StringBuilder builder = new StringBuilder();
      builder.append("Specified configuration cannot be deleted because is used by: ");
      builder.append('\n');
      for (AgileEntity obj : objects) {
        builder.append(obj.getUuid()).append('\n');
      }

      throw new AgileValidationException(builder.toString());
    }
  }
}
