/*
 * Presents a TBX cursor as a forward-only, read-only JDBC ResultSet. next advances the cursor and
 * counts rows against maxRows. Every column getter goes through getValue, which refuses reads once
 * that limit has cut the rows off, records nullness for wasNull and returns the cursor's TBObject
 * for conversion. The constructor registers the cursor with its ConnectionControl. close
 * unregisters it, then asks for an auto commit unless the result set belongs to a metadata query.
 * Scrolling and update methods throw.
 */
package peltanex.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

import peltanex.tbx.TBException;
import peltanex.tbx.TBXCursorIf;
import peltanex.tbx.types.helpers.TBObject;

/**
 * Result set of a query, read row by row through its TBX cursor. Only forward-only, read-only
 * result sets are produced. Columns are 1-based.
 */
public class ResultSet
    implements java.sql.ResultSet
{
  /**
   * Receives addCursor in the constructor, and removeCursor and tryAutoCommit in close.
   */
  private ConnectionControl connectionControl;
  private TBXCursorIf       cursor;
  private int               maxRows;          // 0-unlimited
  private int               maxFieldSize;     // 0-unlimited
  /**
   * Registered with connectionControl together with the cursor, and handed back by getCursorName.
   */
  private String            cursorName;
  private Statement         statement;
  private TBJDBCLog         mLog;

  /**
   * Rows delivered by next; compared with maxRows.
   */
  private int     rowCount = 0;
  /**
   * Set when next stops at maxRows: the rows after it are dropped and no row is current.
   */
  private boolean maxRowsReached = false;
  /**
   * Overwritten by getValue on every column read, so wasNull always answers for the column read
   * last, whatever getter read it.
   */
  private boolean lastWasNull = false;
  /**
   * Makes close act only once. A second call neither closes the cursor again nor triggers another
   * auto commit.
   */
  private boolean closed = false;
  /**
   * A result set of a DatabaseMetaData query does not trigger auto commit on close.
   */
  private boolean metaDataResult = false;
  /**
   * Only validated and stored by setFetchSize and returned by getFetchSize; no other method reads
   * it.
   */
  private int     mFetchSize = 0;
  /**
   * Created on the first getMetaData call and returned again afterwards.
   */
  private ResultSetMetaData mMetaData;
  /**
   * getWarnings returns what this queue holds, and clearWarnings empties it.
   */
  private SQLWarningQueue   mWarningQueue = new SQLWarningQueue();

  public ResultSet(ConnectionControl connectionControl, TBXCursorIf cursor, int maxRows, int maxFieldSize,
                   String cursorName, Statement statement, TBJDBCLog aLog)
      throws SQLException
  {
    mLog = aLog;
    // The int arguments are boxed because the log takes an Object array.
    mLog.logJDBCMethodCall(this,null,new Object[]{connectionControl, cursor, new Integer(maxRows),
                                                  new Integer(maxFieldSize), cursorName, statement});
    this.connectionControl = connectionControl;
    this.cursor            = cursor;
    this.maxRows           = maxRows;
    this.maxFieldSize      = maxFieldSize;
    this.cursorName        = cursorName;
    this.statement         = statement;
    // The name lets positioned updates and deletes find this cursor.
    connectionControl.addCursor(cursor, cursorName);
    mLog.logJDBCReturnValue(this,null,null);
  }

  /**
   * When true, close skips the auto commit request.
   */
  protected void setMetaDataResult(boolean isMetaDataResult)
  {
    metaDataResult = isMetaDataResult;
  }

  /**
   * Gives the constant's name for logging, or the plain number for any other value. For example,
   * 1003 gives "TYPE_FORWARD_ONLY" and 7 gives "7".
   */
  public static String getTypeDesc(int resultSetType)
  {
    switch (resultSetType)
    {
      case TYPE_FORWARD_ONLY:       return "TYPE_FORWARD_ONLY";
      case TYPE_SCROLL_INSENSITIVE: return "TYPE_SCROLL_INSENSITIVE";
      case TYPE_SCROLL_SENSITIVE:   return "TYPE_SCROLL_SENSITIVE";
      default:                      return Integer.toString(resultSetType);
    }
  }

  /**
   * Works like getTypeDesc: 1007 gives "CONCUR_READ_ONLY", 1008 gives "CONCUR_UPDATABLE", and any
   * other value gives its number.
   */
  public static String getConcurrencyDesc(int concurrency)
  {
    switch (concurrency)
    {
      case CONCUR_READ_ONLY: return "CONCUR_READ_ONLY";
      case CONCUR_UPDATABLE: return "CONCUR_UPDATABLE";
      default:               return Integer.toString(concurrency);
    }
  }

  /**
   * Accepts the three JDBC fetch directions and refuses any other value with 30200.
   */
  public static void testFetchDirection(int direction) throws SQLException
  {
    // FETCH_FORWARD, FETCH_REVERSE and FETCH_UNKNOWN are 1000, 1001 and 1002. A value such as 999
    // fails, and the number is passed as the message argument.
    if (direction != FETCH_FORWARD && direction != FETCH_REVERSE && direction != FETCH_UNKNOWN)
      throw TBException.getTBException(30200, new String[]{Integer.toString(direction)});
  }

  // ------------------------------ Helpers --------------------------------

  private <T> T ret(String method, T value)
  {
    mLog.logJDBCReturnValue(this, method, value);
    return value;
  }

  /**
   * Returns the value of the column in the current row and remembers whether it is null.
   */
  private TBObject getValue(int columnIndex, String method) throws SQLException
  {
    mLog.logJDBCMethodCall(this, method, new Object[]{new Integer(columnIndex)});
    // After next has stopped at maxRows there is no current row, so every column read fails with
    // 16006 before the cursor is touched.
    if (maxRowsReached)
      throw new TBException(16006);
    // Nullness is read before the value, so wasNull matches the object that is returned.
    lastWasNull = cursor.isNull(columnIndex);
    return cursor.getObject(columnIndex);
  }

  /**
   * True for the character and binary columns maxFieldSize applies to.
   */
  private boolean isLimitedField(int columnIndex) throws SQLException
  {
    // The field size limit applies only when maxFieldSize is above zero and the column's TB type
    // is one of these three codes. All other columns are returned whole.
    int aType = cursor.getColumnTBType(columnIndex);
    return maxFieldSize > 0 && (aType == 4 || aType == 29 || aType == 12);
  }

  /**
   * Logs the call and returns the exception rather than throwing it, so each scrolling method is a
   * single throw statement. readOnly follows the same pattern with 30207.
   */
  private SQLException forwardOnly(String method)
  {
    mLog.logJDBCMethodCall(this, method, null);
    return new TBException(30204);
  }

  private SQLException readOnly(String method)
  {
    mLog.logJDBCMethodCall(this, method, null);
    return new TBException(30207);
  }

  /**
   * Unlike forwardOnly and readOnly, this helper logs nothing.
   */
  private SQLException notSupported()
  {
    return new SQLFeatureNotSupportedException();
  }

  // ------------------------------ Navigation --------------------------------

  public boolean next() throws SQLException
  {
    mLog.logJDBCMethodCall(this, "next", null);
    boolean retVal;
    // Rows beyond maxRows are dropped silently.
    if (maxRows > 0 && rowCount >= maxRows)
    {
      maxRowsReached = true;
      retVal = false;
    }
    else
    {
      // eval advances the cursor. rowCount grows only for rows that were actually delivered, so it
      // never passes maxRows.
      retVal = cursor.eval();
      if (retVal)
        rowCount++;
    }
    return ret("next", new Boolean(retVal));
  }

  public void close() throws SQLException
  {
    mLog.logJDBCMethodCall(this, "close", null);
    if (!closed)
    {
      // Set before the cursor is closed, so a failed close is not retried by a later call.
      closed = true;
      try
      {
        // The finally block removes the cursor from connectionControl even if closing it throws.
        // In that case the exception propagates, and the auto commit below is skipped.
        cursor.close(true);
      }
      finally
      {
        connectionControl.removeCursor(cursor);
      }
      if (!metaDataResult)
        connectionControl.tryAutoCommit(ConnectionControl.CMT_CLOSECURSOR);
    }
    mLog.logJDBCReturnValue(this, "close", null);
  }

  public boolean isClosed() throws SQLException
  {
    // A commit or rollback closes the cursor without this result set.
    return closed || cursor.isClosed();
  }

  public boolean wasNull() throws SQLException
  {
    mLog.logJDBCMethodCall(this, "wasNull", null);
    return ret("wasNull", new Boolean(lastWasNull));
  }

  public boolean isBeforeFirst() throws SQLException
  {
    mLog.logJDBCMethodCall(this, "isBeforeFirst", null);
    // A result set cut off at maxRows is never before the first row, and isAfterLast reports true
    // for it.
    return ret("isBeforeFirst", new Boolean(!maxRowsReached && cursor.isBeforeFirst()));
  }

  public boolean isAfterLast() throws SQLException
  {
    mLog.logJDBCMethodCall(this, "isAfterLast", null);
    return ret("isAfterLast", new Boolean(maxRowsReached || cursor.isAfterLast()));
  }

  public boolean isFirst() throws SQLException
  {
    mLog.logJDBCMethodCall(this, "isFirst", null);
    return ret("isFirst", new Boolean(!maxRowsReached && cursor.isFirst()));
  }

  public boolean isLast() throws SQLException
  {
    mLog.logJDBCMethodCall(this, "isLast", null);
    // A row counts as last only while the cursor is on a row. With a limit, the row numbered
    // maxRows counts as last even when the cursor holds more rows; for example, with maxRows 2 and
    // rowCount 2 this returns true.
    boolean retVal = !maxRowsReached && cursor.isOnRow() && ((maxRows > 0 && rowCount == maxRows) || cursor.isLast());
    return ret("isLast", new Boolean(retVal));
  }

  public int getRow() throws SQLException
  {
    mLog.logJDBCMethodCall(this, "getRow", null);
    // Once the rows are cut off there is no current row, so 0 is returned, as JDBC expects in that
    // case.
    return ret("getRow", new Integer(maxRowsReached ? 0 : cursor.getRow()));
  }

  /**
   * Only next can move this result set. Each of these methods logs the call and throws 30204.
   */
  public void beforeFirst() throws SQLException { throw forwardOnly("beforeFirst"); }
  public void afterLast() throws SQLException { throw forwardOnly("afterLast"); }
  public boolean first() throws SQLException { throw forwardOnly("first"); }
  public boolean last() throws SQLException { throw forwardOnly("last"); }
  public boolean absolute(int row) throws SQLException { throw forwardOnly("absolute"); }
  public boolean relative(int rows) throws SQLException { throw forwardOnly("relative"); }
  public boolean previous() throws SQLException { throw forwardOnly("previous"); }
  public void refreshRow() throws SQLException { throw forwardOnly("refreshRow"); }

  public void setFetchDirection(int direction) throws SQLException
  {
    mLog.logJDBCMethodCall(this, "setFetchDirection", new Object[]{new Integer(direction)});
    // An unknown value fails here with 30200. A known direction other than forward then fails with
    // 30204, the same code the scroll methods use. For example, FETCH_FORWARD passes,
    // FETCH_REVERSE gives 30204 and 5 gives 30200.
    testFetchDirection(direction);
    if (direction != FETCH_FORWARD)
      throw new TBException(30204);
    mLog.logJDBCReturnValue(this, "setFetchDirection", null);
  }

  public int getFetchDirection() throws SQLException
  {
    mLog.logJDBCMethodCall(this, "getFetchDirection", null);
    return ret("getFetchDirection", new Integer(FETCH_FORWARD));
  }

  public void setFetchSize(int rows) throws SQLException
  {
    mLog.logJDBCMethodCall(this, "setFetchSize", new Object[]{new Integer(rows)});
    // Negative sizes are refused, and so is any size above a set maxRows. For example, with
    // maxRows 100 a size of 150 gives 30202, while with maxRows 0 any non-negative size passes.
    if (rows < 0 || (maxRows != 0 && rows > maxRows))
      throw TBException.getTBException(30202, new String[]{Integer.toString(rows)});
    mFetchSize = rows;
    mLog.logJDBCReturnValue(this, "setFetchSize", null);
  }

  public int getFetchSize() throws SQLException
  {
    mLog.logJDBCMethodCall(this, "getFetchSize", null);
    return ret("getFetchSize", new Integer(mFetchSize));
  }

  public int getType() throws SQLException
  {
    mLog.logJDBCMethodCall(this, "getType", null);
    // Fixed values, since the class supports no scrolling and no updates.
    return ret("getType", new Integer(TYPE_FORWARD_ONLY));
  }

  public int getConcurrency() throws SQLException
  {
    mLog.logJDBCMethodCall(this, "getConcurrency", null);
    return ret("getConcurrency", new Integer(CONCUR_READ_ONLY));
  }

  // ------------------------------ Information --------------------------------

  public SQLWarning getWarnings() throws SQLException
  {
    mLog.logJDBCMethodCall(this, "getWarnings", null);
    return ret("getWarnings", mWarningQueue.getWarnings());
  }

  public void clearWarnings() throws SQLException
  {
    mLog.logJDBCMethodCall(this, "clearWarnings", null);
    mWarningQueue.clearWarnings();
    mLog.logJDBCReturnValue(this, "clearWarnings", null);
  }

  public String getCursorName() throws SQLException
  {
    mLog.logJDBCMethodCall(this, "getCursorName", null);
    return ret("getCursorName", cursorName);
  }

  public java.sql.ResultSetMetaData getMetaData() throws SQLException
  {
    mLog.logJDBCMethodCall(this, "getMetaData", null);
    if (mMetaData == null)
      mMetaData = new ResultSetMetaData(cursor.getQueryDescriptor(), mLog);
    return ret("getMetaData", mMetaData);
  }

  public java.sql.Statement getStatement() throws SQLException
  {
    mLog.logJDBCMethodCall(this, "getStatement", null);
    return ret("getStatement", statement);
  }

  /**
   * Column names are compared ignoring case; the first match wins.
   */
  public int findColumn(String columnName) throws SQLException
  {
    mLog.logJDBCMethodCall(this, "findColumn", new Object[]{columnName});
    int aCount = cursor.getColumnCount();
    for (int i = 1; i <= aCount; i++)
    {
      // The cursor's column names are trimmed before comparing, so a padded "ID  " matches "id".
      // An unknown name fails with 30007 and carries the name as the message argument.
      if (cursor.getColumnName(i).trim().equalsIgnoreCase(columnName))
        return ret("findColumn", new Integer(i));
    }
    throw TBException.getTBException(30007, new String[]{columnName});
  }

  // ------------------------------ Getters --------------------------------

  public String getString(int columnIndex) throws SQLException
  {
    String retVal = getValue(columnIndex, "getString").getString();
    // Truncation happens after the value is read and skips nulls. For example, with maxFieldSize
    // 10 a 25-character value comes back as its first 10 characters.
    if (retVal != null && isLimitedField(columnIndex) && retVal.length() > maxFieldSize)
      retVal = retVal.substring(0, maxFieldSize);
    return ret("getString", retVal);
  }

  public byte[] getBytes(int columnIndex) throws SQLException
  {
    byte[] retVal = getValue(columnIndex, "getBytes").getBytes();
    if (retVal != null && isLimitedField(columnIndex) && retVal.length > maxFieldSize)
    {
      // Only the first maxFieldSize bytes are copied into a new array; shorter values are returned
      // as read.
      byte[] aCut = new byte[maxFieldSize];
      System.arraycopy(retVal, 0, aCut, 0, maxFieldSize);
      retVal = aCut;
    }
    return ret("getBytes", retVal);
  }

  public boolean getBoolean(int columnIndex) throws SQLException
  { return ret("getBoolean", new Boolean(getValue(columnIndex, "getBoolean").getBoolean())).booleanValue(); }

  public byte getByte(int columnIndex) throws SQLException
  { return ret("getByte", new Byte(getValue(columnIndex, "getByte").getByte())).byteValue(); }

  public short getShort(int columnIndex) throws SQLException
  { return ret("getShort", new Short(getValue(columnIndex, "getShort").getShort())).shortValue(); }

  public int getInt(int columnIndex) throws SQLException
  { return ret("getInt", new Integer(getValue(columnIndex, "getInt").getInt())).intValue(); }

  public long getLong(int columnIndex) throws SQLException
  { return ret("getLong", new Long(getValue(columnIndex, "getLong").getLong())).longValue(); }

  public float getFloat(int columnIndex) throws SQLException
  { return ret("getFloat", new Float(getValue(columnIndex, "getFloat").getFloat())).floatValue(); }

  public double getDouble(int columnIndex) throws SQLException
  { return ret("getDouble", new Double(getValue(columnIndex, "getDouble").getDouble())).doubleValue(); }

  public BigDecimal getBigDecimal(int columnIndex) throws SQLException
  { return ret("getBigDecimal", getValue(columnIndex, "getBigDecimal").getBigDecimal()); }

  /**
   * @deprecated
   */
  public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
  {
    BigDecimal retVal = getValue(columnIndex, "getBigDecimal").getBigDecimal();
    // The scale is applied with HALF_UP rounding, so 2.345 at scale 2 becomes 2.35; null stays
    // null.
    return ret("getBigDecimal", retVal == null ? null : retVal.setScale(scale, RoundingMode.HALF_UP));
  }

  public java.sql.Date getDate(int columnIndex) throws SQLException
  { return ret("getDate", getValue(columnIndex, "getDate").getDate()); }

  public java.sql.Time getTime(int columnIndex) throws SQLException
  { return ret("getTime", getValue(columnIndex, "getTime").getTime()); }

  public java.sql.Timestamp getTimestamp(int columnIndex) throws SQLException
  { return ret("getTimestamp", getValue(columnIndex, "getTimestamp").getTimestamp()); }

  // The Calendar is ignored, as in PreparedStatement.
  public java.sql.Date getDate(int columnIndex, Calendar cal) throws SQLException { return getDate(columnIndex); }
  /**
   * These Calendar overloads return exactly what the plain getters return.
   */
  public java.sql.Time getTime(int columnIndex, Calendar cal) throws SQLException { return getTime(columnIndex); }
  public java.sql.Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException { return getTimestamp(columnIndex); }

  public InputStream getAsciiStream(int columnIndex) throws SQLException
  { return ret("getAsciiStream", getValue(columnIndex, "getAsciiStream").getAsciiStream()); }

  /**
   * @deprecated
   */
  public InputStream getUnicodeStream(int columnIndex) throws SQLException
  { return ret("getUnicodeStream", getValue(columnIndex, "getUnicodeStream").getUnicodeStream()); }

  public InputStream getBinaryStream(int columnIndex) throws SQLException
  { return ret("getBinaryStream", getValue(columnIndex, "getBinaryStream").getBinaryStream()); }

  public Reader getCharacterStream(int columnIndex) throws SQLException
  { return ret("getCharacterStream", getValue(columnIndex, "getCharacterStream").getCharacterStream()); }

  public java.sql.Ref getRef(int columnIndex) throws SQLException
  { return ret("getRef", getValue(columnIndex, "getRef").getRef()); }

  public java.sql.Blob getBlob(int columnIndex) throws SQLException
  { return ret("getBlob", getValue(columnIndex, "getBlob").getBlob()); }

  public java.sql.Clob getClob(int columnIndex) throws SQLException
  { return ret("getClob", getValue(columnIndex, "getClob").getClob()); }

  public java.sql.Array getArray(int columnIndex) throws SQLException
  { return ret("getArray", getValue(columnIndex, "getArray").getArray()); }

  /**
   * The Java object follows the column's JDBC type (TBTypeProperties.mapToJDBC). A column without
   * a JDBC type, e.g. a timespan, gives the driver's own TBObject.
   */
  public Object getObject(int columnIndex) throws SQLException
  {
    TBObject aValue = getValue(columnIndex, "getObject");
    // A null column returns null for every column type, before any type mapping is tried.
    if (lastWasNull)
      return ret("getObject", null);
    TBTypeMapEntry aMapEntry = TBTypeProperties.mapToJDBC(cursor.getTSpec(columnIndex));
    Object retVal;
    // A column with no map entry is treated as Types.OTHER and falls through to the default case.
    switch (aMapEntry == null ? Types.OTHER : aMapEntry.getJDBCType())
    {
      case Types.TINYINT:
      case Types.SMALLINT:
      // TINYINT and SMALLINT columns also come back as Integer, not Byte or Short.
      case Types.INTEGER:   retVal = new Integer(aValue.getInt()); break;
      case Types.NUMERIC:   retVal = aValue.getBigDecimal(); break;
      case Types.REAL:      retVal = new Float(aValue.getFloat()); break;
      case Types.DOUBLE:    retVal = new Double(aValue.getDouble()); break;
      case Types.BIT:       retVal = new Boolean(aValue.getBoolean()); break;
      case Types.DATE:      retVal = aValue.getDate(); break;
      case Types.TIME:      retVal = aValue.getTime(); break;
      case Types.TIMESTAMP: retVal = aValue.getTimestamp(); break;
      case Types.LONGVARBINARY: retVal = aValue.getBytes(); break;
      case Types.CHAR:
      // Goes through getString so that maxFieldSize truncation applies. getValue therefore runs
      // and logs a second time, and no getObject return value is logged.
      case Types.VARCHAR:   return getString(columnIndex);
      case Types.NULL:      retVal = null; break;
      default:              retVal = aValue;
    }
    return ret("getObject", retVal);
  }

  /**
   * An empty map is accepted and ignored; any entry is rejected with 30201.
   */
  public Object getObject(int columnIndex, Map map) throws SQLException
  {
    // A null map is accepted as well.
    if (map != null && map.size() > 0)
      throw new TBException(30201);
    return getObject(columnIndex);
  }

  /**
   * Each name form looks up the index with findColumn first, so an unknown name fails with 30007
   * before the row check in getValue.
   */
  public String getString(String columnName) throws SQLException { return getString(findColumn(columnName)); }
  public boolean getBoolean(String columnName) throws SQLException { return getBoolean(findColumn(columnName)); }
  public byte getByte(String columnName) throws SQLException { return getByte(findColumn(columnName)); }
  public short getShort(String columnName) throws SQLException { return getShort(findColumn(columnName)); }
  public int getInt(String columnName) throws SQLException { return getInt(findColumn(columnName)); }
  public long getLong(String columnName) throws SQLException { return getLong(findColumn(columnName)); }
  public float getFloat(String columnName) throws SQLException { return getFloat(findColumn(columnName)); }
  public double getDouble(String columnName) throws SQLException { return getDouble(findColumn(columnName)); }
  public BigDecimal getBigDecimal(String columnName) throws SQLException { return getBigDecimal(findColumn(columnName)); }
  /**
   * @deprecated
   */
  public BigDecimal getBigDecimal(String columnName, int scale) throws SQLException { return getBigDecimal(findColumn(columnName), scale); }
  public byte[] getBytes(String columnName) throws SQLException { return getBytes(findColumn(columnName)); }
  public java.sql.Date getDate(String columnName) throws SQLException { return getDate(findColumn(columnName)); }
  public java.sql.Time getTime(String columnName) throws SQLException { return getTime(findColumn(columnName)); }
  public java.sql.Timestamp getTimestamp(String columnName) throws SQLException { return getTimestamp(findColumn(columnName)); }
  public java.sql.Date getDate(String columnName, Calendar cal) throws SQLException { return getDate(findColumn(columnName), cal); }
  public java.sql.Time getTime(String columnName, Calendar cal) throws SQLException { return getTime(findColumn(columnName), cal); }
  public java.sql.Timestamp getTimestamp(String columnName, Calendar cal) throws SQLException { return getTimestamp(findColumn(columnName), cal); }
  public InputStream getAsciiStream(String columnName) throws SQLException { return getAsciiStream(findColumn(columnName)); }
  /**
   * @deprecated
   */
  public InputStream getUnicodeStream(String columnName) throws SQLException { return getUnicodeStream(findColumn(columnName)); }
  public InputStream getBinaryStream(String columnName) throws SQLException { return getBinaryStream(findColumn(columnName)); }
  public Reader getCharacterStream(String columnName) throws SQLException { return getCharacterStream(findColumn(columnName)); }
  public java.sql.Ref getRef(String columnName) throws SQLException { return getRef(findColumn(columnName)); }
  public java.sql.Blob getBlob(String columnName) throws SQLException { return getBlob(findColumn(columnName)); }
  public java.sql.Clob getClob(String columnName) throws SQLException { return getClob(findColumn(columnName)); }
  public java.sql.Array getArray(String columnName) throws SQLException { return getArray(findColumn(columnName)); }
  public Object getObject(String columnName) throws SQLException { return getObject(findColumn(columnName)); }
  public Object getObject(String columnName, Map map) throws SQLException { return getObject(findColumn(columnName), map); }

  // ------------------------------ Updates: the result set is read only --------------------------------

  public boolean rowUpdated() throws SQLException { return false; }
  /**
   * Always false, because nothing can change a row of this result set.
   */
  public boolean rowInserted() throws SQLException { return false; }
  public boolean rowDeleted() throws SQLException { return false; }

  /**
   * Each update method logs the call and throws 30207, in both its index form and its name form.
   */
  public void insertRow() throws SQLException { throw readOnly("insertRow"); }
  public void updateRow() throws SQLException { throw readOnly("updateRow"); }
  public void deleteRow() throws SQLException { throw readOnly("deleteRow"); }
  public void cancelRowUpdates() throws SQLException { throw readOnly("cancelRowUpdates"); }
  public void moveToInsertRow() throws SQLException { throw readOnly("moveToInsertRow"); }
  public void moveToCurrentRow() throws SQLException { throw readOnly("moveToCurrentRow"); }

  public void updateNull(int columnIndex) throws SQLException { throw readOnly("updateNull"); }
  public void updateBoolean(int columnIndex, boolean x) throws SQLException { throw readOnly("updateBoolean"); }
  public void updateByte(int columnIndex, byte x) throws SQLException { throw readOnly("updateByte"); }
  public void updateShort(int columnIndex, short x) throws SQLException { throw readOnly("updateShort"); }
  public void updateInt(int columnIndex, int x) throws SQLException { throw readOnly("updateInt"); }
  public void updateLong(int columnIndex, long x) throws SQLException { throw readOnly("updateLong"); }
  public void updateFloat(int columnIndex, float x) throws SQLException { throw readOnly("updateFloat"); }
  public void updateDouble(int columnIndex, double x) throws SQLException { throw readOnly("updateDouble"); }
  public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException { throw readOnly("updateBigDecimal"); }
  public void updateString(int columnIndex, String x) throws SQLException { throw readOnly("updateString"); }
  public void updateBytes(int columnIndex, byte[] x) throws SQLException { throw readOnly("updateBytes"); }
  public void updateDate(int columnIndex, java.sql.Date x) throws SQLException { throw readOnly("updateDate"); }
  public void updateTime(int columnIndex, java.sql.Time x) throws SQLException { throw readOnly("updateTime"); }
  public void updateTimestamp(int columnIndex, java.sql.Timestamp x) throws SQLException { throw readOnly("updateTimestamp"); }
  public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException { throw readOnly("updateAsciiStream"); }
  public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException { throw readOnly("updateBinaryStream"); }
  public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException { throw readOnly("updateCharacterStream"); }
  public void updateObject(int columnIndex, Object x, int scale) throws SQLException { throw readOnly("updateObject"); }
  public void updateObject(int columnIndex, Object x) throws SQLException { throw readOnly("updateObject"); }

  public void updateNull(String columnName) throws SQLException { throw readOnly("updateNull"); }
  public void updateBoolean(String columnName, boolean x) throws SQLException { throw readOnly("updateBoolean"); }
  public void updateByte(String columnName, byte x) throws SQLException { throw readOnly("updateByte"); }
  public void updateShort(String columnName, short x) throws SQLException { throw readOnly("updateShort"); }
  public void updateInt(String columnName, int x) throws SQLException { throw readOnly("updateInt"); }
  public void updateLong(String columnName, long x) throws SQLException { throw readOnly("updateLong"); }
  public void updateFloat(String columnName, float x) throws SQLException { throw readOnly("updateFloat"); }
  public void updateDouble(String columnName, double x) throws SQLException { throw readOnly("updateDouble"); }
  public void updateBigDecimal(String columnName, BigDecimal x) throws SQLException { throw readOnly("updateBigDecimal"); }
  public void updateString(String columnName, String x) throws SQLException { throw readOnly("updateString"); }
  public void updateBytes(String columnName, byte[] x) throws SQLException { throw readOnly("updateBytes"); }
  public void updateDate(String columnName, java.sql.Date x) throws SQLException { throw readOnly("updateDate"); }
  public void updateTime(String columnName, java.sql.Time x) throws SQLException { throw readOnly("updateTime"); }
  public void updateTimestamp(String columnName, java.sql.Timestamp x) throws SQLException { throw readOnly("updateTimestamp"); }
  public void updateAsciiStream(String columnName, InputStream x, int length) throws SQLException { throw readOnly("updateAsciiStream"); }
  public void updateBinaryStream(String columnName, InputStream x, int length) throws SQLException { throw readOnly("updateBinaryStream"); }
  public void updateCharacterStream(String columnName, Reader reader, int length) throws SQLException { throw readOnly("updateCharacterStream"); }
  public void updateObject(String columnName, Object x, int scale) throws SQLException { throw readOnly("updateObject"); }
  public void updateObject(String columnName, Object x) throws SQLException { throw readOnly("updateObject"); }

  // ------------------------------ JDBC 3.0 and later: not supported --------------------------------

  public java.net.URL getURL(int columnIndex) throws SQLException { throw notSupported(); }
  /**
   * The JDBC 3.0 and later methods, including getHoldability, throw
   * SQLFeatureNotSupportedException without logging.
   */
  public java.net.URL getURL(String columnLabel) throws SQLException { throw notSupported(); }
  public void updateRef(int columnIndex, java.sql.Ref x) throws SQLException { throw notSupported(); }
  public void updateRef(String columnLabel, java.sql.Ref x) throws SQLException { throw notSupported(); }
  public void updateBlob(int columnIndex, java.sql.Blob x) throws SQLException { throw notSupported(); }
  public void updateBlob(String columnLabel, java.sql.Blob x) throws SQLException { throw notSupported(); }
  public void updateClob(int columnIndex, java.sql.Clob x) throws SQLException { throw notSupported(); }
  public void updateClob(String columnLabel, java.sql.Clob x) throws SQLException { throw notSupported(); }
  public void updateArray(int columnIndex, java.sql.Array x) throws SQLException { throw notSupported(); }
  public void updateArray(String columnLabel, java.sql.Array x) throws SQLException { throw notSupported(); }
  public java.sql.RowId getRowId(int columnIndex) throws SQLException { throw notSupported(); }
  public java.sql.RowId getRowId(String columnLabel) throws SQLException { throw notSupported(); }
  public void updateRowId(int columnIndex, java.sql.RowId x) throws SQLException { throw notSupported(); }
  public void updateRowId(String columnLabel, java.sql.RowId x) throws SQLException { throw notSupported(); }
  public int getHoldability() throws SQLException { throw notSupported(); }
  public void updateNString(int columnIndex, String nString) throws SQLException { throw notSupported(); }
  public void updateNString(String columnLabel, String nString) throws SQLException { throw notSupported(); }
  public void updateNClob(int columnIndex, java.sql.NClob nClob) throws SQLException { throw notSupported(); }
  public void updateNClob(String columnLabel, java.sql.NClob nClob) throws SQLException { throw notSupported(); }
  public java.sql.NClob getNClob(int columnIndex) throws SQLException { throw notSupported(); }
  public java.sql.NClob getNClob(String columnLabel) throws SQLException { throw notSupported(); }
  public java.sql.SQLXML getSQLXML(int columnIndex) throws SQLException { throw notSupported(); }
  public java.sql.SQLXML getSQLXML(String columnLabel) throws SQLException { throw notSupported(); }
  public void updateSQLXML(int columnIndex, java.sql.SQLXML xmlObject) throws SQLException { throw notSupported(); }
  public void updateSQLXML(String columnLabel, java.sql.SQLXML xmlObject) throws SQLException { throw notSupported(); }
  public String getNString(int columnIndex) throws SQLException { throw notSupported(); }
  public String getNString(String columnLabel) throws SQLException { throw notSupported(); }
  public Reader getNCharacterStream(int columnIndex) throws SQLException { throw notSupported(); }
  public Reader getNCharacterStream(String columnLabel) throws SQLException { throw notSupported(); }
  public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw notSupported(); }
  public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException { throw notSupported(); }
  public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException { throw notSupported(); }
  public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException { throw notSupported(); }
  public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw notSupported(); }
  public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException { throw notSupported(); }
  public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException { throw notSupported(); }
  public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException { throw notSupported(); }
  public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException { throw notSupported(); }
  public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException { throw notSupported(); }
  public void updateClob(int columnIndex, Reader reader, long length) throws SQLException { throw notSupported(); }
  public void updateClob(String columnLabel, Reader reader, long length) throws SQLException { throw notSupported(); }
  public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException { throw notSupported(); }
  public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException { throw notSupported(); }
  public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException { throw notSupported(); }
  public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException { throw notSupported(); }
  public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException { throw notSupported(); }
  public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException { throw notSupported(); }
  public void updateCharacterStream(int columnIndex, Reader x) throws SQLException { throw notSupported(); }
  public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException { throw notSupported(); }
  public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException { throw notSupported(); }
  public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException { throw notSupported(); }
  public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException { throw notSupported(); }
  public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException { throw notSupported(); }
  public void updateClob(int columnIndex, Reader reader) throws SQLException { throw notSupported(); }
  public void updateClob(String columnLabel, Reader reader) throws SQLException { throw notSupported(); }
  public void updateNClob(int columnIndex, Reader reader) throws SQLException { throw notSupported(); }
  public void updateNClob(String columnLabel, Reader reader) throws SQLException { throw notSupported(); }
  /**
   * The typed getObject is refused, unlike the Map form, which accepts an empty map.
   */
  public <T> T getObject(int columnIndex, Class<T> type) throws SQLException { throw notSupported(); }
  public <T> T getObject(String columnLabel, Class<T> type) throws SQLException { throw notSupported(); }

  public <T> T unwrap(Class<T> iface) throws SQLException
  {
    // Only this object itself can be unwrapped: any class or interface it is an instance of.
    // Anything else throws.
    if (iface.isInstance(this))
      return iface.cast(this);
    throw new SQLException("not a wrapper for " + iface.getName());
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException { return iface.isInstance(this); }
}
