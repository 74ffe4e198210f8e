/*
 * Checks how events, tasks and configurations behave under copying, saving and reloading,
 * comparison and the property view. Saving calls preMarshall, which records the linked
 * configuration's uuid in getRefUuids. Loading calls postUnmarshall, which links a proxy
 * configuration, and then fixReferences, which puts in the real object looked up by uuid. Those
 * calls must come in that order. diff fills a map keyed by the names of changed properties, and
 * patch copies over only the entries left in that map.
 */
package com.zendenia.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.core.properties.PropertyWrapper;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.Diff;
import com.zendenia.core.variable.Variable;
import com.zendenia.sql.bo.ObjConfigurationSQL;
import com.zendenia.sql.bo.ObjEventSQL;
import com.zendenia.sql.bo.SQLGenerator;
import com.zendenia.sql.bo.TaskSQL;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Copies, saving and reloading, versions and the property view.
 */
class LifecycleTest {

    @Test
    void copiesKeepTheQueryAndConfiguration() throws Exception {
        ObjConfigurationSQL config = H2.config();
        ObjEventSQL event = new ObjEventSQL("event", H2.REPOSITORY);
        event.setQuery("SELECT 0");
        // Only X is set to 10, yet the copy is expected at 60 and 75, so duplicate does not keep
        // the source's position.
        event.setPositionX(10);
        event.setFilePath(new Variable("query.sql"));
        config.addEvent(event);

        ObjEventSQL copy = event.duplicate();
        assertEquals(List.of(60, 75, "SELECT 0", "query.sql"),
                List.of(copy.getPositionX(), copy.getPositionY(), copy.getQuery(), copy.getFilePath().getValue()));
        // The copy's file path is a separate Variable holding the same value, so changing one path
        // leaves the other alone.
        assertNotSame(event.getFilePath(), copy.getFilePath());
        // The copy points at the same configuration but is not in its event set, so the link is
        // one-sided until addEvent is called.
        assertSame(config, copy.getConfiguration());
        assertFalse(config.getEvents().contains(copy));
        // duplicateCascade, unlike duplicate, keeps the source's X of 10.
        assertEquals(10, event.duplicateCascade(Map.of()).getPositionX());

        TaskSQL task = new TaskSQL();
        task.setStatement("SELECT 1");
        config.addTask(task);
        TaskSQL taskCopy = task.duplicate();
        assertEquals("SELECT 1", taskCopy.getStatement());
        assertNotSame(task.getFilePath(), taskCopy.getFilePath());
        assertSame(config, taskCopy.getConfiguration());
    }

    @Test
    void reloadLinksAProxyThenTheRealConfiguration() throws Exception {
        ObjConfigurationSQL config = H2.config();
        ObjEventSQL saved = new ObjEventSQL();
        config.addEvent(saved);
        // preMarshall records the configuration's uuid in the reference map, and that map is all
        // the loaded event is given.
        saved.preMarshall();

        ObjEventSQL loaded = new ObjEventSQL();
        loaded.getRefUuids().putAll(saved.getRefUuids());
        // postUnmarshall returns the entities it created: here one proxy configuration carrying
        // the saved uuid and already holding the loaded event.
        List<AgileEntity> created = loaded.postUnmarshall(H2.REPOSITORY);
        ObjConfigurationSQL proxy = (ObjConfigurationSQL) created.get(0);
        assertTrue(proxy.isProxy() && proxy.getEvents().contains(loaded));
        assertEquals(config.getUuid(), proxy.getUuid());
        // fixReferences finds the uuid in the map and replaces the proxy with the real
        // configuration.
        loaded.fixReferences(Map.of(config.getUuid(), config));
        assertSame(config, loaded.getConfiguration());

        TaskSQL task = new TaskSQL();
        config.addTask(task);
        task.preMarshall();
        TaskSQL loadedTask = new TaskSQL();
        loadedTask.getRefUuids().putAll(task.getRefUuids());
        assertSame(loadedTask, ((ObjConfigurationSQL) loadedTask.postUnmarshall(H2.REPOSITORY).get(0)).getTasks().iterator().next());

        ObjEventSQL unlinked = new ObjEventSQL();
        unlinked.preMarshall();
        new TaskSQL().preMarshall();
        new SQLGenerator().initializeAll();
        // An event saved with no configuration creates nothing when it is loaded.
        assertTrue(unlinked.postUnmarshall(H2.REPOSITORY).isEmpty());

        // With no recorded uuid and an empty map, fixReferences throws; the message names the
        // missing reference and the kind of object.
        assertEquals("Could not find object: Configuration in Event SQL",
                assertThrows(AgileRuntimeException.class, () -> new ObjEventSQL().fixReferences(Map.of())).getMessage());
        assertEquals("Could not find object: Configuration in Task SQL",
                assertThrows(AgileRuntimeException.class, () -> new TaskSQL().fixReferences(Map.of())).getMessage());
    }

    @Test
    void diffListsTheChangesAndPatchCopiesThem() throws Exception {
        ObjConfigurationSQL before = H2.config();
        ObjConfigurationSQL after = (ObjConfigurationSQL) before.clone();
        after.setUrl("jdbc:h2:mem:other");
        after.setUsername("other");
        Map<String, Diff> diffs = new HashMap<String, Diff>();
        before.diff(after, null, diffs);
        // Only the two fields changed after cloning appear as keys.
        assertEquals(Map.of("url", 0, "username", 0).keySet(), diffs.keySet());

        diffs.remove("username");
        // patch applies only the entries left in the map, so the URL is copied while the username,
        // whose entry was removed, stays sa.
        before.patch(after, diffs);
        assertEquals(List.of("jdbc:h2:mem:other", "sa"), List.of(before.getUrl(), before.getUsername()));

        TaskSQL task = new TaskSQL();
        task.setFilePath(new Variable("query.sql"));
        TaskSQL changed = task.duplicate();
        changed.setFilePath(new Variable("query.sql"));
        changed.setStatement("SELECT 1");
        diffs.clear();
        task.diff(changed, null, diffs);
        // The two file paths are separate Variable objects with the same value, yet only statement
        // is reported, so the paths are compared by value.
        assertEquals(Map.of("statement", 0).keySet(), diffs.keySet());
        task.patch(changed, diffs);
        assertEquals("SELECT 1", task.getStatement());
    }

    @Test
    void propertyViewShowsExposedPropertiesInOrderWithThePasswordMasked() throws Exception {
        TaskSQL task = new TaskSQL();
        H2.config().addTask(task);
        PropertyWrapper wrapper = (PropertyWrapper) task.getAdapter(PropertyWrapper.class);
        // The properties are expected in this fixed order, not alphabetically.
        assertEquals(List.of("statement", "expectedStatus", "select", "update", "filePath"),
                List.copyOf(wrapper.getProperties().keySet()));
        // The linked configuration shows up as a reference wrapper named Configuration.
        PropertyWrapper config = wrapper.getReferences().get(0);
        assertEquals("Configuration", config.getName());
        assertEquals(List.of("url", "username", "password", "driverId"), List.copyOf(config.getProperties().keySet()));
        // The password value is masked in the view.
        assertEquals("*****", config.getProperties().get("password"));
    }
}
