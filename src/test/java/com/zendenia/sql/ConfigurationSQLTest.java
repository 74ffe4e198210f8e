/*
 * Tests the SQL configuration's own checks and its two-way links to tasks, events and generators,
 * each starting from a fresh valid database built by H2.config. In the first test each step breaks
 * one more field, and the expected messages show that validate reports the username before the
 * URL, and the URL before the password. Operation codes change which checks run: 6 skips the
 * driver check, and 4 (delete) skips the field checks and only refuses while objects are still
 * linked.
 */
package com.zendenia.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.sql.bo.ObjConfigurationSQL;
import com.zendenia.sql.bo.ObjEventSQL;
import com.zendenia.sql.bo.SQLGenerator;
import com.zendenia.sql.bo.TaskSQL;
import com.zendenia.sql.messages.ExceptionMessagesSQL;
import com.zendenia.sql.validation.ValidationSQLMgr;
import com.zendenia.util.DataEncrypter;

import org.junit.jupiter.api.Test;

class ConfigurationSQLTest {

    private final ValidationSQLMgr validation = new ValidationSQLMgr();

    @Test
    void validateAsksForUsernameUrlAndAPasswordThatDecrypts() throws Exception {
        ObjConfigurationSQL config = H2.config();
        // A fresh configuration passes, so each failure below comes from the field just changed.
        config.validate();

        // A value that is not the encrypter's output fails decryption, so the password must
        // decrypt and not merely be present.
        config.setPassword("plain");
        assertEquals(ExceptionMessagesSQL.ERROR_DECRYPTING_PASSWORD_FOR_VALIDATION,
                assertThrows(AgileValidationException.class, config::validate).getMessage());
        config.setPassword(null);
        assertEquals(ExceptionMessagesSQL.PASSWORD_REQUIRED,
                assertThrows(AgileValidationException.class, config::validate).getMessage());
        // The password is made valid again first, so the blank URL is the only fault; a single
        // space counts as missing.
        config.setPassword(DataEncrypter.getInstance().encryptString("secret"));
        config.setUrl(" ");
        assertEquals(ExceptionMessagesSQL.URL_REQUIRED,
                assertThrows(AgileValidationException.class, config::validate).getMessage());
        // The URL is still blank here, yet the message names the username, which shows the
        // username is checked first.
        config.setUsername(null);
        assertEquals(ExceptionMessagesSQL.USERNAME_REQUIRED,
                assertThrows(AgileValidationException.class, config::validate).getMessage());
    }

    @Test
    void driverIsRequiredExceptOnOperation6() throws Exception {
        ObjConfigurationSQL config = H2.config();
        config.setDriverId(null);
        // Operation 6 passes without a driver, while operation 1 with the same object fails on it.
        validation.validate(6, config);
        assertEquals(ExceptionMessagesSQL.DRIVER_REQUIRED,
                assertThrows(AgileValidationException.class, () -> validation.validate(1, config)).getMessage());
    }

    @Test
    void deleteIsRefusedWhileObjectsUseTheConfiguration() throws Exception {
        ObjConfigurationSQL config = H2.config();
        config.setUrl(null);
        // A missing URL does not block operation 4, so delete runs none of the field checks, only
        // the check for linked objects.
        validation.validate(4, config);

        ObjEventSQL first = new ObjEventSQL();
        ObjEventSQL second = new ObjEventSQL();
        config.addEvent(first);
        config.addEvent(second);
        String message = assertThrows(AgileValidationException.class, () -> validation.validate(4, config)).getMessage();
        // Both uuids must appear, so the message lists every linked event rather than only the
        // first one found.
        assertTrue(message.contains(first.getUuid()) && message.contains(second.getUuid()), message);

        // The events are removed so that only the task, and later only the generator, can block
        // the delete.
        config.removeEvent(first);
        config.removeEvent(second);
        TaskSQL task = new TaskSQL();
        config.addTask(task);
        assertTrue(assertThrows(AgileValidationException.class, () -> validation.validate(4, config)).getMessage()
                .contains(task.getUuid()));
        config.removeTask(task);
        SQLGenerator generator = new SQLGenerator();
        config.addGenerator(generator);
        assertTrue(assertThrows(AgileValidationException.class, () -> validation.validate(4, config)).getMessage()
                .contains(generator.getUuid()));
    }

    @Test
    void linksKeepBothSidesAndCloneAndDissociateKeepThemApart() throws Exception {
        ObjConfigurationSQL config = H2.config();
        ObjEventSQL event = new ObjEventSQL();
        TaskSQL task = new TaskSQL();
        SQLGenerator generator = new SQLGenerator();
        config.addEvent(event);
        config.addTask(task);
        config.addGenerator(generator);
        assertSame(config, event.getConfiguration());
        assertSame(config, task.getConfiguration());
        assertSame(config, generator.getConfiguration());

        // Removing the task from the clone leaves the original's task set unchanged, so the clone
        // has its own collections.
        ObjConfigurationSQL clone = (ObjConfigurationSQL) config.clone();
        clone.removeTask(task);
        assertTrue(config.getTasks().contains(task));

        // dissociate empties the original's sets and clears the back-links, yet the clone still
        // holds the event, so the clone does not follow the original.
        config.dissociate();
        assertTrue(config.getEvents().isEmpty() && config.getTasks().isEmpty() && config.getGenerators().isEmpty());
        assertNull(event.getConfiguration());
        assertNull(generator.getConfiguration());
        assertTrue(clone.getEvents().contains(event));
    }
}
