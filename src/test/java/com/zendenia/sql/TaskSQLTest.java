/*
 * Runs SQL tasks made by the factory against H2 and reads back the execution log that H2.run
 * returns. An update logs the count of changed rows, and a select logs one line per row with its
 * column values joined. createTask gives each test a new database and a new task already attached
 * to its configuration.
 */
package com.zendenia.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.variable.Variable;
import com.zendenia.sql.bo.ObjConfigurationSQL;
import com.zendenia.sql.bo.TaskSQL;
import com.zendenia.sql.factory.ObjFactoryTaskSQL;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TaskSQLTest {

    private ObjConfigurationSQL config;
    private TaskSQL task;

    @BeforeEach
    void createTask() throws Exception {
        config = H2.config();
        ObjTaskDefinition<TaskSQL> definition = ObjFactoryTaskSQL.createTaskSQL("task", H2.REPOSITORY);
        task = definition.getImplementation();
        config.addTask(task);
    }

    /**
     * Both flags are set for select mode; the first test relies on the factory task starting in
     * update mode.
     */
    private void select(String statement) {
        task.setStatement(statement);
        task.setUpdate(false);
        task.setSelect(true);
    }

    @Test
    void updateChangesTheDatabaseAndLogsTheCount() throws Exception {
        task.setStatement("UPDATE t SET v = 'z'");
        // Both rows match, so the count is 2, and the select that follows sees the new values.
        assertEquals("Rows changed: 2\n", H2.run(task));

        select("SELECT v FROM t");
        assertEquals("z\nz\n", H2.run(task));
    }

    @Test
    void selectLogsTheRows() throws Exception {
        select("SELECT id, v FROM t ORDER BY id");
        // Column values are joined with no separator, so id 1 and v 'a' give 1a.
        assertEquals("1a\n2b\n", H2.run(task));
        select("SELECT v FROM t");
        assertEquals("SELECT v FROM t", task.getExpandedStatement());
    }

    @Test
    void statementLongerThanOneChunkRunsWhole() throws Exception {
        // The test name says a statement this long spans more than one chunk; the whole literal
        // must still come back in the log.
        String text = "x".repeat(2500);
        select("SELECT '" + text + "' FROM t WHERE id = 1");
        assertEquals(text + "\n", H2.run(task));
    }

    @Test
    void fileReplacesTheStatement(@TempDir Path dir) throws Exception {
        select("SELECT 'inline'");
        task.setFilePath(new Variable(H2.file(dir, "SELECT v\nFROM t\nWHERE id = 2\n")));
        // The file takes the place of the inline SELECT 'inline', and the log shows row 2's value.
        assertEquals("b\n", H2.run(task));

        String missing = dir.resolve("missing.sql").toString();
        task.setFilePath(new Variable(missing));
        // A missing file makes the run throw AgileRuntimeException with the path in its message.
        assertEquals("Could not read file: " + missing,
                assertThrows(AgileRuntimeException.class, () -> H2.run(task)).getMessage());
    }

    @Test
    void emptyStatementRunsNothing() throws Exception {
        task.setStatement("");
        // An empty statement runs without error and logs nothing.
        assertEquals("", H2.run(task));
    }
}
