/*
 * Implements java.sql.Statement on top of the TBX query layer. executeQuery and executeUpdate
 * follow the same path: clear warnings, close the previous result set, reset lastResult,
 * optionally rewrite escape syntax with TBNativeSQL, get a query from the object factory, then
 * either open a cursor wrapped in a ResultSet or run the query for a count. execute picks one of
 * those two paths and stores the outcome in lastResult, which getResultSet, getUpdateCount and
 * getMoreResults read or clear afterwards. Auto-commit is requested through ConnectionControl
 * around the work, and most public methods log their call and return value through the TBJDBCLog.
 */
package peltanex.jdbc;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;

import peltanex.tbx.TBException;
import peltanex.tbx.TBXCursorIf;
import peltanex.tbx.TBXObjectFactory;
import peltanex.tbx.TBXQueryIf;
import peltanex.tbx.types.helpers.CharEncodingFactory;

public class Statement
    implements java.sql.Statement
{
  protected ConnectionControl connectionControl;
  protected TBXObjectFactory  layer;
  protected int    maxRows = 0;           // 0-unlimited
  protected int    maxFieldSize = 0;      // 0-unlimited
  /**
   * Replaced by a generated name in the constructor and handed to every ResultSet this statement
   * creates.
   */
  protected String cursorName = "";
  /**
   * Holds null, an Integer update count, or the ResultSet stored by execute; getLastResultType
   * tells the last two apart by attempting a cast.
   */
  protected Object lastResult = null;

  /**
   * The single result set this statement keeps open; each new execution and close() close it
   * first.
   */
  private ResultSet openResultSet;
  private boolean escapeProcessing = true;
  private boolean closed = false;
  /**
   * Shared by every Statement in the JVM, so it is only read and advanced while holding
   * cursorNameSema.
   */
  private static int cursorNameCounter = 0;
  private static Object cursorNameSema = new Object();
  private int timeout = 30;
  private int mFetchDirection          = ResultSet.FETCH_FORWARD;
  /**
   * Zero means no fetch size was set; setMaxRows and setFetchSize keep it no larger than maxRows
   * when both are positive.
   */
  private int mFetchSize               = 0;
  private int mResultSetConcurrency;
  private int mResultSetType;
  private SQLWarningQueue                                mWarningQueue = new SQLWarningQueue();

  protected CharEncodingFactory mCharEncodingFactory;

  private TBJDBCLog mLog;

  /**
   * Builds "C" plus the shared counter and then advances it, so successive calls return C0, C1, C2
   * and so on.
   */
  protected static String getUniqueCursorName()
  {
    synchronized(cursorNameSema)
    {
      String retVal = "C"+cursorNameCounter;
      // After C9999999 the counter wraps to 0, so names repeat after ten million statements.
      if(cursorNameCounter >= 9999999)
        cursorNameCounter = 0;
      else
        cursorNameCounter++;

      return retVal;
    }
  }

  /**
   * Copies the encoding factory, object factory and default escape setting from the connection. It
   * then forces any requested type and concurrency down to forward-only and read-only, and records
   * each change on the connection's warning queue rather than this statement's.
   */
  public Statement(ConnectionControl connectionControl, int resultSetType, int resultSetConcurrency, TBJDBCLog aLog)
      throws SQLException
  {
    mLog = aLog;
    mLog.logJDBCMethodCall(this,null,new Object[]{connectionControl});

    this.connectionControl = connectionControl;
    mCharEncodingFactory   = connectionControl.getCharEncodingFactory();
    layer = connectionControl.getObjectFactory();
    cursorName = getUniqueCursorName();
    escapeProcessing = connectionControl.getDefaultEscapeProcessing();

    Connection aTBJDBCConnection = connectionControl.getJDBCConnection();

    // As we only create forward only, read only result sets,
    // change the result type if required and create a warning.
    mResultSetConcurrency = resultSetConcurrency;
    mResultSetType        = resultSetType;
    // Example: a request for TYPE_SCROLL_INSENSITIVE becomes TYPE_FORWARD_ONLY, and warning 30205
    // carries both type descriptions.
    if(mResultSetType != ResultSet.TYPE_FORWARD_ONLY)
    {
      int aNewResultSetType = ResultSet.TYPE_FORWARD_ONLY;

      aTBJDBCConnection.getWarningQueue().chainWarning(
                                                       30205,
                                                       new String[]{ResultSet.getTypeDesc(mResultSetType),ResultSet.getTypeDesc(aNewResultSetType)});
      mResultSetType = aNewResultSetType;
    }
    // The type is already downgraded at this point, so warning 30206 reports the forward-only type
    // next to the old and new concurrency.
    if(mResultSetConcurrency != ResultSet.CONCUR_READ_ONLY)
    {
      int aNewConcurrency = ResultSet.CONCUR_READ_ONLY;

      aTBJDBCConnection.getWarningQueue().chainWarning(
                                                       30206,
                                                       new String[]{ResultSet.getConcurrencyDesc(mResultSetConcurrency),
                                                                    ResultSet.getTypeDesc(mResultSetType),
                                                                    ResultSet.getConcurrencyDesc(aNewConcurrency)});
      mResultSetConcurrency = aNewConcurrency;
    }

    mLog.logJDBCReturnValue(this,null,null);
  }

  /**
   * Metadata queries use the normal query path but skip auto-commit, and their result set is
   * flagged as metadata.
   */
  protected java.sql.ResultSet executeMetadataQuery(String sql)
    throws SQLException
  {
    return executeQuery(sql,true);
  }

  protected java.sql.ResultSet executeQuery(String sql, boolean isMetaDataQuery)
         throws SQLException
  {
    mLog.logJDBCMethodCall(this,"executeQuery",new Object[]{sql});
    mWarningQueue.clearWarnings();
    // Closing first ensures that opening the new cursor never leaves an earlier result set of this
    // statement open.
    closeCurrentResultSet();

    // no result sets, update counts or functions() results until
    // they have been fetched
    lastResult = null;

    // Metadata queries do not trigger auto commit
    if (!isMetaDataQuery)
      connectionControl.tryAutoCommit(isMetaDataQuery ? ConnectionControl.CMT_METADATAQUERY : ConnectionControl.CMT_SELECTQUERY);

    // The escape rewrite works on the raw SQL string here, whereas executeUpdate feeds it an
    // SQLParser.
    if (escapeProcessing)
    {
      // native conversion
      TBNativeSQL nat = new TBNativeSQL(sql);
      sql = nat.getNativeSQL();
    }

    TBXQueryIf query = layer.getQuery(sql,mLog);
    TBXCursorIf cursor;

    try
    {
      // The cursor opens inside the connection's current transaction.
      cursor = query.open(connectionControl.getTransaction(),
                                 connectionControl.getConnection());
    }
    catch(SQLException ex)
    {
      // On failure an update-class auto-commit is tried; if that also fails, its error is dropped
      // so the caller still sees the original exception.
      try
      {
      connectionControl.tryAutoCommit(ConnectionControl.CMT_UPDATEQUERY);
      }
      catch(Throwable exz)
      {
        throw ex;
      }
      throw ex;
    }

    // The result set receives the current maxRows, maxFieldSize and cursor name, plus this
    // statement as its owner.
    ResultSet res = new ResultSet(connectionControl, cursor,
                                  maxRows, maxFieldSize, cursorName,this,mLog);

    // Save as currentResultSet.
    setCurrentResultSet(res);

    // Mark as meta data result.
    res.setMetaDataResult(isMetaDataQuery);

    mLog.logJDBCReturnValue(this,"executeQuery",res);
    return res;
  }

  public java.sql.ResultSet executeQuery(String sql) throws SQLException
  {
    return executeQuery(sql,false);
  }

  protected void setCurrentResultSet(ResultSet resultSet)
  {
    openResultSet = resultSet;
  }

  /**
   * Errors from close are swallowed. The finally block clears the reference either way, so a
   * failed result set is never closed a second time.
   */
  protected void closeCurrentResultSet()
  {
    if(openResultSet != null)
    {
      try
      {
        openResultSet.close();
      }
      catch (SQLException e)
      {
        // errors on close are ignored
      }
      finally
      {
        openResultSet = null;
      }
    }
  }

  /**
   * Parses the SQL before the escape rewrite because the same parser also says whether the
   * statement is a positioned UPDATE or DELETE on a named cursor.
   */
  public int executeUpdate(String sql) throws SQLException
  {
    mLog.logJDBCMethodCall(this,"executeUpdate", new Object[]{sql});
    mWarningQueue.clearWarnings();
    closeCurrentResultSet();

    lastResult = null;

    SQLParser pars = new SQLParser(sql);

    if (escapeProcessing)
    {
      // native conversion
      TBNativeSQL nat = new TBNativeSQL(pars);
      sql = nat.getNativeSQL();
    }

    TBXQueryIf query = layer.getQuery(sql,mLog);
    Object res;

    // Positioned statements act on another statement's open cursor, found by its upper-cased name;
    // they report a fixed count of 1 and request no auto-commit.
    if(pars.isPositionedStatement())
    {
      TBXCursorIf destCursor = connectionControl.getCursorByName(pars.getCursorName().toUpperCase(),true);
      if(pars.isPositionedDelete())
      {
        destCursor.deletePositioned();
      }
      else
      {
        destCursor.updatePositioned(query);
      }
      res = new Integer(1);
    }
    else
    {
      // Auto-commit is requested before the run, again after a failed run, and once more after a
      // successful run.
      connectionControl.tryAutoCommit(ConnectionControl.CMT_UPDATEQUERY);
      try
      {
        res = query.run(connectionControl.getTransaction(),
                        connectionControl.getConnection());
      }
      catch(SQLException ex)
      {
        try
        {
          connectionControl.tryAutoCommit(ConnectionControl.CMT_UPDATEQUERY);
        }
        catch(Throwable exz)
        {
          throw ex;
        }
        throw ex;
      }
      connectionControl.tryAutoCommit(ConnectionControl.CMT_UPDATEQUERY);
    }
    // A null result from run yields 0; any result that is not an Integer raises TBException 30009.
    int retVal = 0;
    if (res != null)
    {
      try
      {
        retVal = ((Integer)res).intValue();
      }
      catch (ClassCastException ex)
      {
        throw new TBException(30009);
      }
    }

    mLog.logJDBCReturnValue(this,"executeUpdate",new Integer(retVal));
    return retVal;
  }

  /**
   * Closes the open result set and sets the flag that isClosed reports.
   */
  public void close() throws SQLException
  {
    mLog.logJDBCMethodCall(this,"close",null);
    closeCurrentResultSet();
    closed = true;
    mLog.logJDBCReturnValue(this,"close",null);
  }

  public int getMaxFieldSize() throws SQLException
  {
    mLog.logJDBCMethodCall(this,"getMaxFieldSize",null);
    mLog.logJDBCReturnValue(this,"getMaxFieldSize",new Integer(maxFieldSize));
    return maxFieldSize;
  }

  public void setMaxFieldSize(int max) throws SQLException
  {
    mLog.logJDBCMethodCall(this,"setMaxFieldSize",new Object[]{new Integer(max)});
    maxFieldSize = max;

    mLog.logJDBCReturnValue(this,"setMaxFieldSize",null);
  }

  public int getMaxRows() throws SQLException
  {
    mLog.logJDBCMethodCall(this,"getMaxRows",null);
    mLog.logJDBCReturnValue(this,"getMaxRows",new Integer(maxRows));
    return maxRows;
  }

  public void setMaxRows(int max) throws SQLException
  {
    mLog.logJDBCMethodCall(this,"setMaxRows",new Object[]{new Integer(max)});
    maxRows = max;
    // Shrinks an existing fetch size to fit the new limit: fetch size 100 with setMaxRows(20)
    // leaves a fetch size of 20, while a limit of 0 leaves it unchanged.
    if(mFetchSize > 0 && maxRows > 0 && maxRows < mFetchSize)
    {
      mFetchSize = maxRows;
    }
    mLog.logJDBCReturnValue(this,"setMaxRows",null);
  }

  public void setEscapeProcessing(boolean enable) throws SQLException
  {
    mLog.logJDBCMethodCall(this,"setEscapeProcessing",new Object[]{new Boolean(enable)});

    escapeProcessing = enable;

    mLog.logJDBCReturnValue(this,"setEscapeProcessing",null);
  }

  public int getQueryTimeout() throws SQLException
  {
    mLog.logJDBCMethodCall(this,"getQueryTimeout",null);
    mLog.logJDBCReturnValue(this,"getQueryTimeout",new Integer(timeout));
    return timeout;
  }

  public void setQueryTimeout(int seconds) throws SQLException
  {
    mLog.logJDBCMethodCall(this,"setQueryTimeout",new Object[]{new Integer(seconds)});
    timeout = seconds;
    mLog.logJDBCReturnValue(this,"setQueryTimeout",null);
  }

  public void cancel() throws SQLException
  {
    mLog.logJDBCMethodCall(this,"cancel",null);
    mLog.logJDBCReturnValue(this,"cancel",null);
  }

  public SQLWarning getWarnings() throws SQLException
  {
    mLog.logJDBCMethodCall(this,"getWarnings",null);
    SQLWarning aRetValue = mWarningQueue.getWarnings();
    mLog.logJDBCReturnValue(this,"getWarnings",aRetValue);
    return aRetValue;
  }

  public void clearWarnings() throws SQLException
  {
    mLog.logJDBCMethodCall(this,"clearWarnings",null);
    mWarningQueue.clearWarnings();
    mLog.logJDBCReturnValue(this,"clearWarnings",null);
  }

  protected SQLWarningQueue getWarningQueue()
  {
    return mWarningQueue;
  }

  public void setCursorName(String name) throws SQLException
  {
    mLog.logJDBCMethodCall(this,"setCursorName",new Object[]{name});

    cursorName = name;

    mLog.logJDBCReturnValue(this,"setCursorName",null);
  }

  /**
   * Returns true only when execute stored something that is not an Integer, that is, a ResultSet;
   * it returns false for null or an update count.
   */
  protected boolean getLastResultType()
  {
    if (lastResult == null)
      return false;

    try
    {
      // The cast alone is the test: it succeeds for update counts and throws for a ResultSet.
      Integer aDummy = (Integer)lastResult;
      return false;
    }
    catch (ClassCastException ex)
    {
      return true;    // ResultSet
    }
  }

  /**
   * Looks up the query only to read its class: class 42 goes through executeQuery and anything
   * else through executeUpdate. lastResult is assigned after the delegate returns, so the
   * delegate's own reset to null does not erase it.
   */
  public boolean execute(String sql) throws SQLException
  {
    mLog.logJDBCMethodCall(this,"execute",new Object[]{sql});
    closeCurrentResultSet();

    lastResult = null;
    TBXQueryIf query = layer.getQuery(sql,mLog);

    if (query.getQueryClass() == 42)
      lastResult = executeQuery(sql);
    else
      lastResult = new Integer(executeUpdate(sql));

    boolean retVal = getLastResultType();
    mLog.logJDBCReturnValue(this,"execute",new Boolean(retVal));
    return retVal;
  }

  /**
   * Only a result set stored by execute is returned; after a plain executeQuery, lastResult stays
   * null and this returns null.
   */
  public java.sql.ResultSet getResultSet() throws SQLException
  {
    mLog.logJDBCMethodCall(this,"getResultSet",null);
    java.sql.ResultSet retVal;
    if(getLastResultType())
      retVal = (java.sql.ResultSet)lastResult;
    else
      retVal = null;

    mLog.logJDBCReturnValue(this,"getResultSet",retVal);
    return retVal;
  }

  /**
   * Returns -1 when lastResult is a result set or empty. After execute runs an update that touches
   * 3 rows, it returns 3.
   */
  public int getUpdateCount() throws SQLException
  {
    mLog.logJDBCMethodCall(this,"getUpdateCount",null);
    int retVal;
    if (getLastResultType() || lastResult == null)
      retVal = -1;
    else
      retVal = ((Integer)lastResult).intValue();

    mLog.logJDBCReturnValue(this,"getUpdateCount",new Integer(retVal));
    return retVal;
  }

  /**
   * Clears both the open result set and lastResult, so getResultSet then returns null and
   * getUpdateCount returns -1, which signals that no results remain.
   */
  public boolean getMoreResults() throws SQLException
  {
    mLog.logJDBCMethodCall(this,"getMoreResults",null);
    closeCurrentResultSet();
    lastResult  = null;
    mLog.logJDBCReturnValue(this,"getMoreResults",new Boolean(false));
    return false;   // no more result sets
  }

  public void setFetchDirection(int direction) throws SQLException
  {
    mLog.logJDBCMethodCall(this,"setFetchDirection",new Object[]{new Integer(direction)});
    // Rejects unsupported directions before the value is stored.
    ResultSet.testFetchDirection(direction);
    mFetchDirection = direction;
    mLog.logJDBCReturnValue(this,"setFetchDirection",null);
  }

  public int getFetchDirection() throws SQLException
  {
    mLog.logJDBCMethodCall(this,"getFetchDirection",null);
    mLog.logJDBCReturnValue(this,"getFetchDirection",new Integer(mFetchDirection));
    return mFetchDirection;
  }

  public void setFetchSize(int rows) throws SQLException
  {
    mLog.logJDBCMethodCall(this,"setFetchSize",new Object[]{new Integer(rows)});
    int aMaxRows = getMaxRows();
    // Allows 0 up to maxRows when a limit is set, and any non-negative value when maxRows is 0.
    // With maxRows 50, a request for 60 raises error 30202.
    if(rows<0 || (aMaxRows!=0 && rows>getMaxRows()))
    {
      throw TBException.getTBException(30202, new String[]{Integer.toString(rows)});
    }
    mFetchSize= rows;
    mLog.logJDBCReturnValue(this,"setFetchSize",null);
  }

  public int getFetchSize() throws SQLException
  {
    mLog.logJDBCMethodCall(this,"getFetchSize",null);
    mLog.logJDBCReturnValue(this,"getFetchSize",new Integer(mFetchSize));
    return mFetchSize;
  }

  public int getResultSetConcurrency() throws SQLException
  {
    mLog.logJDBCMethodCall(this,"getResultSetConcurrency",null);

    mLog.logJDBCReturnValue(this,"getResultSetConcurrency",new Integer(mResultSetConcurrency));
    return mResultSetConcurrency;
  }

  public int getResultSetType() throws SQLException
  {
    mLog.logJDBCMethodCall(this,"getResultSetType",null);
    mLog.logJDBCReturnValue(this,"getResultSetType",new Integer(mResultSetType));
    return mResultSetType;
  }

  /**
   * Batches are unsupported: addBatch, clearBatch and executeBatch each log the call and then
   * raise TBException 30203.
   */
  public void addBatch(String sql) throws SQLException
  {
    mLog.logJDBCMethodCall(this,"addBatch",new Object[]{sql});
    throw new TBException(30203);
  }

  public void clearBatch() throws SQLException
  {
    mLog.logJDBCMethodCall(this,"clearBatch",null);

    throw new TBException(30203);
  }

  public int[] executeBatch() throws SQLException
  {
    mLog.logJDBCMethodCall(this,"executeBatch",null);

    throw new TBException(30203);
  }

  /**
   * Returns the JDBC connection associated with this statement.
   * @return Connection
   * @throws SQLException
   */
  public java.sql.Connection getConnection() throws SQLException
  {
    mLog.logJDBCMethodCall(this,"getConnection",null);

    // Returns the JDBC-level connection object held by the ConnectionControl, not the underlying
    // TBX connection.
    Connection aCon = connectionControl.getJDBCConnection();
    mLog.logJDBCReturnValue(this,"getConnection",aCon);
    return aCon;

  }

  // JDBC 3.0 and later: not offered by this driver
  public boolean getMoreResults(int current) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public java.sql.ResultSet getGeneratedKeys() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int executeUpdate(String sql, int[] columnIndexes) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int executeUpdate(String sql, String[] columnNames) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean execute(String sql, int autoGeneratedKeys) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean execute(String sql, int[] columnIndexes) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean execute(String sql, String[] columnNames) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getResultSetHoldability() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setPoolable(boolean poolable) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void closeOnCompletion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean isClosed() throws SQLException { return closed; }
  public boolean isPoolable() throws SQLException { return false; }
  public boolean isCloseOnCompletion() throws SQLException { return false; }
  /**
   * Unwraps only to interfaces or classes that this statement itself implements; any other class
   * gives a SQLException.
   */
  public <T> T unwrap(Class<T> iface) throws SQLException { if (isWrapperFor(iface)) return iface.cast(this); throw new SQLException("not a wrapper for " + iface.getName()); }
  public boolean isWrapperFor(Class<?> iface) throws SQLException { return iface.isInstance(this); }
}
