/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.core.repository.bo;

/**
 * A JDBC driver known to the platform.
 */
public class Driver {

    private final String id;
    private final String driverClass;

    public Driver(String id, String driverClass) {
        this.id = id;
        this.driverClass = driverClass;
    }

    public String getId() {
        return id;
    }

    public String getDriverClass() {
        return driverClass;
    }
}
