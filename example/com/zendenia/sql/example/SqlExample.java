/*
 * Builds an SQL setup from five command-line arguments, validates it and then runs it. The setup
 * is one configuration with two tasks, an event and a generator. Each object is attached to the
 * configuration before validation, because the checks with operation 0 include whether an object
 * has a configuration. The objects then run against the database that configuration names. A wrong
 * argument count exits with status 2, and a failed check exits with status 1 before anything
 * executes.
 */
package com.zendenia.sql.example;

import com.zendenia.core.App;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.processor.IProcessor;
import com.zendenia.core.processor.TaskProcessor;
import com.zendenia.core.repository.bo.Driver;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.repository.bo.RepositoryConnection;
import com.zendenia.core.variable.Variable;
import com.zendenia.sql.bo.ObjConfigurationSQL;
import com.zendenia.sql.bo.ObjEventSQL;
import com.zendenia.sql.bo.SQLGenerator;
import com.zendenia.sql.bo.SQLProcessor;
import com.zendenia.sql.bo.TaskSQL;
import com.zendenia.sql.factory.ObjFactoryTaskSQL;
import com.zendenia.sql.validation.ValidationSQLMgr;
import com.zendenia.util.DataEncrypter;

import java.util.List;

/**
 * Does the part of the platform that loads this module, and no more: it builds a configuration, two
 * tasks, an event and a generator, validates them and runs them through the module's processors.
 * <p>
 * Arguments: JDBC URL, user, password, .sql file for the update task, query for the rest.
 */
public class SqlExample {

    /**
     * Any operation but 4 (delete), 6 and 7 runs every check.
     */
    private static final int OPERATION = 0;

    public static void main(String[] args) throws AgileException {
        if (args.length != 5) {
            System.err.println("usage: SqlExample <jdbc url> <user> <password> <file.sql> <query>");
            System.exit(2);
        }
        // Registers the H2 driver under the id "h2", the same id later passed to setDriverId, so
        // the two must match.
        App.getConnectionMgr().addDriver(new Driver("h2", "org.h2.Driver"));
        // The repository location reuses the JDBC URL, and every object built below is created in
        // this repository.
        IConnection repository = new RepositoryConnection("example", args[0]);
        ValidationSQLMgr validation = new ValidationSQLMgr();

        ObjConfigurationSQL config = new ObjConfigurationSQL("H2", repository);
        config.setUrl(args[0]);
        config.setUsername(args[1]);
        // Validation must be able to decrypt the password: ConfigurationSQLTest expects a
        // plain-text value to fail with ERROR_DECRYPTING_PASSWORD_FOR_VALIDATION.
        config.setPassword(DataEncrypter.getInstance().encryptString(args[2]));
        config.setDriverId("h2");

        ObjTaskDefinition<TaskSQL> load = ObjFactoryTaskSQL.createTaskSQL("load", repository);
        // The load task keeps its default update mode, so its run logs "Rows changed: n" as
        // TaskSQLTest shows. A file path takes the place of any inline statement.
        load.getImplementation().setFilePath(new Variable(args[3]));
        ObjTaskDefinition<TaskSQL> select = ObjFactoryTaskSQL.createTaskSQL("select", repository);
        select.getImplementation().setStatement(args[4]);
        // Both flags are set, as the tests do, so the task runs as a query and logs one line per
        // row with the column values joined.
        select.getImplementation().setUpdate(false);
        select.getImplementation().setSelect(true);
        ObjEventSQL event = new ObjEventSQL("check", repository);
        // With the default script the event is TRUE only when the first value of the first row is
        // 0; an empty result gives FALSE.
        event.setQuery(args[4]);
        SQLGenerator generator = new SQLGenerator("list", repository);
        generator.setStatement(args[4]);

        // Adding links both sides, so each object's getConfiguration returns config, which the
        // checks and processors below depend on.
        config.addTask(load.getImplementation());
        config.addTask(select.getImplementation());
        config.addEvent(event);
        config.addGenerator(generator);
        // Every object is checked before any of them runs, so one invalid object stops the program
        // with nothing executed.
        try {
            validation.validate(OPERATION, config);
            validation.validate(OPERATION, load.getImplementation());
            validation.validate(OPERATION, select.getImplementation());
            validation.validate(OPERATION, event);
            validation.validate(OPERATION, generator);
        } catch (AgileException e) {
            System.err.println("Invalid: " + e.getMessage());
            System.exit(1);
        }

        // Load runs before select, so whatever the file's SQL changes is already in place when the
        // query runs.
        for (ObjTaskDefinition<TaskSQL> task : List.of(load, select)) {
            // The cast gives access to getExecutionLog, which is read after execute so it holds
            // this run's output.
            TaskProcessor<?> processor = (TaskProcessor<?>) task.getImplementation().getAdapter(IProcessor.class);
            System.out.println("task " + task.getName() + ": " + processor.execute());
            System.out.print(processor.getExecutionLog().getProperties());
        }
        System.out.println("event " + event.getName() + ": " + ((IProcessor) event.getAdapter(IProcessor.class)).execute());
        // A generator has no execute step: building the list processor expands its variables, and
        // getList runs the statement and returns each row as a list of strings.
        SQLProcessor list = generator.getListProcessor();
        System.out.println("generator " + generator.getName() + ": " + list.getList() + ", "
                + list.getActualColumnNumber() + " columns");
    }
}
