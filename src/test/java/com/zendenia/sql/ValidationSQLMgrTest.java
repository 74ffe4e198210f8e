/*
 * Checks which validations run for each operation code on tasks, events and generators, comparing
 * each failure by its message through fails. For tasks and events, operations 4 and 7 skip all the
 * checks shown here, and 6 skips only the configuration check. For a generator only 4 skips them:
 * 7 checks the statement, and 6 still requires a configuration.
 */
package com.zendenia.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.variable.Variable;
import com.zendenia.sql.bo.ObjEventSQL;
import com.zendenia.sql.bo.SQLGenerator;
import com.zendenia.sql.bo.TaskSQL;
import com.zendenia.sql.messages.ExceptionMessagesSQL;
import com.zendenia.sql.validation.ValidationSQLMgr;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class ValidationSQLMgrTest {

    private final ValidationSQLMgr validation = new ValidationSQLMgr();

    private static void fails(String message, Executable validation) {
        assertEquals(message, assertThrows(AgileValidationException.class, validation).getMessage());
    }

    @Test
    void taskStopsOn4And7AndNeedsNoConfigurationOn6() throws Exception {
        TaskSQL task = new TaskSQL();
        // A new task has no statement, so passing on 4 and 7 shows those operations skip the
        // statement check.
        validation.validate(4, task);
        validation.validate(7, task);
        fails(ExceptionMessagesSQL.STATEMENT_REQUIRED, () -> validation.validate(1, task));

        // A file path satisfies the statement check, so the next failure on operation 1 is the
        // missing configuration.
        task.setFilePath(new Variable("query.sql"));
        validation.validate(6, task);
        fails(ExceptionMessagesSQL.CONFIGURATION_MISSING, () -> validation.validate(1, task));
    }

    @Test
    void eventStopsOn4And7AndNeedsNoConfigurationOn6() throws Exception {
        ObjEventSQL event = new ObjEventSQL();
        // A code of a single space counts as missing.
        event.setCode(" ");
        validation.validate(4, event);
        validation.validate(7, event);
        fails(ExceptionMessagesSQL.CODE_REQUIRED, () -> validation.validate(1, event));

        // The generated default script fills in the code, so the next check reached is the
        // statement.
        event.setCode(ObjEventSQL.generateScript());
        fails(ExceptionMessagesSQL.STATEMENT_REQUIRED, () -> validation.validate(1, event));
        event.setQuery("SELECT 0");
        validation.validate(6, event);
        fails(ExceptionMessagesSQL.CONFIGURATION_MISSING, () -> validation.validate(1, event));
    }

    @Test
    void generatorStopsOnlyOn4() throws Exception {
        SQLGenerator generator = new SQLGenerator();
        validation.validate(4, generator);
        // Unlike tasks and events, a generator gets the statement check on operation 7.
        fails(ExceptionMessagesSQL.STATEMENT_REQUIRED, () -> validation.validate(7, generator));

        generator.setFilePath(new Variable("query.sql"));
        // On operation 6 the generator still needs a configuration, and adding one makes it pass.
        fails(ExceptionMessagesSQL.CONFIGURATION_MISSING, () -> validation.validate(6, generator));
        H2.config().addGenerator(generator);
        validation.validate(6, generator);
    }
}
