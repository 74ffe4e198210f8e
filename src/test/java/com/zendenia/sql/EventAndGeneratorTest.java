/*
 * Runs SQL events and generators against the two-row table t from H2.config, using inline queries,
 * queries read from a file and a query that fails. check attaches a new event to the given
 * configuration and returns the status its processor reports. Events take their SQL from setQuery
 * or a file path, and generators from setStatement or a file path.
 */
package com.zendenia.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.processor.IProcessor;
import com.zendenia.core.processor.ProcessorStatus;
import com.zendenia.core.variable.Variable;
import com.zendenia.sql.bo.ObjConfigurationSQL;
import com.zendenia.sql.bo.ObjEventSQL;
import com.zendenia.sql.bo.SQLGenerator;
import com.zendenia.sql.bo.SQLProcessor;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EventAndGeneratorTest {

    private static ProcessorStatus check(ObjConfigurationSQL config, String query) throws AgileException {
        ObjEventSQL event = new ObjEventSQL("event", H2.REPOSITORY);
        event.setQuery(query);
        // Attaching the event before fetching its processor gives the query the configuration's
        // database.
        config.addEvent(event);
        return ((IProcessor) event.getAdapter(IProcessor.class)).execute();
    }

    @Test
    void defaultScriptIsTrueWhenTheFirstValueIsZero() throws Exception {
        ObjConfigurationSQL config = H2.config();
        // COUNT(*) over ids above 2 is 0, so the first value of the first row is 0 and the result
        // is TRUE; the extra column is ignored.
        assertEquals(ProcessorStatus.TRUE, check(config, "SELECT COUNT(*), 1 FROM t WHERE id > 2"));
        // Descending order puts id 2 first, giving 2 - 1 = 1 and so FALSE, even though the second
        // row would give 0: only the first row counts.
        assertEquals(ProcessorStatus.FALSE, check(config, "SELECT id - 1 FROM t ORDER BY id DESC"));
        // An empty result is FALSE, not TRUE.
        assertEquals(ProcessorStatus.FALSE, check(config, "SELECT id FROM t WHERE id > 2"));
        ObjEventSQL event = new ObjEventSQL();
        event.setQuery("SELECT 0");
        assertEquals("SELECT 0", event.getExpandedQuery());
    }

    @Test
    void eventQueryComesFromAFile(@TempDir Path dir) throws Exception {
        ObjEventSQL event = new ObjEventSQL("event", H2.REPOSITORY);
        // The query spans several lines of the file and still runs as one statement: COUNT(*) is
        // 0, so TRUE.
        event.setFilePath(new Variable(H2.file(dir, "SELECT COUNT(*)\nFROM t\nWHERE id > 2\n")));
        H2.config().addEvent(event);
        assertEquals(ProcessorStatus.TRUE, ((IProcessor) event.getAdapter(IProcessor.class)).execute());
    }

    @Test
    void scriptErrorSurfacesAsAgileException() throws Exception {
        ObjConfigurationSQL config = H2.config();
        assertThrows(AgileException.class, () -> check(config, "SELECT nothing FROM nowhere"));
    }

    @Test
    void generatorGivesTheRowsAndColumnsOfItsStatement(@TempDir Path dir) throws Exception {
        SQLGenerator generator = new SQLGenerator("generator", H2.REPOSITORY);
        generator.setStatement("SELECT id, v FROM t ORDER BY id");
        H2.config().addGenerator(generator);
        SQLProcessor processor = generator.getListProcessor();
        // Each row becomes a list of column values as strings, in the order set by ORDER BY.
        assertEquals(List.of(List.of("1", "a"), List.of("2", "b")), processor.getList());
        assertEquals(2, processor.getActualColumnNumber());
        generator.setStatement("SELECT v FROM t");
        assertEquals("SELECT v FROM t", generator.getExpandedStatement());

        // Once a file path is set, the file's single-column query is what runs, and a new
        // processor is fetched to read it.
        generator.setFilePath(new Variable(H2.file(dir, "SELECT v\nFROM t\nORDER BY id\n")));
        processor = generator.getListProcessor();
        assertEquals(List.of(List.of("a"), List.of("b")), processor.getList());
        assertEquals(1, processor.getActualColumnNumber());
    }
}
