package com.zendenia.sql;

import com.zendenia.core.App;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.processor.IProcessor;
import com.zendenia.core.repository.bo.Driver;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.repository.bo.RepositoryConnection;
import com.zendenia.sql.bo.ObjConfigurationSQL;
import com.zendenia.sql.bo.TaskSQL;
import com.zendenia.sql.runtime.TaskSQLProcessor;
import com.zendenia.util.DataEncrypter;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An in-memory H2 database per test, and the configuration the platform would hold for it.
 */
final class H2 {

    static final IConnection REPOSITORY = new RepositoryConnection("test", "memory");
    private static int databases;
    /** The module logs each statement and script it runs; the tests keep only warnings. */
    private static final Logger LOGS = Logger.getLogger("com.zendenia");

    static {
        LOGS.setLevel(Level.WARNING);
    }

    /**
     * @return a valid configuration on a new database holding t(id, v) with rows (1, 'a'), (2, 'b')
     */
    static ObjConfigurationSQL config() throws Exception {
        App.getConnectionMgr().addDriver(new Driver("h2", "org.h2.Driver"));
        ObjConfigurationSQL config = new ObjConfigurationSQL("h2", REPOSITORY);
        config.setUrl("jdbc:h2:mem:test" + databases++ + ";DB_CLOSE_DELAY=-1");
        config.setUsername("sa");
        config.setPassword(DataEncrypter.getInstance().encryptString(""));
        config.setDriverId("h2");
        sql(config, "CREATE TABLE t(id INT, v VARCHAR(10)); INSERT INTO t VALUES (1, 'a'), (2, 'b')");
        return config;
    }

    static void sql(ObjConfigurationSQL config, String sql) throws Exception {
        try (Connection connection = DriverManager.getConnection(config.getUrl(), "sa", "");
                Statement statement = connection.createStatement()) {
            statement.execute(sql);
        }
    }

    static String file(Path dir, String text) throws Exception {
        return Files.writeString(dir.resolve("query.sql"), text).toString();
    }

    /**
     * Runs the task through the processor it hands the platform, and gives back its execution log.
     */
    static String run(TaskSQL task) throws AgileException {
        TaskSQLProcessor processor = (TaskSQLProcessor) task.getAdapter(IProcessor.class);
        processor.execute();
        return processor.getExecutionLog().getProperties().toString();
    }
}
