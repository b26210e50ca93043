package peltanex.jdbc;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.sql.DriverManager;

import peltanex.tbx.TBLog;

/**
 * Peltanex specific logging class that adds JDBC related logging
 * functionality.
 */
public class TBJDBCLog
    extends TBLog
{
  private static final int LOG_JDBC_CALL = 100;
  private static final int LOG_JDBC_RETURN = 101;

  private static boolean JDBCCallLogging = true;
  private static boolean JDBCReturnValues = true;

  /**
   * The instance switches start from the class-wide values at construction and do not follow later
   * static changes.
   */
  private boolean myJDBCCallLogging = JDBCCallLogging;
  private boolean myJDBCReturnValues = JDBCReturnValues;
  /**
   * If we are controlled by a data source, this is true.
   * If true we don't check DriverManager to get a current logstream.
   */
  private boolean controledByDatasource = false;

  public void setMyJDBCCallLogging(boolean enabled)
  {
    myJDBCCallLogging = enabled;
    logSwitchChanged(LOG_JDBC_CALL,enabled);
  }

  public void setMyJDBCReturnValueLogging(boolean enabled)
  {
    myJDBCReturnValues = enabled;
    logSwitchChanged(LOG_JDBC_RETURN,enabled);
  }

  /**
   * Enable/disable JDBC method calls logging.
   * @param enabled True to enable, else False
   */
  public static void setJDBCCallLogging(boolean enabled)
  {
    JDBCCallLogging = enabled;
  }

  /**
   * Enable/disable JDBC return value logging.
   * @param enabled boolean
   */
  public static void  setJDBCReturnValueLogging(boolean enabled)
  {
    JDBCReturnValues = enabled;
  }

  /**
   * Logs JDBC method return values. (To Logstream)
   * @param className Object
   * @param methodName String
   * @param returnValue Object
   */
  public void logJDBCReturnValue(Object className, String methodName, Object returnValue)
  {
    if(JDBCReturnValues && myJDBCReturnValues && loggingEnabled())
    {
      String outPut = "TB JDBC RETURN: ";
      outPut = outPut + className.toString() + (
          methodName == null ? "" : "." + methodName) +
          " returns " + (returnValue == null ? "<void or null>" : returnValue.toString());
      println(outPut);
    }
  }

  /**
   * Logs JDBC method calls. (To Logstream)
   * @param className Object
   * @param methodName String
   * @param parameters Object[]
   */
  public void logJDBCMethodCall(Object className, String methodName, Object[] parameters)
  {
    // The stream is refreshed from DriverManager before each call is logged. Return values logged
    // afterwards reuse that stream.
    resetLog();
    if (JDBCCallLogging && myJDBCCallLogging && loggingEnabled())
    {
      String outPut = "TB JDBC CALL  : ";
      outPut = outPut + className.toString()
          + (methodName==null ? "": "." + methodName)
          + "(";
      if (parameters != null)
      {
        // Null parameters print as <null>, joined by ", ". For example, execute with one SQL
        // argument prints "TB JDBC CALL  : <stmt>.execute(<sql>)".
        for (int i = 0; i < (parameters).length; i++)
        {
          if (parameters[i] == null)
            outPut = outPut + "<null>";
          else
            outPut = outPut + parameters[i].toString();
          if (i < parameters.length - 1)
            outPut = outPut + ", ";
        }
      }
      outPut = outPut + ")";
      println((outPut));
    }
  }

  public void logSwitchChanged(int logClass, boolean value)
  {
    // Codes 100 and above are handled here, and lower codes go to the superclass. Codes above 101
    // print only the prefix and the switch state.
    if(logClass >= LOG_JDBC_CALL)
    {
      String outPut;
      outPut = "TB LOGMETHOD: ";
      switch(logClass)
      {
        case LOG_JDBC_CALL:
          outPut = outPut + "logging of JDBC method calls";
          break;
        case LOG_JDBC_RETURN:
          outPut = outPut + "logging of JDBC method return values";
          break;
      }

      outPut = outPut + (value ? " enabled" : " disabled");
      println(outPut);
    }
    else
    {
      super.logSwitchChanged(logClass,value);
    }
  }
  public void resetLog()
  {
    if(!controledByDatasource)
    {
      OutputStream aStream = DriverManager.getLogStream();
      if(aStream==null)
        super.setLogStream(null);
      else
        super.setLogStream(new PrintWriter(aStream,true));
    }
  }
  public void setDSLogStream(PrintWriter outStream)
  {
    // Passing null hands stream control back to DriverManager at the next resetLog.
    controledByDatasource = outStream != null;
    setLogStream(outStream);
  }
}
