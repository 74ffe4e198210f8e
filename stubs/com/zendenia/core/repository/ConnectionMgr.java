/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.core.repository;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.Driver;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The repository connections of the entities and the driver registry, which the host fills.
 */
public class ConnectionMgr {

    private final Map<String, Driver> drivers = new ConcurrentHashMap<>();

    public void addDriver(Driver driver) {
        drivers.put(driver.getId(), driver);
    }

    public Driver getDriverById(String id) throws AgileException {
        Driver driver = id == null ? null : drivers.get(id);
        if (driver == null) {
            throw new AgileException("Unknown driver: " + id);
        }
        return driver;
    }

    public IConnection getConnection(AgileEntity entity) {
        return entity.getRepository();
    }
}
