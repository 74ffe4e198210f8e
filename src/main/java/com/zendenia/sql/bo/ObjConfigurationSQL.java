package com.zendenia.sql.bo;

import com.zendenia.core.configuration.bo.AbstractConfiguration;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;
import com.zendenia.core.validation.ValidationUtil;
import com.zendenia.sql.enumeration.Enms;
import com.zendenia.util.Assert;
import com.zendenia.util.DataEncrypter;
import com.zendenia.util.DiffExcluded;
import com.zendenia.util.ExposedProperty;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * SQL Configuration Business Object
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjConfigurationSQL extends AbstractConfiguration {

    private String url;
    private String username;
    /**
     * validate() passes this value through DataEncrypter.decryptString, so it is kept in the form
     * that decryption expects.
     */
    private String password;
    private String driverId;

    /**
     * The sets start empty so that add and remove work on a fresh instance; the setters may later
     * replace them.
     */
    private Set<ObjEventSQL> events = new HashSet<ObjEventSQL>();
    private Set<TaskSQL> tasks = new HashSet<TaskSQL>();
    private Set<SQLGenerator> generators = new HashSet<SQLGenerator>();

    /**
     * Default constructor
     */
    public ObjConfigurationSQL() {
        // Every constructor reaches this one through this(), so every instance carries the
        // CONFIG_SQL type.
        setObjType(Enms.CONFIG_SQL);
    }

    /**
     * Creates a configuration bound to the given repository
     */
    public ObjConfigurationSQL(IConnection repository) {
        this();
        setRepository(repository);
    }

    /**
     * Creates a named configuration bound to the given repository
     */
    public ObjConfigurationSQL(String name, IConnection repository) {
        // this(repository) runs first, so the type and repository are already set when the name is
        // applied.
        this(repository);
        setName(name);
    }

    /**
     * @return the url
     */
    @ExposedProperty(order = 0)
    public String getUrl() {
        return url;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return the username
     */
    @ExposedProperty(order = 1)
    public String getUsername() {
        return username;
    }

    /**
     * @param username the username to set
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * @return the password
     */
    @ExposedProperty(order = 2, shownValue = "*****")
    public String getPassword() {
        return password;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return the driverId
     */
    @ExposedProperty(order = 3)
    public String getDriverId() {
        return driverId;
    }

    /**
     * @param driverId the driverId to set
     */
    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    /**
     * @return the events
     */
    @XmlTransient
    @DiffExcluded
    public Set<ObjEventSQL> getEvents() {
        return events;
    }

    /**
     * @param events the events to set
     */
    public void setEvents(Set<ObjEventSQL> events) {
        this.events = events;
    }

    /**
     * Adds a new event
     * 
     * @param event the event to add
     */
    public void addEvent(ObjEventSQL event) {

        Assert.isNotNull(event);

        // Both sides of the association are kept together: the set gains the event and the event
        // points back here. Because this is a set, adding the same event twice leaves one entry.
        getEvents().add(event);
        event.setConfiguration(this);
    }

    /**
     * Removes an event
     * 
     * @param event the event to remove
     */
    public void removeEvent(ObjEventSQL event) {

        Assert.isNotNull(event);

        getEvents().remove(event);
        // The back-reference is cleared even when the event was not in the set.
        event.setConfiguration(null);
    }

    /**
     * Set all tasks for this SQL configuration
     * 
     * @param tasks the tasks to set
     */
    public void setTasks(Set<TaskSQL> tasks) {
        this.tasks = tasks;
    }

    /**
     * Get all the tasks that use this SQL configuration
     * 
     * @return the tasks
     */
    @XmlTransient
    @DiffExcluded
    public Set<TaskSQL> getTasks() {
        return tasks;
    }

    /**
     * Adds a new task to the tasks of this configuration
     * 
     * @param task the task to add
     */
    public void addTask(TaskSQL task) {

        Assert.isNotNull(task);

        getTasks().add(task);
        task.setConfiguration(this);
    }

    /**
     * Removes a task
     * 
     * @param task the task to remove
     */
    public void removeTask(TaskSQL task) {

        Assert.isNotNull(task);

        getTasks().remove(task);
        task.setConfiguration(null);
    }

    /**
     * Set all generators for this SQL configuration
     * 
     * @param generators the generators to set
     */
    public void setGenerators(Set<SQLGenerator> generators) {
        this.generators = generators;
    }

    /**
     * Get all the generators for this configuration
     * 
     * @return the generators
     */
    @XmlTransient
    @DiffExcluded
    public Set<SQLGenerator> getGenerators() {
        return generators;
    }

    /**
     * Adds a new generator
     * 
     * @param generator the generator to add
     */
    public void addGenerator(SQLGenerator generator) {
        Assert.isNotNull(generator);
        getGenerators().add(generator);
        generator.setConfiguration(this);
    }

    /**
     * Removes a generator
     * 
     * @param generator the generator to remove
     */
    public void removeGenerator(SQLGenerator generator) {
        Assert.isNotNull(generator);
        getGenerators().remove(generator);
        generator.setConfiguration(null);
    }

    /**
     * Clones the business object
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        ObjConfigurationSQL clone = (ObjConfigurationSQL) super.clone();
        // Each clone gets its own sets, so adding to or removing from them leaves the original's
        // sets unchanged. The member objects are shared, and their configuration still points to
        // whichever configuration last claimed them.
        clone.events = new HashSet<ObjEventSQL>(getEvents());
        clone.tasks = new HashSet<TaskSQL>(getTasks());
        clone.generators = new HashSet<SQLGenerator>(getGenerators());
        return clone;
    }

    /**
     * Validates this configuration.
     */
    public void validate() throws AgileValidationException {

        ValidationUtil.isNotBlankString(getUsername(), "Username is required for SQL Configuration");
        ValidationUtil.isNotBlankString(getUrl(), "URL is required for SQL Configuration");

        try {
            // Only null after decryption is rejected, so an empty password passes. Validation
            // failures are rethrown unchanged, while any other AgileException from decryption is
            // wrapped as a validation error.
            ValidationUtil.isNotNull(DataEncrypter.getInstance().decryptString(getPassword()), "Password is required for SQL Configuration (even empty)");
        } catch (AgileValidationException e) {
            throw e;
        } catch (AgileException e) {
            throw new AgileValidationException("Error decrypting password for validation", e);
        }
    }

    /**
     * Initialize the SQL configuration
     */
    @Override
    public void initialize() {

        super.initialize();

        // lazy loading
        getEvents().size();
        getTasks().size();
        getGenerators().size();

    }

    /**
     * Dissociate the SQL configuration
     */
    @Override
    public void dissociate() {

        super.dissociate();

        // The loop runs over a copy because removeEvent changes the live set. Iterating the set
        // directly while removing would throw ConcurrentModificationException. Each remove also
        // clears the child's back-reference.
        for (ObjEventSQL event : new ArrayList<ObjEventSQL>(getEvents())) {
            removeEvent(event);
        }
        for (TaskSQL task : new ArrayList<TaskSQL>(getTasks())) {
            removeTask(task);
        }
        for (SQLGenerator generator : new ArrayList<SQLGenerator>(getGenerators())) {
            removeGenerator(generator);
        }
    }

    /**
     * Calculates the differences between two SQL Configurations
     */
    @Override
    public void diff(AgileEntity entity, Set<String> properties, Map<String, Diff> map) {

        super.diff(entity, properties, map);

        ObjConfigurationSQL source = (ObjConfigurationSQL) entity;

        // The collections are DiffExcluded, so only these four scalar properties are compared. The
        // password is compared in its stored form.
        CoreDiffUtil.diff("driverId", properties, map, source.getDriverId(), getDriverId());
        CoreDiffUtil.diff("password", properties, map, source.getPassword(), getPassword());
        CoreDiffUtil.diff("url", properties, map, source.getUrl(), getUrl());
        CoreDiffUtil.diff("username", properties, map, source.getUsername(), getUsername());
    }

    /**
     * Applies a patch to this entity
     */
    @Override
    public void patch(AgileEntity entity, Map<String, Diff> diffs) {

        super.patch(entity, diffs);

        ObjConfigurationSQL source = (ObjConfigurationSQL) entity;

        // Only properties whose key appears in diffs are copied. Any other property keeps its
        // current value, even where the source differs.
        if (diffs.containsKey("driverId")) {
            setDriverId(source.getDriverId());
        }
        if (diffs.containsKey("password")) {
            setPassword(source.getPassword());
        }
        if (diffs.containsKey("url")) {
            setUrl(source.getUrl());
        }
        if (diffs.containsKey("username")) {
            setUsername(source.getUsername());
        }
    }

    /**
     * Fix the references from a collection of entities recovered from persistence.
     */
    @Override
    public void fixReferences(Map<String, AgileEntity> entities) {
        // The parent class resolves its references first, and only then are the collections
        // emptied.
        super.fixReferences(entities);

        // Concrete collections can be modified or erased.
        getTasks().clear();
        getEvents().clear();
        getGenerators().clear();
    }

}
