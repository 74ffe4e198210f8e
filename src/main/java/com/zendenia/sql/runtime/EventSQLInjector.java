/*
 * Builds the variable map that a SQL event's JavaScript code is evaluated against. It starts from
 * the generic connection injections and adds the configuration's username, decrypted password,
 * driver class and URL, plus the expanded query. EventSQLProcessor calls it before each
 * evaluation.
 */
package com.zendenia.sql.runtime;

import com.zendenia.core.App;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.processor.AWFInjector;
import com.zendenia.core.repository.bo.Driver;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.sql.bo.ObjEventSQL;
import com.zendenia.util.DataEncrypter;

import java.util.Map;

/**
 * Class used for injecting objects into SQL Event.
 */

public class EventSQLInjector {

  public static Map<String, Object> createInjectionMap(ObjEventSQL event)
  throws AgileException {

    // Build the map of variables
    IConnection connection =
        App.getConnectionMgr().getConnection(event);

    Map<String, Object> variables= AWFInjector.createInjectionMap(connection);
    // These puts run after the base map is built, so they replace any entry with the same key from
    // AWFInjector.
    variables.put("username", event.getConfiguration().getUsername());
    // The stored password is encrypted, so it is decrypted here and the script sees the plain
    // value.
    variables.put("password",
                  DataEncrypter.getInstance().decryptString(event.getConfiguration().getPassword()));
    // The configuration holds only a driver id, so the driver is looked up to expose its class
    // name.
    Driver driver = App.getConnectionMgr().getDriverById(event.getConfiguration().getDriverId());
    variables.put("driverClass", driver.getDriverClass());
    variables.put("url", event.getConfiguration().getUrl());
    variables.put("query", event.getExpandedQuery());

    return variables;
  }

}
