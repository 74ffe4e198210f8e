/*
 * Defines a list source backed by an SQL statement, which hands itself to an SQLProcessor that
 * runs it. The statement is kept as pieces in statementList, made by StringUtil.split with
 * CHUNK_SIZE. Those pieces are joined lazily into the cached query variable. setStatement and
 * setStatementList clear the loaded flag, so getStatement, getQuery and getExpandedStatement all
 * rebuild from the current pieces. diff and patch compare and copy the configuration, column
 * count, joined statement and file path. fixReferences replaces the configuration with the entity
 * of the same uuid.
 */
package com.zendenia.sql.bo;

import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.list.ListGenerator;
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
 * Creates a dynamic list defined on SQL statement
 */
public class SQLGenerator extends ListGenerator{
	/**
	 * getStatementFromStatementList appends the pieces back together with no separator between
	 * them.
	 */
	protected static final int CHUNK_SIZE = 2000;
	/**
	 * Defaults to 1. Here it is only stored, exposed, diffed and patched;
	 * SQLProcessor.getActualColumnNumber asks the database instead.
	 */
	private int numberOfColumns=1;
	private ObjConfigurationSQL configuration;
	private List<IVariable> statementList = new ArrayList<>();
	/**
	 * Replaced by a new Variable on each rebuild, so a variable handed out earlier by
	 * retrieveAllVariables keeps the old text after setStatement.
	 */
	private IVariable query = new Variable();
	/**
	 * When its expansion is non-empty, getExpandedStatement reads this file in place of the
	 * statement.
	 */
	private IVariable filePath = new Variable();
	/**
	 * True once query has been rebuilt from statementList. setStatement and setStatementList clear
	 * it so the next read joins the new pieces.
	 */
	private boolean loaded = false;
	
	public SQLGenerator(){
		setObjType(Enms.SQL_GENERATOR);
	}

	public SQLGenerator(String name, IConnection connection) {
		this();
		this.setName(name);
		this.setRepository(connection);
	}

	@Override
	public SQLProcessor getListProcessor() {
		return new SQLProcessor(this);
	}

	/**
	 * number of returning SQL columns.
	 */
	public void setNumberOfColumns(int numberOfColumns){
		this.numberOfColumns = numberOfColumns;
	}
	
	@ExposedProperty(order=1)
	public int getNumberOfColumns(){
		return this.numberOfColumns;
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

	public void setStatementList(List<IVariable> statementList){
		this.statementList  = statementList;
		this.loaded = false;
	}
	
	@XmlTransient
	@DiffExcluded
	public List<IVariable> getStatementList(){
		return this.statementList;
	}

	@Override
	public void initialize(){
		// The size() result is discarded; the call only touches the list, and does so before
		// super.initialize() runs.
		getStatementList().size();
		super.initialize();
	}
	
	@Override
	public void initializeAll(){
		super.initializeAll();
		// The call only touches the configuration; skipped when there is none.
		if (this.getConfiguration()!=null)
			this.getConfiguration().getName();
	}
	
	@ExposedProperty(order=2)
	public String getStatement() {
		// Rebuilds on the first read after a reset. For example, the pieces "SELECT * " and "FROM
		// t" give "SELECT * FROM t".
		if (!loaded){
			query = getStatementFromStatementList();
			loaded = true;
		}
		return query.getValue();
	}

	/**
	 * The statement is rebuilt from the current list and expanded. A non-empty expanded file path
	 * takes precedence, and the file content replaces the statement.
	 */
	public String getExpandedStatement(){
		// The statement is expanded even when a file path then replaces the result.
		String expandedQuery = getQuery().expand();
		String path = this.filePath.getExpand();
		if (path!=null && !path.isEmpty()){
			try {
				expandedQuery = loadQueryFromFile(path);
			} catch (IOException e) {
				// Only the path goes into the message; the IOException itself is not passed on.
				throw new AgileRuntimeException("Could not read file: " + path);
			}
		}
		return expandedQuery;
	}

	public void setStatement(String statement){
		// Reset first, so the next read rebuilds from the pieces added below. A null list is
		// replaced with a new empty one.
		loaded = false;
		if (this.getStatementList()==null){
			this.setStatementList(new ArrayList<IVariable>());
		}
		// Clears in place, so a list given earlier to setStatementList is emptied as well. A null
		// statement leaves the list empty, and the next rebuild joins nothing.
		this.getStatementList().clear();
		if (statement != null){
			for (String s: StringUtil.split(statement, CHUNK_SIZE)){
				this.getStatementList().add(new Variable(s));
			}
		}
	}

	/**
	 * @return the filePath
	 */
	@XmlElement(type=Variable.class)
	@ExposedProperty(order=3)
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
	 * this method returns a list of all the variables related to this instance
	 */
	@Override
	public List<IVariable> retrieveAllVariables(){
		List<IVariable> variables = super.retrieveAllVariables();
		// getQuery forces a rebuild, so the returned variable matches the current statement.
		variables.add(this.getQuery());
		variables.add(filePath);
		return variables;
	}

	public Object getAdapter(@SuppressWarnings("rawtypes") Class adapter) {
		// Only PropertyWrapper is supported; the configuration is added as a reference when one is
		// set, and any other adapter yields null.
		if( PropertyWrapper.class.equals( adapter ) ) {
			PropertyWrapper wrapper = DefaultEntityProperties.newPropertyWrapper(this);
			if (this.getConfiguration()!=null)
				wrapper.addReference(DefaultEntityProperties.newPropertyWrapper("Configuration", this.getConfiguration()));
			return wrapper;
		}
		return null;
	}

	public void validate() throws AgileValidationException {
		// Checks the raw filePath value, whereas getExpandedStatement checks the expanded one. A
		// statement is required only when the raw value is null or empty.
		if (this.getFilePath().getValue()==null || this.getFilePath().getValue().isEmpty())
			ValidationUtil.isNotBlankString(this.getStatement(), "SQL Statement required");
	}

	@Override
	public void diff(AgileEntity entity, Set<String> properties,
			Map<String, Diff> map) {
		super.diff(entity, properties, map);
		// The entity must be a SQLGenerator, or the cast throws ClassCastException. The source
		// value is passed before this instance's value.
		SQLGenerator source = (SQLGenerator) entity;
		CoreDiffUtil.diff("configuration", properties, map, source.getConfiguration(), getConfiguration());
		CoreDiffUtil.diff("numberOfColumns", properties, map, source.getNumberOfColumns(), getNumberOfColumns());
		// Compared as joined strings, since statementList itself is excluded from diffs.
		CoreDiffUtil.diff("statement", properties, map, source.getStatement(), getStatement());
		CoreDiffUtil.diff("filePath", properties, map, source.getFilePath(), getFilePath());
	}
	
	@Override
	public void patch(AgileEntity entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		SQLGenerator source = (SQLGenerator) entity;

		// Only keys present in diffs are copied. The statement is re-split through setStatement.
		// The configuration and filePath objects are shared with the source.
		if (diffs.containsKey("configuration"))
			setConfiguration(source.getConfiguration());
		if (diffs.containsKey("numberOfColumns"))
			setNumberOfColumns(source.getNumberOfColumns());
		if (diffs.containsKey("statement"))
			setStatement(source.getStatement());
		if (diffs.containsKey("filePath"))
			setFilePath(source.getFilePath());
	}

	@Override
	public void fixReferences(Map<String, AgileEntity> entities) {
		super.fixReferences(entities);
		// Dereferences the current configuration, so one must be set. A uuid missing from the map
		// leaves the configuration null.
		this.setConfiguration((ObjConfigurationSQL) entities.get(this.getConfiguration().getUuid()));
	}
	
	private IVariable getStatementFromStatementList(){
		StringBuilder builder = new StringBuilder("");
		// A null or empty list yields a Variable built from an empty builder.
		if (getStatementList()!=null && getStatementList().size()>0){
			for (IVariable chunk: getStatementList()){
				builder.append(chunk.getValue());
			}
		}
		return new Variable(builder.toString());
	}
	
	private IVariable getQuery(){
		// Same caching as getStatement, but returns the variable itself so it can be expanded or
		// collected.
		if (!loaded){
			query = getStatementFromStatementList();
			loaded = true;
		}
		return query;
	}

	/**
	 * Every line, including the last, is followed by '\n', so tokens on adjacent lines stay
	 * separated. Bytes are decoded with the platform default charset.
	 */
	private String loadQueryFromFile(String filePath) throws IOException {
		StringBuilder query = new StringBuilder();
		// The finally block closes all three streams, outermost reader first, even when a read
		// fails.
		FileInputStream fstream = new FileInputStream(filePath);
		DataInputStream in = new DataInputStream(fstream);
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String line = null;
		try {
			while ((line = br.readLine()) != null) {
				query.append(line).append('\n');
			}
		} finally {
			br.close();
			in.close();
			fstream.close();
		}
		return query.toString();
	}	
}
