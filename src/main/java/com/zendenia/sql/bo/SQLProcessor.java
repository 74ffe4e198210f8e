/*
 * Runs the owning SQLGenerator's statement against the database described by its configuration.
 * Both methods look up the driver by the configuration's driver id and decrypt the stored
 * password. They then pass the driver class, URL, username, password and expanded statement to
 * SQLUtil. getList returns rows as lists of strings; getActualColumnNumber returns the column
 * count reported for the statement.
 */
package com.zendenia.sql.bo;

import com.zendenia.core.App;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.list.ListProcessor;
import com.zendenia.core.repository.bo.Driver;
import com.zendenia.util.DataEncrypter;
import com.zendenia.util.SQLUtil;

import java.util.List;

public class SQLProcessor extends ListProcessor<SQLGenerator> {

	public SQLProcessor(SQLGenerator listGenerator) {
		super(listGenerator);
	}
	
	public List<List<String>> getList()
			throws AgileException {

		ObjConfigurationSQL config = this.getListGenerator().getConfiguration();
		Driver driver = App.getConnectionMgr().getDriverById(config.getDriverId());
		String password = DataEncrypter.getInstance().decryptString(config.getPassword());
		
		// The statement is expanded on each call, so a configured file is read again every time.
		return SQLUtil.executeQuery(driver.getDriverClass(), config.getUrl(),
				config.getUsername(), password, this.getListGenerator().getExpandedStatement());
	}


	public int getActualColumnNumber() throws AgileException {
		ObjConfigurationSQL config = this.getListGenerator().getConfiguration();
		Driver driver = App.getConnectionMgr().getDriverById(config.getDriverId());
		String password = DataEncrypter.getInstance().decryptString(config.getPassword());
		
		return SQLUtil.getNumberOfReturnedColumns(driver.getDriverClass(), config.getUrl(), config.getUsername(),
				password, this.getListGenerator().getExpandedStatement());
	}

}
