/*
 * String constants used as exception texts for SQL configuration, event, task and generator checks
 * and for SQL execution errors. ValidationSQLMgr uses them when a configuration is missing or a
 * driver id is blank.
 */
package com.zendenia.sql.messages;

/**
 * This is a helper class for identify text constants that are used
 * creating exceptions.
 */
public class ExceptionMessagesSQL {

  public static final String USERNAME_REQUIRED = "Username is required for SQL Configuration";
  public static final String DRIVER_REQUIRED = "Driver is required for SQL Configuration";
  public static final String URL_REQUIRED = "URL is required for SQL Configuration";
  /**
   * The text states that a password must be given even when empty, so a blank password is treated
   * differently from a missing one.
   */
  public static final String PASSWORD_REQUIRED = "Password is required for SQL Configuration (even empty)";
  
  public static final String ERROR_DECRYPTING_PASSWORD_FOR_VALIDATION = 
      "Error decrypting password for validation";

  public static final String CONFIGURATION_MISSING = 
      "Configuration missing for this object";

  public static final String CODE_REQUIRED = 
      "JavaScript code required";

  public static final String STATEMENT_REQUIRED = 
      "SQL Statement required";

  public static final String ONE_DRIVER = "One Driver should be selected";
  public static final String UNABLE_TO_LOAD_DRIVER_CLASS = "Unable to load driver class";

  public static final String SQL_ERROR = "SQL Error";
  public static final String ERROR_EXECUTING_SQL = "Error executing SQL statement";

  /**
   * The text ends with "Actual number: ", so the message is only complete once the actual column
   * count is concatenated after it.
   */
  public static final String DIFFERENT_COLUMN_NUMBERS = "Actual column number different than declared one. Actual number: ";
}
