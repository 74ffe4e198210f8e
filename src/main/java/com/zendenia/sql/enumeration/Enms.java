package com.zendenia.sql.enumeration;

import com.zendenia.core.enumeration.EnmType;

/**
 * This class is a container for groups of enumeration that are related each
 * other.
 */
public class Enms {

  /**
   * Each constant pairs a numeric code with a display label. The four codes must stay distinct.
   */
  public static final EnmType EVENT_SQL =
      new EnmType(2008,
                  "Event SQL");

  public static final EnmType SQL_GENERATOR =
      new EnmType(4003,
                  "SQL Generator");

  public static final EnmType TASK_SQL =
      new EnmType(1016,
                  "Task SQL");

  public static final EnmType CONFIG_SQL =
      new EnmType(3009,
                  "Config SQL");

}
