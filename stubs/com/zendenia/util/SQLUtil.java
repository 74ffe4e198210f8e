/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.util;

import com.zendenia.core.exceptions.AgileException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs SQL over JDBC, as it is given.
 */
public class SQLUtil {

    /**
     * @return the rows, each a list of its column values as strings
     */
    public static List<List<String>> executeQuery(String driverClass, String url, String username, String password,
            String sql) throws AgileException {
        try (Connection connection = connect(driverClass, url, username, password);
                Statement statement = connection.createStatement();
                ResultSet resultSet = statement.executeQuery(sql)) {
            int columns = resultSet.getMetaData().getColumnCount();
            List<List<String>> rows = new ArrayList<List<String>>();
            while (resultSet.next()) {
                List<String> row = new ArrayList<String>(columns);
                for (int column = 1; column <= columns; column++) {
                    row.add(resultSet.getString(column));
                }
                rows.add(row);
            }
            return rows;
        } catch (SQLException e) {
            throw new AgileException("Error executing SQL statement: " + e.getMessage(), e);
        }
    }

    /**
     * Records the count of rows changed in properties.
     */
    public static void executeUpdate(String driverClass, String url, String username, String password, String sql,
            StringBuilder properties) throws AgileException {
        try (Connection connection = connect(driverClass, url, username, password);
                Statement statement = connection.createStatement()) {
            properties.append("Rows changed: ").append(statement.executeUpdate(sql)).append('\n');
        } catch (SQLException e) {
            throw new AgileException("Error executing SQL statement: " + e.getMessage(), e);
        }
    }

    public static int getNumberOfReturnedColumns(String driverClass, String url, String username, String password,
            String sql) throws AgileException {
        try (Connection connection = connect(driverClass, url, username, password);
                PreparedStatement statement = connection.prepareStatement(sql)) {
            return statement.getMetaData().getColumnCount();
        } catch (SQLException e) {
            throw new AgileException("Error executing SQL statement: " + e.getMessage(), e);
        }
    }

    private static Connection connect(String driverClass, String url, String username, String password)
            throws AgileException, SQLException {
        try {
            Class.forName(driverClass);
        } catch (ClassNotFoundException e) {
            throw new AgileException("Unable to load driver class: " + driverClass, e);
        }
        return DriverManager.getConnection(url, username, password);
    }
}
