/*
 * A task implementation that holds an SQL statement in the same split-and-cached form as
 * SQLGenerator. It also keeps an expected status, select and update flags and an optional file
 * path, and supplies a TaskSQLProcessor through getAdapter. duplicate, diff and patch copy these
 * fields between instances. Three calls carry the configuration across XML. preMarshall records
 * its uuid. postUnmarshall creates a proxy configuration when none was read. fixReferences then
 * swaps in the entity with that uuid.
 */
package com.zendenia.sql.bo;

import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.enumeration.EnmType;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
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
import com.zendenia.sql.runtime.TaskSQLProcessor;
import com.zendenia.util.DiffExcluded;
import com.zendenia.util.DiffReference;
import com.zendenia.util.ExposedProperty;
import com.zendenia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlTransient;

@XmlAccessorType(XmlAccessType.PROPERTY) 
public class TaskSQL extends TaskImplementation implements ISqlBo{
	/**
	 * Passed to StringUtil.split in setStatement; the pieces are joined back with no separator.
	 */
	protected static final int CHUNK_SIZE = 2000;
	
	/**
	 * Defaults to SUCCESS; it is exposed as property order 2.
	 */
	private EnmInstanceStatus expectedStatus = EnmInstanceStatus.SUCCESS;
	private ObjConfigurationSQL configuration;
	private List<IVariable> statementList = new ArrayList<>();
	private IVariable query = new Variable();
	private IVariable filePath = new Variable();
	/**
	 * Defaults: select off, update on; both come back through the ISqlBo overrides below.
	 */
	private boolean select=false;
	private boolean update=true;
	/**
	 * True once query has been rebuilt from statementList; setStatement and setStatementList clear
	 * it.
	 */
	private boolean loaded = false;

	/**
	 * default constructor
	 */
	public TaskSQL(){
	}

	/**
	 * independent constructor
	 */
	public TaskSQL(IConnection repository){
		this();
		this.setRepository(repository);
	}

	/**
	 * The type is returned by this override rather than set in a constructor.
	 */
	public EnmType getObjType() {
		return Enms.TASK_SQL;
	}

	/**
	 * The configuration object is shared with the source; the filePath variable is copied.
	 */
	public void duplicateFromTask(TaskImplementation source) throws AgileException {
		// Any source that is not a TaskSQL raises AgileException.
		if (source instanceof TaskSQL){
			TaskSQL sourceSql = (TaskSQL) source;
			setConfiguration(sourceSql.getConfiguration());
			// The joined statement is re-split, so the copy gets its own list of pieces.
			setStatement(sourceSql.getStatement());
			setFilePath(new Variable(sourceSql.getFilePath().getValue()));
			setSelect(sourceSql.isSelect());
			setUpdate(sourceSql.isUpdate());
		}
		else
			throw new AgileException("Cannot duplicate argument. Invalid type.");
	}

	public <T extends TaskImplementation> T duplicate() throws AgileException {
		// The copy is built with no repository. The unchecked cast means a caller that expects
		// another subtype of T gets a ClassCastException at the assignment.
		TaskSQL dup = new TaskSQL();
		dup.duplicateFromTask(this);
		return (T)dup;
	}

	/**
	 * @param statementList the statementList to set
	 */
	public void setStatementList(List<IVariable> statementList) {
		this.statementList = statementList;
		this.loaded = false;
	}

	/**
	 * @return the statementList
	 */
	@XmlTransient
	@DiffExcluded
	public List<IVariable> getStatementList() {
		return statementList;
	}
	
	@ExposedProperty(order=1)
	public String getStatement() {
		if (!loaded){
			query = getStatementFromStatementList();
			loaded = true;
		}
		return query.getValue();
	}

	/**
	 * Expands the query rebuilt from the current list, without reading filePath.
	 */
	public String getExpandedStatement(){
		// getQuery rebuilds first if the pieces have changed since the last read.
		return this.getQuery().expand();
	}

	public void setStatement(String statement){
		// As in SQLGenerator: reset the cache and replace a null list. Then clear in place and add
		// one Variable per split piece; a null statement leaves the list empty.
		loaded = false;
		if (this.getStatementList()==null){
			this.setStatementList(new ArrayList<IVariable>());
		}
		this.getStatementList().clear();
		if (statement != null){
			for (String s: StringUtil.split(statement, CHUNK_SIZE)){
				this.getStatementList().add(new Variable(s));
			}
		}
	}

	/**
	 * @return the expectedStatus
	 */
	@ExposedProperty(order=2)
	public EnmInstanceStatus getExpectedStatus() {
		return expectedStatus;
	}

	/**
	 * @param expectedStatus the expectedStatus to set
	 */
	public void setExpectedStatus(EnmInstanceStatus expectedStatus) {
		this.expectedStatus = expectedStatus;
	}

	/**
	 * @return the select
	 */
	@Override
	@ExposedProperty(order=3)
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
	@ExposedProperty(order=4)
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
	 * @return the filePath
	 */
	@XmlElement(type=Variable.class)
	@ExposedProperty(order=5)
	public IVariable getFilePath() {
		return filePath;
	}

	/**
	 * @param filePath the filePath to set
	 */
	public void setFilePath(IVariable filePath) {
		this.filePath = filePath;
	}

	/**
	 * @param configuration the configuration to set
	 */
	public void setConfiguration(ObjConfigurationSQL configuration) {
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
	public void initialize(){
		super.initialize();
		// Touches the list after super.initialize(), the reverse of SQLGenerator's order; the size
		// is discarded.
		getStatementList().size();
	}
	
	@Override
	public void initializeAll(){
		super.initializeAll();
		// Reads the name, username, password and category count only to touch them, and only when
		// a configuration is set.
		if (this.getConfiguration()!=null){
			this.getConfiguration().getName();
			this.getConfiguration().getUsername();
			this.getConfiguration().getPassword();
			this.getConfiguration().getCategories().size();
		}
	}
	
	/**
	 * this method returns a list of all the variables related to this instance
	 */
	@Override
	public List<IVariable> retrieveAllVariables(){
		List<IVariable> variables = super.retrieveAllVariables();
		variables.add(this.getQuery());
		variables.add(filePath);
		return variables;
	}
	

	@XmlTransient
	@DiffExcluded
	public boolean isCancelable() {
		// Always false; excluded from XML and from diffs.
		return false;
	}

	public Object getAdapter(@SuppressWarnings("rawtypes") Class adapter) {
		// Compares Class objects by identity. The wrapper is labelled "Implementation". Each
		// IProcessor request builds a new TaskSQLProcessor, and any other adapter yields null.
		if( adapter == PropertyWrapper.class ) {
			PropertyWrapper wrapper = DefaultEntityProperties.newPropertyWrapper("Implementation", this);
			if (this.getConfiguration()!=null)
				wrapper.addReference(DefaultEntityProperties.newPropertyWrapper("Configuration", this.getConfiguration()));
			return wrapper;
		}
		if( adapter == IProcessor.class ) {
			return new TaskSQLProcessor(this);
		}
		return null;
	}

	public void validate() throws AgileValidationException {
		// A statement is required only when the raw filePath value is null or empty.
		if (this.getFilePath().getValue()==null || this.getFilePath().getValue().isEmpty())
			ValidationUtil.isNotBlankString(this.getStatement(), "SQL Statement required");
	}

	@Override
	public <T extends TaskImplementation> void diff(T entity, Set<String> properties, Map<String, Diff> map) {
		super.diff(entity, properties, map);
		// The entity must be a TaskSQL. The statement is compared as joined text, since the list
		// is excluded from diffs.
		TaskSQL source = (TaskSQL) entity;
		CoreDiffUtil.diff("configuration", properties, map, source.getConfiguration(), getConfiguration());
		CoreDiffUtil.diff("statement", properties, map, source.getStatement(), getStatement());
		CoreDiffUtil.diff("select", properties, map, source.isSelect(), isSelect());
		CoreDiffUtil.diff("update", properties, map, source.isUpdate(), isUpdate());
		CoreDiffUtil.diff("filePath", properties, map, source.getFilePath(), getFilePath());
	}
	
	@Override
	public <T extends TaskImplementation> void patch(T entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		TaskSQL source = (TaskSQL) entity;
		
		// Copies only keys present in diffs. The statement is re-split, and the configuration and
		// filePath objects are shared with the source.
		if (diffs.containsKey("configuration"))
			setConfiguration(source.getConfiguration());
		if (diffs.containsKey("statement"))
			setStatement(source.getStatement());
		if (diffs.containsKey("select"))
			setSelect(source.isSelect());
		if (diffs.containsKey("update"))
			setUpdate(source.isUpdate());
		if (diffs.containsKey("filePath"))
			setFilePath(source.getFilePath());
	}

	@Override
	public void preMarshall(){
		super.preMarshall();
		// The configuration's uuid, when one is set, is recorded so postUnmarshall can rebuild a
		// placeholder when the configuration is not in the XML.
		if (this.configuration!=null)
			addRefUuid("configuration", this.configuration.getUuid());
	}
	
	@Override
	public List<AgileEntity> postUnmarshall(IConnection connection){
		List<AgileEntity> returnValue = super.postUnmarshall(connection);
		
		// create an unbound Configuration (if Configuration is not part of the XML)
		if (this.getConfiguration()==null && this.getRefUuids().get("configuration")!=null){
			String uuid = this.getRefUuids().get("configuration");
			ObjConfigurationSQL config = new ObjConfigurationSQL(uuid, connection);
			config.setUuid(uuid);
			// The proxy is linked back to this task and added to the returned entities, so the
			// caller can register it alongside this task.
			config.setProxy(true);
			config.addTask(this);
			returnValue.add(config);
		}
		
		return returnValue;
	}
	
	@Override
	public void fixReferences(Map<String, AgileEntity> entities) {
		super.fixReferences(entities);
		try {
			// A null configuration causes a NullPointerException, which is rethrown as
			// AgileRuntimeException. A uuid absent from the map just sets the configuration to
			// null.
			this.setConfiguration((ObjConfigurationSQL) entities.get(this.getConfiguration().getUuid()));
		}
		catch (NullPointerException e){
			throw new AgileRuntimeException("Could not find object: Configuration in Task SQL");
		}
	}

	
	private IVariable getStatementFromStatementList(){
		// A null or empty list yields a Variable built from an empty builder; otherwise pieces are
		// appended in list order.
		StringBuilder builder = new StringBuilder("");
		if (getStatementList()!=null && getStatementList().size()>0){
			for (IVariable chunk: getStatementList()){
				builder.append(chunk.getValue());
			}
		}
		return new Variable(builder.toString());
	}
	
	private IVariable getQuery(){
		// Same caching as getStatement, but returns the variable so it can be expanded or
		// collected by retrieveAllVariables.
		if (!loaded){
			query = getStatementFromStatementList();
			loaded = true;
		}
		return query;
	}

}
