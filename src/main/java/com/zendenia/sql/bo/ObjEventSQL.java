/*
 * Represents an SQL event whose query text, an optional file path and a link to an
 * ObjConfigurationSQL drive a generated JavaScript script. The query is stored as a list of text
 * chunks and read through a cached Variable that is rebuilt from that list whenever the loaded
 * flag is false. getExpandedQuery hands out the expanded query, or the file contents when the
 * expanded path is non-empty. The configuration link is carried through copying and persistence:
 * preMarshall records its uuid, postUnmarshall builds a proxy configuration from that uuid, and
 * fixReferences swaps in the entity found under that uuid. getAdapter supplies an
 * EventSQLProcessor for execution.
 */
package com.zendenia.sql.bo;

import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventCustom;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.processor.IProcessor;
import com.zendenia.core.properties.DefaultEntityProperties;
import com.zendenia.core.properties.PropertyWrapper;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;
import com.zendenia.core.validation.ValidationUtil;
import com.zendenia.core.variable.IVariable;
import com.zendenia.core.variable.Variable;
import com.zendenia.sql.enumeration.Enms;
import com.zendenia.sql.runtime.EventSQLProcessor;
import com.zendenia.util.DiffExcluded;
import com.zendenia.util.DiffReference;
import com.zendenia.util.ExposedProperty;
import com.zendenia.util.StringUtil;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Business object for the SQL Event
 * 
 * 
 */
public class ObjEventSQL extends ObjEventCustom implements ISqlBo {

    /**
     * Set directly by setConfiguration, by ObjConfigurationSQL.addEvent/removeEvent, by patch and
     * duplicateFrom, and replaced by the proxy or resolved entity during unmarshalling.
     */
    private ObjConfigurationSQL configuration;
    /**
     * Persisted form of the query; the chunks concatenated in list order give the query text, e.g.
     * chunks "SELECT * " and "FROM t" give "SELECT * FROM t".
     */
    private List<IVariable> queryList = new ArrayList<IVariable>();
    /**
     * Cache built from queryList; a rebuild replaces this Variable with a new instance rather than
     * updating it.
     */
    private IVariable query = new Variable();
    /**
     * Its expanded value, when non-empty, replaces the query in getExpandedQuery; its raw value
     * decides whether validate requires a query.
     */
    private IVariable filePath = new Variable();

    /**
     * Defaults exposed through ISqlBo: a new event is marked as select and not as update.
     */
    private boolean select = true;
    private boolean update = false;

    /**
     * false means the cached query is stale. setQuery and setQueryList clear this flag, and the
     * first read rebuilds the cache and sets it again.
     */
    private boolean loaded = false;

    /**
     * Default constructor. Includes the code (JavaScript script) by default.
     */
    public ObjEventSQL() {
        setObjType(Enms.EVENT_SQL);
        // Every new event starts with the default script; duplicateFrom later overwrites it with
        // the source's code.
        setCode(generateScript());
    }

    /**
     * 
     * @param name
     * @param connection
     */
    public ObjEventSQL(String name, IConnection connection) {
        // Chaining to the default constructor sets the type and default script before name and
        // repository.
        this();
        setName(name);
        setRepository(connection);
    }

    /**
     * @param queryList the query chunks to set
     */
    public void setQueryList(List<IVariable> queryList) {
        // Clearing the flag makes the next getQuery or getQueryInternal rebuild the cache from
        // this list; a null list rebuilds to an empty query.
        this.queryList = queryList;
        loaded = false;
    }

    /**
     * @return the query chunks
     */
    @XmlTransient
    @DiffExcluded
    public List<IVariable> getQueryList() {
        return queryList;
    }

    /**
     * @return the query
     */
    @ExposedProperty(order = 0)
    public String getQuery() {
        // The first read after a change concatenates the chunks once; later reads reuse the cache
        // until the flag is cleared again.
        if (!loaded) {
            query = getQueryFromQueryList();
            loaded = true;
        }

        // Returns the raw, unexpanded text; getExpandedQuery is the expanded form.
        return query.getValue();
    }

    public String getExpandedQuery() {
        // The query is rebuilt from the current chunks and expanded. A non-empty expanded file
        // path takes precedence over it, and the file is read again on every call. A read failure
        // surfaces as an AgileRuntimeException that carries only the path.
        String expandedQuery = getQueryInternal().expand();
        String path = filePath.getExpand();
        if (path != null && !path.isEmpty()) {
            try {
                expandedQuery = loadQueryFromFile(path);
            } catch (IOException e) {
                throw new AgileRuntimeException("Could not read file: " + path);
            }
        }
        return expandedQuery;
    }

    /**
     * @param query the query to set
     */
    public void setQuery(String query) {
        loaded = false;

        // A list nulled through setQueryList is replaced so chunks can be added below.
        if (getQueryList() == null) {
            setQueryList(new ArrayList<IVariable>());
        }
        // Old chunks are discarded; with a null query the list stays empty, so getQuery then
        // returns an empty string.
        getQueryList().clear();

        // split the query in chunks of 2000 characters
        if (query != null) {
            // Each chunk becomes its own Variable in order, so getQueryFromQueryList restores the
            // original text by concatenation.
            for (String s : StringUtil.split(query, TaskSQL.CHUNK_SIZE)) {
                getQueryList().add(new Variable(s));
            }
        }
    }

    /**
     * @return the select
     */
    @Override
    @ExposedProperty(order = 1)
    public boolean isSelect() {
        return select;
    }

    /**
     * @param select the select to set
     */
    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * @return the update
     */
    @Override
    @ExposedProperty(order = 2)
    public boolean isUpdate() {
        return update;
    }

    /**
     * @param update the update to set
     */
    public void setUpdate(boolean update) {
        this.update = update;
    }

    /**
     * Tells JAXB to use Variable as the concrete class for this interface-typed property.
     */
    @XmlElement(type = Variable.class)
    @ExposedProperty(order = 3)
    public IVariable getFilePath() {
        return filePath;
    }

    /**
     * Stores the given instance as is; patch passes the source's own Variable, so both events then
     * share it.
     */
    public void setFilePath(IVariable filePath) {
        this.filePath = filePath;
    }

    @Override
    public void duplicateFrom(ObjEvent source) throws AgileException {
        super.duplicateFrom(source);

        // Only another ObjEventSQL is accepted; other types throw after super.duplicateFrom has
        // already run.
        if (source instanceof ObjEventSQL) {
            ObjEventSQL sourceEvent = (ObjEventSQL) source;

            // duplicate code inline
            this.setCode(sourceEvent.getCode());
            // Copying the query as text gives the copy its own chunk list.
            this.setQuery(sourceEvent.getQuery());
            // The copy gets its own file path variable with the source's value.
            this.setFilePath(new Variable(sourceEvent.getFilePath().getValue()));

            // The configuration is shared, not copied, and only this side is set, so the
            // configuration's events set does not gain the copy.
            this.setConfiguration(sourceEvent.getConfiguration());
        } else {
            throw new AgileException("Cannot duplicate argument. Invalid type.");
        }
    }

    @Override
    public ObjEventSQL duplicate() throws AgileException {

        ObjEventSQL newEvent = new ObjEventSQL();
        newEvent.duplicateFrom(this);

        // Shifts the copy's position, as left by duplicateFrom, by 50 horizontally and 75
        // vertically.
        newEvent.setPositionX(newEvent.getPositionX() + 50);
        newEvent.setPositionY(newEvent.getPositionY() + 75);

        return newEvent;
    }

    @Override
    public ObjEventSQL duplicateCascade(Map<String, ObjInstantiable> relations) throws AgileException {

        // Unlike duplicate, no position offset is applied and the relations map is not used.
        ObjEventSQL newEvent = new ObjEventSQL();
        newEvent.duplicateFrom(this);

        return newEvent;
    }

    /**
     * Initialize the SQL Event
     */
    @Override
    public void initialize() {
        super.initialize();

        // force lazy loading
        getQueryList().size();

        // These getters are called only so their data is loaded; the returned values are
        // discarded.
        if (getConfiguration() != null) {
            getConfiguration().getName();
            getConfiguration().getUsername();
            getConfiguration().getPassword();
            // force lazy loading
            getConfiguration().getCategories().size();
        }
    }

    /**
     * @param configuration the configuration to set
     */
    public void setConfiguration(ObjConfigurationSQL configuration) {
        // Sets only this side of the association; ObjConfigurationSQL.addEvent also adds the event
        // to the configuration's set.
        this.configuration = configuration;
    }

    /**
     * @return the configuration
     */
    @XmlAttribute
    @XmlIDREF
    @DiffReference
    public ObjConfigurationSQL getConfiguration() {
        return configuration;
    }

    @Override
    public List<IVariable> retrieveAllVariables() {
        // Adds the query cache and the file path so variable processing reaches them;
        // getQueryInternal rebuilds a stale cache first, so the added Variable matches the current
        // chunks.
        List<IVariable> variables = super.retrieveAllVariables();
        variables.add(getQueryInternal());
        variables.add(filePath);
        return variables;
    }

    @Override
    public Object getAdapter(@SuppressWarnings("rawtypes") Class adapter) {

        // The property view gets a "Configuration" reference only when a configuration is linked.
        if (adapter == PropertyWrapper.class) {
            PropertyWrapper wrapper = DefaultEntityProperties.newPropertyWrapper(this);
            if (getConfiguration() != null) {
                wrapper.addReference(DefaultEntityProperties.newPropertyWrapper("Configuration", getConfiguration()));
            }
            return wrapper;
        } else if (adapter == IProcessor.class) {
            // A new processor is created on each request.
            return new EventSQLProcessor(this);
        } else {
            return super.getAdapter(adapter);
        }

    }

    /**
     * Generates the default JavaScript script
     * 
     * @return the generated script
     */
    public static String generateScript() {
        // The script relies on injected variables (driverClass, url, username, password, query);
        // it returns whether the first column of the first row equals 0 and returns nothing when
        // there is no row.
        StringBuilder buffer = new StringBuilder();

        buffer.append("importPackage(java.sql)\n");
        buffer.append("importPackage(java.lang)\n");
        buffer.append("\n");
        buffer.append("///////////////////// INJECTED VARIABLES /////////////////////////////\n");
        buffer.append("// username: the username from the configuration\n");
        buffer.append("// password: the password from the configuration\n");
        buffer.append("// driverClass: the driverClass from the configuration\n");
        buffer.append("// url: the URL from the configuration\n");
        buffer.append("// query: the query from the event\n");
        buffer.append("// AWF: allows the access to utility methods: \n");
        buffer.append("// * StaticEntry readEntry(String entryName)\n");
        buffer.append("// * int updateEntry(String entryName, String entryValue)\n");
        buffer.append("// * printInfo(String toPrint)\n");
        buffer.append("// * printWarn(String toPrint)\n");
        buffer.append("// * printError(String toPrint)\n");
        buffer.append("// connection: the current connection to the database, \n");
        buffer.append("// denoted by the repository connected to. Use its methods: \n");
        buffer.append("// * connection.getName()\n");
        buffer.append("// * connection.getUrl()\n");
        buffer.append("//////////////////////////////////////////////////////////////////////\n");
        buffer.append("\n");
        buffer.append("\n");
        // A driver class that cannot be loaded is reported as a thrown message naming the class.
        buffer.append("try {\n");
        buffer.append("    Class.forName(driverClass);\n");
        buffer.append("} catch (e) {\n");
        buffer.append("    throw \"Error loading class: \" + driverClass\n");
        buffer.append("}\n");
        buffer.append("\n");
        buffer.append("connection = null\n");
        buffer.append("st = null\n");
        buffer.append("rs = null\n");
        buffer.append("\n");
        buffer.append("try {\n");
        buffer.append("    connection = DriverManager.getConnection(url, username, password)\n");
        buffer.append("    st = connection.createStatement()\n");
        buffer.append("    rs = st.executeQuery(query)\n");
        buffer.append("\n");
        buffer.append("    if (rs.next()) {\n");
        buffer.append("        // compares first column / first row with 0 \n");
        buffer.append("        return rs.getObject(1) == 0 \n");
        buffer.append("    }\n");
        buffer.append("\n");
        buffer.append("} catch (e) {\n");
        buffer.append("     throw \"Error: \" + e\n");
        // The finally block closes result set, statement and connection in that order; close
        // errors on the first two are ignored, while a connection close error is thrown.
        buffer.append("} finally {\n");
        buffer.append("\n");
        buffer.append("    if (rs != null) {\n");
        buffer.append("        try {\n");
        buffer.append("            rs.close()\n");
        buffer.append("        } catch (ee) {\n");
        buffer.append("            // try to close statement\n");
        buffer.append("        }\n");
        buffer.append("    }\n");
        buffer.append("\n");
        buffer.append("    if (st != null) {\n");
        buffer.append("        try {\n");
        buffer.append("            st.close()\n");
        buffer.append("        } catch (ee) {\n");
        buffer.append("            // try to close connection\n");
        buffer.append("        }\n");
        buffer.append("    }\n");
        buffer.append("\n");
        buffer.append("    if (connection != null) {\n");
        buffer.append("        try {\n");
        buffer.append("            connection.close()\n");
        buffer.append("        } catch (ee) {\n");
        buffer.append("            throw \"Unable to close connection: \" + ee\n");
        buffer.append("        }\n");
        buffer.append("    }\n");
        buffer.append("}\n");

        return buffer.toString();
    }

    /**
     * Validates the SQL event
     */
    public void validate() throws AgileValidationException {

        // Script code is required whether or not a file path is set.
        ValidationUtil.isNotBlankString(getCode(), "JavaScript code required");

        // The query is required only when the raw path value is null or empty; a path that expands
        // to empty still skips this check.
        if (getFilePath().getValue() == null || getFilePath().getValue().isEmpty()) {
            ValidationUtil.isNotBlankString(getQuery(), "SQL Statement required");
        }
    }

    /**
     * Calculates the differences between two SQL Events
     */
    @Override
    public void diff(AgileEntity entity, Set<String> properties, Map<String, Diff> map) {

        super.diff(entity, properties, map);

        ObjEventSQL source = (ObjEventSQL) entity;

        // Marked DiffReference, the configuration is compared as a reference to another entity.
        CoreDiffUtil.diff("configuration", properties, map, source.getConfiguration(), getConfiguration());
        // The query is compared as concatenated text, so differing chunk boundaries with equal
        // text give no difference.
        CoreDiffUtil.diff("query", properties, map, source.getQuery(), getQuery());
        CoreDiffUtil.diff("filePath", properties, map, source.getFilePath(), getFilePath());
    }

    /**
     * Applies a patch to this entity
     */
    @Override
    public void patch(AgileEntity entity, Map<String, Diff> diffs) {
        super.patch(entity, diffs);

        ObjEventSQL source = (ObjEventSQL) entity;

        if (diffs.containsKey("configuration")) {
            setConfiguration(source.getConfiguration());
        }
        // setQuery re-splits the source text into this event's own chunks.
        if (diffs.containsKey("query")) {
            setQuery(source.getQuery());
        }
        // After patching, this event holds the source's Variable instance.
        if (diffs.containsKey("filePath")) {
            setFilePath(source.getFilePath());
        }
    }

    /**
     * Pre-marshalling for database recording.
     */
    @Override
    public void preMarshall() {
        super.preMarshall();
        // The configuration's uuid, when one is set, is recorded so that postUnmarshall can restore
        // the link from it.
        if (configuration != null) {
            addRefUuid("configuration", configuration.getUuid());
        }
    }

    /**
     * Post unmarshalling from database recover
     */
    @Override
    public List<AgileEntity> postUnmarshall(IConnection connection) {
        List<AgileEntity> returnValue = super.postUnmarshall(connection);
        // A proxy is needed only when no configuration object is linked but a uuid was recorded;
        // surrounding whitespace in the uuid is removed.
        if (getConfiguration() == null && getRefUuids().get("configuration") != null) {
            String uuid = getRefUuids().get("configuration").trim();

            // The placeholder is named by its uuid, marked as proxy, linked to this event from
            // both sides through addEvent, and returned so the caller can resolve it.
            ObjConfigurationSQL config = new ObjConfigurationSQL(uuid, connection);
            config.setUuid(uuid);
            config.setProxy(true);

            config.addEvent(this);
            returnValue.add(config);
        }
        return returnValue;
    }

    /**
     * Fix the references from a collection of entities recovered from persistence.
     */
    @Override
    public void fixReferences(Map<String, AgileEntity> entities) {
        super.fixReferences(entities);
        try {
            // Looks up the entity under the current configuration's uuid; a null configuration
            // raises the NullPointerException turned into AgileRuntimeException, while a uuid
            // absent from the map sets the configuration to null without error.
            setConfiguration((ObjConfigurationSQL) entities.get(getConfiguration().getUuid()));
        } catch (NullPointerException e) {
            throw new AgileRuntimeException("Could not find object: Configuration in Event SQL");
        }
    }

    /**
     * A null or empty list yields a Variable holding an empty string; a new Variable is created on
     * each call.
     */
    private IVariable getQueryFromQueryList() {
        StringBuilder builder = new StringBuilder("");

        if (getQueryList() != null && getQueryList().size() > 0) {
            for (IVariable chunk : getQueryList()) {
                builder.append(chunk.getValue());
            }
        }

        return new Variable(builder.toString());
    }

    /**
     * Same lazy rebuild as getQuery, but hands out the Variable itself so callers can expand it.
     */
    private IVariable getQueryInternal() {
        if (!loaded) {
            query = getQueryFromQueryList();
            loaded = true;
        }

        return query;
    }

    private String loadQueryFromFile(String filePath) throws IOException {
        StringBuilder query = new StringBuilder();
        FileInputStream fstream = new FileInputStream(filePath);
        DataInputStream in = new DataInputStream(fstream);
        // InputStreamReader without a charset decodes with the platform default.
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        String line;
        try {
            while ((line = br.readLine()) != null) {
                // keep line breaks so that tokens on adjacent lines stay separated
                query.append(line).append('\n');
            }
        } finally {
            // Closing the reader also closes the wrapped streams, so the further close calls act
            // on streams already closed.
            br.close();
            in.close();
            fstream.close();
        }
        // Each line, the last included, ends with '\n'; a file with lines "SELECT 1" and "FROM t"
        // gives "SELECT 1\nFROM t\n".
        return query.toString();
    }

}
