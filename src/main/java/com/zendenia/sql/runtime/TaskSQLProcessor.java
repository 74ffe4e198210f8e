package com.zendenia.sql.runtime;

import com.zendenia.core.App;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.core.processor.ProcessorStatus;
import com.zendenia.core.processor.TaskProcessor;
import com.zendenia.core.repository.bo.Driver;
import com.zendenia.sql.bo.ObjConfigurationSQL;
import com.zendenia.sql.bo.TaskSQL;
import com.zendenia.util.DataEncrypter;
import com.zendenia.util.LogUtil;
import com.zendenia.util.SQLUtil;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Class for executing an SQL Task
 */
public class TaskSQLProcessor
    extends TaskProcessor<TaskSQL> {

  /**
   * Constructor
   */
  public TaskSQLProcessor(TaskSQL task) {
    super(task);
    fetchLogProvider().logObjectCreation(this);
  }

  /**
   * Execute the SQL statement of the Task
   * @return ProcessorStatus.OK when the execution completes
   */
  public ProcessorStatus execute()
      throws AgileException {
    fetchLogProvider().logBeginMethod();

    ObjConfigurationSQL config =
        getTaskImplementation().getConfiguration();
    Driver driver =
        App.getConnectionMgr().getDriverById(config.getDriverId());

    // The password is decrypted here, just before use, for both update and query.
    String password =
        DataEncrypter.getInstance().decryptString(
            config.getPassword());
    String expandedStatement = getTaskImplementation().getExpandedStatement();
    String filePath = getTaskImplementation().getFilePath().getExpand();
    // A non-empty file path takes precedence, and its content replaces the inline statement
    // entirely.
    if (filePath!=null && !filePath.isEmpty()) {
      try {
        expandedStatement = loadQueryFromFile(filePath);
      }
      catch (IOException e) {
        // A read failure is raised unchecked, carrying only the path.
        throw new AgileRuntimeException("Could not read file: " + filePath);
      }
    }

    // An empty statement skips execution, but the task still returns OK.
    if (!expandedStatement.isEmpty()) {
      //replace line breaks and tabs with a single space
      expandedStatement =
          expandedStatement.
              replaceAll("\n",
                         " ");
      // Each \n, \r and \t becomes one space, so the statement logs on one line. A CRLF pair gives
      // two spaces. Characters inside quoted literals are replaced too.
      expandedStatement = expandedStatement.replaceAll("\r", " ");
      expandedStatement =
          expandedStatement.
              replaceAll("\t",
                         " ");

      LogUtil.getLogProvider(TaskSQLProcessor.class).logInfo("Task SQL"+this.getTaskDefinition().getName()+": " + expandedStatement);

      // If both flags are set, the update branch runs. If neither is set, nothing is executed.
      if (getTaskImplementation().isUpdate()) {
        SQLUtil.executeUpdate(driver.getDriverClass(),
                              config.getUrl(),
                              config.getUsername(),
                              password,
                              expandedStatement,
                              getExecutionLog()
                              .getProperties());
      }
      else if (getTaskImplementation().isSelect()) {
        List<List<String>> queryResult =
            SQLUtil.executeQuery(driver.getDriverClass(),
                                 config.getUrl(),
                                 config.getUsername(),
                                 password,
                                 expandedStatement);
        // Values are appended with no separator and each row ends with "\n". For example, rows
        // ["1","a"] and ["2","b"] give "1a\n2b\n".
        for (List<String> row : queryResult) {
          for (String val : row) {
            getExecutionLog().appendProperties(val);
          }
          getExecutionLog().appendProperties("\n");
        }
      }
    }

    fetchLogProvider().logEndMethod();
    return ProcessorStatus.OK;
  }

  /**
   * Get content of a .sql file
   * @param filePath a String with file path
   * @return a String with expected query (it is responsibility of user form to
   * include correct terminator)
   * @throws IOException if file is not found or impossible to read
   */
  private String loadQueryFromFile(String filePath)
  throws IOException {
    StringBuilder query = new StringBuilder();
    //Read from file and append in the query
    FileInputStream fstream = new FileInputStream(filePath);
    DataInputStream in = new DataInputStream(fstream);
    BufferedReader br = new BufferedReader(new InputStreamReader(in));
    String strLine;
    // Lines are read using the platform default charset. Every line, including the last, ends with
    // '\n' after reading.
    try {
      while ((strLine = br.readLine()) != null) {
        // keep a separator between lines so that tokens on adjacent lines stay apart
        query.append(strLine).append('\n');
      }
    }
    finally {
      //Close the input stream
      br.close();
      in.close();
      fstream.close();
    }
    return query.toString();
  }

}
