package peltanex.jdbc;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

import peltanex.tbx.TBException;
import peltanex.tbx.TBXCursorIf;
import peltanex.tbx.TBXStoredQueryIf;
import peltanex.tbx.types.TypeInfo;
import peltanex.tbx.types.TypeToClass;
import peltanex.tbx.types.helpers.TBObject;

/**
 * A precompiled SQL statement. The statement is stored at the database when
 * this object is created and may be executed repeatedly with different
 * parameter values. A result is either an update count indicating the number
 * of rows affected, or it is a <code>ResultSet</code> object containing the
 * rows materialized as the result of a query.
 * 
 * @see Statement Statement
 * @see ResultSet ResultSet
 */
public class PreparedStatement extends Statement implements java.sql.PreparedStatement
{
   private String statement; // internal String representation of the statement

   private TBXStoredQueryIf storedQuery; // stored query corresponding to this statement

   /**
    * Set once by the constructor. When true, executeUpdate acts through the cursor named by
    * statementCursorName.
    */
   private boolean positionedStatement = false;

   /**
    * Only read when positionedStatement is true. It selects a delete over an update on the
    * cursor's current row.
    */
   private boolean positionedDelete = false;

   private String statementCursorName = null;

   /**
    * Every public method logs its call on entry and its return value on normal exit. A method left
    * by an exception logs no return. Overloads that delegate log both the outer and the inner
    * call.
    */
   private TBJDBCLog mLog;

   public PreparedStatement(ConnectionControl connectionControl, String sql, int resultSetType,
         int resultSetConcurrency, TBJDBCLog aLog) throws java.sql.SQLException
   {
      super(connectionControl, resultSetType, resultSetConcurrency, aLog);
      mLog = aLog;
      mLog.logJDBCMethodCall(this, null, new Object[]
      { connectionControl, sql });
      statement = sql;
      // Parsing happens once, here. Its results decide for the statement's whole life whether
      // executeUpdate goes through a named cursor.
      SQLParser pars = new SQLParser(sql);
      positionedStatement = pars.isPositionedStatement();
      positionedDelete = pars.isPositionedDelete();
      statementCursorName = pars.getCursorName();
      // The query is stored at the database now. Every later parameter setter and execution works
      // on this storedQuery.
      storedQuery = layer.storeQuery(statement, connectionControl.getConnection(), mLog);
      mLog.logJDBCReturnValue(this, null, null);
   }

   /**
    * Releases this object's database and JDBC resources immediately. This method normally need not be explicitly called.
    */
   public void close() throws java.sql.SQLException
   {
      mLog.logJDBCMethodCall(this, "close", null);
      // The statement-level resources are released first, then the stored query at the database.
      super.close();
      storedQuery.close();
      mLog.logJDBCReturnValue(this, "close", null);
   }

   /**
    * Executes this <code>PreparedStatement</code> object and returns the
    * resulting <code>ResultSet</code> object.
    * 
    * @return a <code>ResultSet</code> object containing all of the result
    *         rows of this <code>PreparedStatement</code> object
    * @see ResultSet#next ResultSet.next()
    * @exception SQLException
    *               if a database error or another error occurs
    */

   public java.sql.ResultSet executeQuery() throws java.sql.SQLException
   {
      mLog.logJDBCMethodCall(this, "executeQuery", null);
      // Warnings, the previous result set and lastResult are all reset before anything runs. A
      // failed execution therefore leaves no stale result behind.
      getWarningQueue().clearWarnings();
      closeCurrentResultSet();
      lastResult = null;
      // Here CMT_SELECTQUERY is passed before the cursor is opened. CMT_UPDATEQUERY is passed
      // only on failure.
      connectionControl.tryAutoCommit(ConnectionControl.CMT_SELECTQUERY);
      TBXCursorIf cursor;
      try
      {
         cursor = storedQuery.open(connectionControl.getTransaction());
      }
      catch (SQLException ex)
      {
         // If opening the cursor fails, auto-commit is tried with CMT_UPDATEQUERY. The caller always
         // receives the original exception, even when that attempt itself throws.
         try
         {
            connectionControl.tryAutoCommit(ConnectionControl.CMT_UPDATEQUERY);
         }
         catch (Throwable e)
         {
            // the original error is rethrown
            throw ex;
         }
         throw ex;
      }

      // The new result set takes the statement's maxRows, maxFieldSize and cursorName. Registering
      // it as current lets the next execution or close release it.
      ResultSet retVal = new ResultSet(connectionControl, cursor, maxRows, maxFieldSize, cursorName, this, mLog);
      setCurrentResultSet(retVal);

      mLog.logJDBCReturnValue(this, "executeQuery", retVal);
      return retVal;
   }

   /**
    * Executes an SQL statement. The statement may be an SQL DML statement like
    * INSERT, UPDATE or DELETE or an SQL statement that returns nothing like
    * CREATE TABLE. If returned results are desired, use
    * <code>executeQuery</code> instead.
    * 
    * @return either the row count for INSERT, UPDATE or DELETE or 0 for SQL
    *         statements that return nothing
    * @see #executeQuery
    * @exception SQLException
    *               if a database error or another error occurs
    */

   public int executeUpdate() throws java.sql.SQLException
   {
      Object res;
      mLog.logJDBCMethodCall(this, "executeUpdate", null);
      getWarningQueue().clearWarnings();
      closeCurrentResultSet();
      lastResult = null;

      // A positioned statement never runs through the transaction or the auto-commit calls. It
      // acts on the row the named cursor currently stands on.
      if (positionedStatement)
      {
         // The cursor is looked up by its upper-cased name, so the name in the SQL matches
         // regardless of case.
         TBXCursorIf destCursor = connectionControl.getCursorByName(statementCursorName.toUpperCase(), true);
         if (positionedDelete)
         {
            destCursor.deletePositionedStored(storedQuery);
         }
         else
         {
            destCursor.updatePositionedStored(storedQuery);
         }
         // A positioned update or delete always reports one affected row, without asking the
         // cursor.
         res = new Integer(1);
      }
      else
      {
         // The same CMT_UPDATEQUERY is passed before the run, after a failed run and after a successful
         // run.
         connectionControl.tryAutoCommit(ConnectionControl.CMT_UPDATEQUERY);
         try
         {
            res = storedQuery.run(connectionControl.getTransaction());
         }
         catch (SQLException ex)
         {
            // If this auto-commit attempt fails as well, its error is dropped and the original
            // SQLException from run is the one thrown.
            try
            {
               connectionControl.tryAutoCommit(ConnectionControl.CMT_UPDATEQUERY);
            }
            catch (Throwable e)
            {
               // the original error is rethrown
               throw ex;
            }
            throw ex;
         }
         connectionControl.tryAutoCommit(ConnectionControl.CMT_UPDATEQUERY);
      }
      int retVal = 0;
      // A null result from run counts as 0 rows. Any result that is not an Integer fails with
      // 30009.
      if (res != null)
      {
         try
         {
            retVal = ((Integer) res).intValue();
         }
         catch (ClassCastException ex)
         {
            throw new TBException(30009);
         }
      }
      mLog.logJDBCReturnValue(this, "executeUpdate", new Integer(retVal));
      return retVal;
   }

   /**
    * Sets a parameter to SQL NULL.
    * 
    * Note: You must specify the parameter's SQL type.
    * 
    * @param parameterIndex
    *           the first parameter is 1, the second is 2, ...
    * @param sqlType
    *           SQL type code defined by <code>java.sql.Types</code>
    * @exception SQLException
    *               if a database error occurs
    */

   public void setNull(int parameterIndex, int sqlType) throws java.sql.SQLException
   {
      mLog.logJDBCMethodCall(this, "setNull", new Object[]
      { new Integer(parameterIndex), new Integer(sqlType) });
      TBTypeMapEntry aMapEntry = TBTypeProperties.mapToTB(sqlType);
      // A sqlType with no mapping falls back to TB type 15, so setNull never fails for an unknown
      // type code.
      int aTBType = 15;
      if (aMapEntry != null)
      {
         aTBType = aMapEntry.getTBType();
      }

      storedQuery.setNull(parameterIndex, aTBType);
      mLog.logJDBCReturnValue(this, "setNull", null);
   }

   /**
    * Sets a parameter to a Java <code>boolean</code> value.
    * 
    * The driver converts this to an SQL <code>Boolean</code> value when it
    * sends it to the database.
    * 
    * @param parameterIndex
    *           the first parameter is 1, the second is 2, ...
    * @param x
    *           the parameter value
    * @exception SQLException
    *               if a database error occurs
    */

   public void setBoolean(int parameterIndex, boolean x) throws java.sql.SQLException
   {
      mLog.logJDBCMethodCall(this, "setBoolean", new Object[]
      { new Integer(parameterIndex), new Boolean(x) });
      // The fixed-type setters share one pattern. They get the preferred wrapper for a JDBC type
      // through the connection's char encoding factory, fill it, and bind it by index. A later
      // call for the same index replaces the earlier value.
      TBObject aTBWrapper = TBTypeProperties.getPreferedTBObject(java.sql.Types.BIT, mCharEncodingFactory);

      aTBWrapper.setBoolean(x);
      storedQuery.setObject(parameterIndex, aTBWrapper);
      mLog.logJDBCReturnValue(this, "setBoolean", null);
   }

   /**
    * Sets a parameter to a Java <code>byte</code> value.
    * 
    * The driver converts this to an SQL <code>Byte</code> value when it sends
    * it to the database.
    * 
    * @param parameterIndex
    *           the first parameter is 1, the second is 2, ...
    * @param x
    *           the parameter value
    * @exception SQLException
    *               if a database error occurs
    */

   public void setByte(int parameterIndex, byte x) throws java.sql.SQLException
   {
      mLog.logJDBCMethodCall(this, "setByte", new Object[]
      { new Integer(parameterIndex), new Byte(x) });
      TBObject aTBWrapper = TBTypeProperties.getPreferedTBObject(java.sql.Types.TINYINT, mCharEncodingFactory);

      aTBWrapper.setByte(x);
      storedQuery.setObject(parameterIndex, aTBWrapper);
      mLog.logJDBCReturnValue(this, "setByte", null);
   }

   /**
    * Sets a parameter to a Java <code>short</code> value.
    * 
    * The driver converts this to an SQL <code>Short</code> value when it sends
    * it to the database.
    * 
    * @param parameterIndex
    *           the first parameter is 1, the second is 2, ...
    * @param x
    *           the parameter value
    * @exception SQLException
    *               if a database error occurs
    */

   public void setShort(int parameterIndex, short x) throws java.sql.SQLException
   {
      mLog.logJDBCMethodCall(this, "setShort", new Object[]
      { new Integer(parameterIndex), new Short(x) });
      TBObject aTBWrapper = TBTypeProperties.getPreferedTBObject(java.sql.Types.SMALLINT, mCharEncodingFactory);

      aTBWrapper.setShort(x);
      storedQuery.setObject(parameterIndex, aTBWrapper);
      mLog.logJDBCReturnValue(this, "setShort", null);
   }

   /**
    * Sets a parameter to a Java <code>int</code> value.
    * 
    * The driver converts this to an SQL <code>INTEGER</code> value when it
    * sends it to the database.
    * 
    * @param parameterIndex
    *           the first parameter is 1, the second is 2, ...
    * @param x
    *           the parameter value
    * @exception SQLException
    *               if a database error occurs
    */

   public void setInt(int parameterIndex, int x) throws java.sql.SQLException
   {
      mLog.logJDBCMethodCall(this, "setInt", new Object[]
      { new Integer(parameterIndex), new Integer(x) });
      TBObject aTBWrapper = TBTypeProperties.getPreferedTBObject(java.sql.Types.INTEGER, mCharEncodingFactory);

      aTBWrapper.setInt(x);
      storedQuery.setObject(parameterIndex, aTBWrapper);
      mLog.logJDBCReturnValue(this, "setInt", null);
   }

   /**
    * Sets a parameter to a Java <code>long</code> value.
    * 
    * The driver converts this to an SQL <code>BIGINT</code> value when it
    * sends it to the database.
    * 
    * @param parameterIndex
    *           the first parameter is 1, the second is 2, ...
    * @param x
    *           the parameter value
    * @exception SQLException
    *               if a database error occurs
    */

   public void setLong(int parameterIndex, long x) throws java.sql.SQLException
   {
      mLog.logJDBCMethodCall(this, "setLong", new Object[]
      { new Integer(parameterIndex), new Long(x) });
      TBObject aTBWrapper = TBTypeProperties.getPreferedTBObject(java.sql.Types.BIGINT, mCharEncodingFactory);

      aTBWrapper.setLong(x);
      storedQuery.setObject(parameterIndex, aTBWrapper);
      mLog.logJDBCReturnValue(this, "setLong", null);
   }

   /**
    * Sets a parameter to a Java <code>float</code> value.
    * 
    * The driver converts this to an SQL <code>FLOAT</code> value when it sends
    * it to the database.
    * 
    * @param parameterIndex
    *           the first parameter is 1, the second is 2, ...
    * @param x
    *           the parameter value
    * @exception SQLException
    *               if a database error occurs
    */

   public void setFloat(int parameterIndex, float x) throws java.sql.SQLException
   {
      mLog.logJDBCMethodCall(this, "setFloat", new Object[]
      { new Integer(parameterIndex), new Float(x) });
      TBObject aTBWrapper = TBTypeProperties.getPreferedTBObject(java.sql.Types.FLOAT, mCharEncodingFactory);

      aTBWrapper.setFloat(x);
      storedQuery.setObject(parameterIndex, aTBWrapper);
      mLog.logJDBCReturnValue(this, "setFloat", null);
   }

   /**
    * Sets a parameter to a Java <code>double</code> value.
    * 
    * The driver converts this to an SQL <code>DOUBLE</code> value when it
    * sends it to the database.
    * 
    * @param parameterIndex
    *           the first parameter is 1, the second is 2, ...
    * @param x
    *           the parameter value
    * @exception SQLException
    *               if a database error occurs
    */

   public void setDouble(int parameterIndex, double x) throws java.sql.SQLException
   {
      mLog.logJDBCMethodCall(this, "setDouble", new Object[]
      { new Integer(parameterIndex), new Double(x) });
      TBObject aTBWrapper = TBTypeProperties.getPreferedTBObject(java.sql.Types.DOUBLE, mCharEncodingFactory);
      aTBWrapper.setDouble(x);
      storedQuery.setObject(parameterIndex, aTBWrapper);
      mLog.logJDBCReturnValue(this, "setDouble", null);
   }

   /**
    * Sets a parameter to a <code>java.math.BigDecimal</code> value.
    * 
    * The driver converts this to an SQL <code>NUMERIC</code> value when it
    * sends it to the database.
    * 
    * @param parameterIndex
    *           the first parameter is 1, the second is 2, ...
    * @param x
    *           the parameter value
    * @exception SQLException
    *               if a database error occurs
    */

   public void setBigDecimal(int parameterIndex, java.math.BigDecimal x) throws java.sql.SQLException
   {
      mLog.logJDBCMethodCall(this, "setBigDecimal", new Object[]
      { new Integer(parameterIndex), x });
      TBObject aTBWrapper = TBTypeProperties.getPreferedTBObject(java.sql.Types.NUMERIC, mCharEncodingFactory);
      aTBWrapper.setBigDecimal(x);
      storedQuery.setObject(parameterIndex, aTBWrapper);
      mLog.logJDBCReturnValue(this, "setBigDecimal", null);
   }

   /**
    * Sets a parameter to a Java <code>String</code> value.
    * 
    * The driver converts this to an SQL <code>VARCHAR</code> or
    * <code>LONGVARCHAR</code> value (depending on the argument's size
    * relative to the driver's limits on <code>VARCHAR</code> values) when it
    * sends it to the database.
    * 
    * @param parameterIndex
    *           the first parameter is 1, the second is 2, ...
    * @param x
    *           the parameter value
    * @exception SQLException
    *               if a database error occurs
    */

   public void setString(int parameterIndex, String x) throws java.sql.SQLException
   {
      mLog.logJDBCMethodCall(this, "setString", new Object[]
      { new Integer(parameterIndex), x });
      TypeInfo aInfo = null;
      TBObject aTBWrapper = null;
      try
      {
         aTBWrapper = TBTypeProperties.getPreferedTBObject(java.sql.Types.VARCHAR, mCharEncodingFactory);
         aInfo = TypeInfo.createTypeInfo(aTBWrapper.getTBType(), null);
      }
      catch (SQLException ex)
      {
      }

      // VARCHAR is kept only if its type info could be built and the string fits. With a maximum
      // precision of N, a string of N characters stays VARCHAR and one of N+1 switches to
      // LONGVARCHAR. If either lookup throws, the code also falls back to LONGVARCHAR.
      if (aInfo == null || x != null && aInfo.getMaxprec() < x.length())
      {
         // To long :-(
         aTBWrapper = TBTypeProperties.getPreferedTBObject(java.sql.Types.LONGVARCHAR, mCharEncodingFactory);
      }
      aTBWrapper.setString(x);
      storedQuery.setObject(parameterIndex, aTBWrapper);
      mLog.logJDBCReturnValue(this, "setString", null);
   }

   /**
    * Sets a parameter to a Java array of bytes.
    * 
    * The driver converts this to an SQL <code>VARBINARY</code> or
    * <code>LONGVARBINARY</code> (depending on the argument's size relative to
    * the driver's limits on <code>VARBINARY</code> values) when it sends it
    * to the database
    * 
    * @param parameterIndex
    *           the first parameter is 1, the second is 2, ...
    * @param x
    *           the parameter value
    * @exception SQLException
    *               if a database error occurs
    */

   public void setBytes(int parameterIndex, byte x[]) throws java.sql.SQLException
   {
     // Only the array's length is logged, not its contents.
     mLog.logJDBCMethodCall(this, "setBytes", new Object[] { new Integer(parameterIndex), "byte x[] of " + "length " + (x == null ? "null" : x.length) });
     TypeInfo aInfo = null;
     TBObject aTBWrapper = null;
     try {
    	 aTBWrapper = TBTypeProperties.getPreferedTBObject(java.sql.Types.VARBINARY, mCharEncodingFactory);
         aInfo = TypeInfo.createTypeInfo(aTBWrapper.getTBType(), null);
     } catch (SQLException ex) {
     }

     // Same rule as setString, counting bytes: an array exactly as long as the VARBINARY maximum
     // precision stays VARBINARY, and one byte more switches to LONGVARBINARY.
     if (aInfo == null || x != null && aInfo.getMaxprec() < x.length) {
    	 // To long :-(
         aTBWrapper = TBTypeProperties.getPreferedTBObject(java.sql.Types.LONGVARBINARY, mCharEncodingFactory);
     }
     aTBWrapper.setBytes(x);
     storedQuery.setObject(parameterIndex, aTBWrapper);
     mLog.logJDBCReturnValue(this, "setBytes", null);
   }

   /**
    * Sets a parameter to a <code>java.sql.Date</code> value.
    * 
    * The driver converts this to an SQL <code>DATE</code> value when it sends
    * it to the database.
    * 
    * @param parameterIndex
    *           the first parameter is 1, the second is 2, ...
    * @param x
    *           the parameter value
    * @exception SQLException
    *               if a database error occurs
    */

   public void setDate(int parameterIndex, java.sql.Date x) throws java.sql.SQLException
   {
      mLog.logJDBCMethodCall(this, "setDate", new Object[]
      { new Integer(parameterIndex), x });
      TBObject aTBWrapper = TBTypeProperties.getPreferedTBObject(java.sql.Types.DATE, mCharEncodingFactory);
      aTBWrapper.setDate(x);
      storedQuery.setObject(parameterIndex, aTBWrapper);
      mLog.logJDBCReturnValue(this, "setDate", null);
   }

   /**
    * Sets a parameter to a <code>java.sql.Time</code> value.
    * 
    * The driver converts this to an SQL <code>TIME</code> value when it
    * sends it to the database.
    * 
    * @param parameterIndex
    *           the first parameter is 1, the second is 2, ...
    * @param x
    *           the parameter value
    * @exception SQLException
    *               if a database error occurs
    */

   public void setTime(int parameterIndex, java.sql.Time x) throws java.sql.SQLException
   {
      mLog.logJDBCMethodCall(this, "setTime", new Object[]
      { new Integer(parameterIndex), x });
      TBObject aTBWrapper = TBTypeProperties.getPreferedTBObject(java.sql.Types.TIME, mCharEncodingFactory);
      aTBWrapper.setTime(x);
      storedQuery.setObject(parameterIndex, aTBWrapper);
      mLog.logJDBCReturnValue(this, "setTime", null);
   }

   /**
    * Sets a parameter to a <code>java.sql.Timestamp</code> value.
    * 
    * The driver
    * converts this to an SQL <code>TIMESTAMP</code> value when it sends it to
    * the database.
    * 
    * @param parameterIndex
    *           the first parameter is 1, the second is 2, ...
    * @param x
    *           the parameter value
    * @exception SQLException
    *               if a database error occurs
    */

   public void setTimestamp(int parameterIndex, java.sql.Timestamp x) throws java.sql.SQLException
   {
      mLog.logJDBCMethodCall(this, "setTimestamp", new Object[]
      { new Integer(parameterIndex), x });
      TBObject aTBWrapper = TBTypeProperties.getPreferedTBObject(java.sql.Types.TIMESTAMP, mCharEncodingFactory);
      aTBWrapper.setTimestamp(x);
      storedQuery.setObject(parameterIndex, aTBWrapper);
      mLog.logJDBCReturnValue(this, "setTimestamp", null);
   }

   /**
    * Sets a parameter to a String from a given ASCII <code>Stream</code>.
    * 
    * The driver will
    * read the required number of bytes from the <code>Stream</code> and send
    * them to the database as the parameter's expected type, or as a
    * <code>VARCHAR</code> or <code>LONG VARCHAR</code> if that type is unknown.
    * 
    * @param parameterIndex
    *           the first parameter is 1, the second is 2, ...
    * @param x
    *           the Java input ASCII stream
    * @param length
    *           the length of the stream in bytes
    * @exception SQLException
    *               if a database error occurs
    */

   public void setAsciiStream(int parameterIndex, java.io.InputStream x, int length) throws java.sql.SQLException
   {
      mLog.logJDBCMethodCall(this, "setAsciiStream", new Object[]
      { new Integer(parameterIndex), x, new Integer(length) });

      // The type the stored query expects for this parameter is preferred. The length-based
      // VARCHAR or LONGVARCHAR choice applies only if no wrapper can be made for that type.
      int type = storedQuery.getExpectedType(parameterIndex);
      TBObject aTBWrapper = null;
      try
      {
         aTBWrapper = TypeToClass.getInstance(type, mCharEncodingFactory);
      }
      catch (SQLException ex)
      {
      }

      if (aTBWrapper == null)
      {
         TypeInfo aInfo = null;
         try
         {
            aTBWrapper = TBTypeProperties.getPreferedTBObject(java.sql.Types.VARCHAR, mCharEncodingFactory);
            aInfo = TypeInfo.createTypeInfo(aTBWrapper.getTBType(), null);
         }
         catch (SQLException ex)
         {
         }

         // An ASCII stream's length in bytes is compared directly with the maximum precision in
         // characters.
         if (aInfo == null || aInfo.getMaxprec() < length)
         {
            // To long :-(
            aTBWrapper = TBTypeProperties.getPreferedTBObject(java.sql.Types.LONGVARCHAR, mCharEncodingFactory);
         }
      }
      aTBWrapper.setAsciiStream(x, length);
      storedQuery.setObject(parameterIndex, aTBWrapper);
      mLog.logJDBCReturnValue(this, "setAsciiStream", null);
   }

   /**
    * Helper method for the unicode and character stream methods
    * 
    * @param parameterIndex
    * @param length
    * @return a wrapper for the parameter's expected type, or a character wrapper
    *         fitting the given length if that type is unknown
    * @throws SQLException
    */
   private TBObject getUnicodeWrapper(int parameterIndex, int length) throws SQLException
   {
      TBObject aTBWrapper = null;

      // The expected type from the stored query wins. A failure to build a wrapper for it is
      // swallowed and handled by the fallback below.
      int type = storedQuery.getExpectedType(parameterIndex);
      try
      {
         aTBWrapper = TypeToClass.getInstance(type, mCharEncodingFactory);
      }
      catch (SQLException ex)
      {
      }

      if (aTBWrapper == null)
      {
         TypeInfo aInfo = null;
         try
         {
            aTBWrapper = TBTypeProperties.getPreferedTBObject(java.sql.Types.VARCHAR, mCharEncodingFactory);
            aInfo = TypeInfo.createTypeInfo(aTBWrapper.getTBType(), null);
         }
         catch (SQLException ex)
         {
         }
         // Callers pass length in characters, so the VARCHAR limit is compared with a character
         // count.
         if (aInfo == null || aInfo.getMaxprec() < length)
         {
            // To long :-(
            aTBWrapper = TBTypeProperties.getPreferedTBObject(java.sql.Types.LONGVARCHAR, mCharEncodingFactory);
         }
      }
      return aTBWrapper;

   }

   /**
    * Sets a parameter to a String from a given Unicode <code>Stream</code>.
    * 
    * The
    * driver will read the required number of bytes from the
    * <code>Stream</code> and send them to the database.
    * 
    * @param parameterIndex
    *           the first parameter is 1, the second is 2, ...
    * @param x
    *           the Java input Unicode stream
    * @param length
    *           the length of the stream in bytes
    * @exception SQLException
    *               if a database error occurs
    */
   public void setUnicodeStream(int parameterIndex, java.io.InputStream x, int length) throws java.sql.SQLException
   {
      mLog.logJDBCMethodCall(this, "setUnicodeStream", new Object[]
      { new Integer(parameterIndex), x, new Integer(length) });

      // length counts bytes, while the wrapper choice compares characters, so it is halved with
      // integer division: 8000 bytes are checked as 4000 characters, and 8001 bytes also as 4000.
      TBObject aTBWrapper = getUnicodeWrapper(parameterIndex, length / 2);

      aTBWrapper.setUnicodeStream(x, length);
      storedQuery.setObject(parameterIndex, aTBWrapper);

      mLog.logJDBCReturnValue(this, "setUnicodeStream", null);
   }

   /**
    * Sets a parameter to the content of a given binary <code>Stream</code>.
    * 
    * The
    * driver will read the required number of bytes from the
    * <code>Stream</code> and send them to the database as the parameter's
    * expected type, or as a <code>LONG VARBINARY</code> if that type is unknown.
    * 
    * @param parameterIndex
    *           the first parameter is 1, the second is 2, ...
    * @param x
    *           the Java input binary stream
    * @param length
    *           the length of the stream in bytes
    * @exception SQLException
    *               if a database error occurs
    */

   public void setBinaryStream(int parameterIndex, java.io.InputStream x, int length) throws java.sql.SQLException
   {
      mLog.logJDBCMethodCall(this, "setBinaryStream", new Object[]
      { new Integer(parameterIndex), x, new Integer(length) });
      int type = storedQuery.getExpectedType(parameterIndex);
      TBObject aTBWrapper = null;
      try
      {
         // Any SQLException here only means there is no wrapper for the expected type, and the
         // fallback below takes over.
         aTBWrapper = TypeToClass.getInstance(type, mCharEncodingFactory);
      }
      catch (SQLException ex)
      {
      }
      // Fall back to a long binary wrapper if the expected type is unknown
      if (aTBWrapper == null)
      {
         // The stream's length plays no part in this fallback: binary streams never try VARBINARY.
         aTBWrapper = TBTypeProperties.getPreferedTBObject(java.sql.Types.LONGVARBINARY, mCharEncodingFactory);
      }
      aTBWrapper.setBinaryStream(x, length);
      storedQuery.setObject(parameterIndex, aTBWrapper);
      mLog.logJDBCReturnValue(this, "setBinaryStream", null);
   }

   /**
    * Clears the current parameter values immediately.
    * <P>
    * In general, parameter values remain in force for repeated use of a
    * statement. Setting a parameter value automatically clears its previous
    * value. However, in some cases it is useful to immediately release the
    * resources used by the current parameter values; this can be done by
    * calling <code>clearParameters</code>.
    * 
    * @exception SQLException
    *               if a database error occurs
    */

   public void clearParameters() throws java.sql.SQLException
   {
      mLog.logJDBCMethodCall(this, "clearParameters", null);
      // Values are dropped on the stored query itself. The statement stays stored and can be
      // executed again once new values are set.
      storedQuery.clearParameters();
      mLog.logJDBCReturnValue(this, "clearParameters", null);
   }

   // ----------------------------------------------------------------------
   // Advanced features:

   /**
    * Sets the value of a parameter using an object.
    * <p>
    * The given Java object will be converted to the targetSqlType before being
    * sent to the database. If targetSqlType is
    * <code>java.sql.Types.OTHER</code>, the object must be a
    * <code>TBObject</code> and is passed on unchanged.
    * 
    * @param parameterIndex
    *           the first parameter is 1, the second is 2, ...
    * @param x
    *           the object containing the input parameter value.
    * @param targetSqlType
    *           The SQL type to be send to the database as defined in class
    *           <code>java.sql.Types</code>
    * @param scale
    *           For <code>BigDecimal</code> values this is the number of
    *           digits after the decimal, for all other values it is ignored.
    * @exception SQLException
    *               if a database error occurs
    */

   public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws java.sql.SQLException
   {
      mLog.logJDBCMethodCall(this, "setObject", new Object[]
      { new Integer(parameterIndex), x, new Integer(targetSqlType), new Integer(scale) });

      // With OTHER, x must already be a TBObject. It is bound as it is, scale is ignored, and any
      // other class fails with 30038 naming the class.
      if (targetSqlType == java.sql.Types.OTHER)
      {
         if (!(x instanceof TBObject))
         {
            throw new TBException(30038, x.getClass().getName());
         }
         storedQuery.setObject(parameterIndex, (TBObject) x);
      }
      else
      {

         TBObject aTBWrapper = TBTypeProperties.getPreferedTBObject(targetSqlType, mCharEncodingFactory);
         int aClassCode = TBTypeProperties.getJavaClassCode(x);
         // The wrapper comes from targetSqlType, but the setter called on it depends on the Java
         // class of x. The two may differ, and converting between them is left to the wrapper's
         // setter.
         switch (aClassCode)
         {
         case TBTypeProperties.JAVA_STRING:
            aTBWrapper.setString((String) x);
            break;
         case TBTypeProperties.JAVA_BIGDECIMAL:
            // A BigDecimal is cut to the requested scale with ROUND_DOWN, which truncates toward
            // zero: 1.239 with scale 2 becomes 1.23, and -1.239 becomes -1.23.
            BigDecimal aTempBd = ((BigDecimal) x).setScale(scale, BigDecimal.ROUND_DOWN);
            aTBWrapper.setBigDecimal(aTempBd);
            break;
         case TBTypeProperties.JAVA_BOOLEAN:
            aTBWrapper.setBoolean(((Boolean) x).booleanValue());
            break;
         case TBTypeProperties.JAVA_INTEGER:
            aTBWrapper.setInt(((Integer) x).intValue());
            break;
         case TBTypeProperties.JAVA_LONG:
            aTBWrapper.setLong(((Long) x).longValue());
            break;
         case TBTypeProperties.JAVA_FLOAT:
            aTBWrapper.setFloat(((Float) x).floatValue());
            break;
         case TBTypeProperties.JAVA_DOUBLE:
            aTBWrapper.setDouble(((Double) x).doubleValue());
            break;
         case TBTypeProperties.JAVA_BYTE_ARRAY:
            aTBWrapper.setBytes((byte[]) x);
            break;
         case TBTypeProperties.JAVA_DATE:
            aTBWrapper.setDate((java.sql.Date) x);
            break;
         case TBTypeProperties.JAVA_TIME:
            aTBWrapper.setTime((java.sql.Time) x);
            break;
         case TBTypeProperties.JAVA_TIMESTAMP:
            aTBWrapper.setTimestamp((java.sql.Timestamp) x);
            break;
         default:
            // A Java class with no class code is rejected with 30027 naming the class, and no
            // parameter is set.
            throw TBException.getTBException(30027, x.getClass().getName());
         }
         storedQuery.setObject(parameterIndex, aTBWrapper);
      }
      mLog.logJDBCReturnValue(this, "setObject", null);
   }

   /**
    * Sets the value of the designated parameter with the given object. The
    * second argument must be an object type; for integral values, the
    * <code>java.lang</code> equivalent objects should be used.
    * <p>
    * The given Java object will be converted to the given targetSqlType before
    * being sent to the database.
    * <p>
    * The JDBC specification specifies a set of standard mappings from Java Object types to SQL types. The
    * given argument will be converted to the corresponding SQL type before being sent to the database.
    * <p>
    * Note that this method may be used to pass database-specific abstract data types, by using a driver-specific
    * Java type.
    * <p>
    * 
    * 
    * @param parameterIndex
    *           the first parameter is 1, the second is 2, ...
    * @param x
    *           the object containing the input parameter value
    * @param targetSqlType
    *           the SQL type (as defined in <code>java.sql.Types</code>) to
    *           be sent to the database. The scale argument may further qualify
    *           this type.
    * @exception SQLException
    *               if a database error occurs
    */

   public void setObject(int parameterIndex, Object x, int targetSqlType) throws java.sql.SQLException
   {
      mLog.logJDBCMethodCall(this, "setObject", new Object[]
      { new Integer(parameterIndex), x, new Integer(targetSqlType) });

      // A scale of 0 is passed on. It only affects BigDecimal values.
      setObject(parameterIndex, x, targetSqlType, 0);
      mLog.logJDBCReturnValue(this, "setObject", null);
   }

   /**
    * Sets the value of a parameter using an object.
    * <p>
    * The JDBC specification specifies a standard mapping from Java <code>Object</code> types to SQL types.
    * The given argument will be converted to the corresponding SQL type before being sent to the database.
    * <p>
    * Note that this method may be used to pass datatabase- specific abstract data types, by using a driver-specific
    * Java type.
    *
    * @param parameterIndex
    *           the first parameter is 1, the second is 2, ...
    * @param x
    *           the object containing the input parameter value
    * @exception SQLException
    *               if a database error occurs
    */

   public void setObject(int parameterIndex, Object x) throws java.sql.SQLException
   {
      mLog.logJDBCMethodCall(this, "setObject", new Object[]
      { new Integer(parameterIndex), x });
      if (x instanceof TBObject)
      {
         // A TBObject goes through the OTHER path, so it is bound unchanged rather than wrapped
         // again.
         setObject(parameterIndex, x, java.sql.Types.OTHER, 0);
      }
      else
      {
         int aClassCode = TBTypeProperties.getJavaClassCode(x);
         int aTargetSqlType;
         switch (aClassCode)
         {
         case TBTypeProperties.JAVA_STRING:
            aTargetSqlType = java.sql.Types.VARCHAR;
            // Switch to the long type if the value exceeds the maximum precision
            TBTypeMapEntry aMapEntry = TBTypeProperties.mapToTB(aTargetSqlType);
            // This limit is read from mapToTB's type info, not from the wrapper as in setString. A
            // missing mapping also forces LONGVARCHAR.
            if (aMapEntry == null || ((String) x).length() > aMapEntry.getTBTypeInfo().getMaxprec())
            {
               aTargetSqlType = java.sql.Types.LONGVARCHAR;
            }
            break;
         case TBTypeProperties.JAVA_BIGDECIMAL:
            aTargetSqlType = java.sql.Types.NUMERIC;
            break;
         case TBTypeProperties.JAVA_BOOLEAN:
            aTargetSqlType = java.sql.Types.BIT;
            break;
         case TBTypeProperties.JAVA_INTEGER:
            aTargetSqlType = java.sql.Types.INTEGER;
            break;
         case TBTypeProperties.JAVA_LONG:
            aTargetSqlType = java.sql.Types.BIGINT;
            break;
         case TBTypeProperties.JAVA_FLOAT:
            // A Float maps to REAL here, while setFloat asks for FLOAT.
            aTargetSqlType = java.sql.Types.REAL;
            break;
         case TBTypeProperties.JAVA_DOUBLE:
            aTargetSqlType = java.sql.Types.DOUBLE;
            break;
         case TBTypeProperties.JAVA_BYTE_ARRAY:
            aTargetSqlType = java.sql.Types.VARBINARY;
            // Switch to the long type if the value exceeds the maximum precision
            aMapEntry = TBTypeProperties.mapToTB(aTargetSqlType);
            // A byte array longer than the VARBINARY maximum precision, or one with no VARBINARY
            // mapping, is sent as LONGVARBINARY.
            if (aMapEntry == null || ((byte[]) x).length > aMapEntry.getTBTypeInfo().getMaxprec())
            {
               aTargetSqlType = java.sql.Types.LONGVARBINARY;
            }
            break;
         case TBTypeProperties.JAVA_DATE:
            aTargetSqlType = java.sql.Types.DATE;
            break;
         case TBTypeProperties.JAVA_TIME:
            aTargetSqlType = java.sql.Types.TIME;
            break;
         case TBTypeProperties.JAVA_TIMESTAMP:
            aTargetSqlType = java.sql.Types.TIMESTAMP;
            break;
         default:
            throw TBException.getTBException(30027, x.getClass().getName());

         }
         // Every non-TBObject value passes through the four-argument setObject with scale 0, or a
         // BigDecimal's own scale. Type selection and value setting are therefore shared with that method.
         setObject(parameterIndex, x, aTargetSqlType, aClassCode == TBTypeProperties.JAVA_BIGDECIMAL ? ((BigDecimal) x).scale() : 0);
      }
      mLog.logJDBCReturnValue(this, "setObject", null);
   }

   /**
    * Executes any kind of SQL statement. The <code>execute</code> method handles queries as well as
    * the statements handled by <code>executeUpdate</code>.
    * 
    * @see #executeQuery
    * @see #executeUpdate
    * @see #getResultSet
    * @see #getUpdateCount
    * @see #getMoreResults
    * @return true if the next result is a ResultSet, false if it is an update count or there are no more results
    * @exception SQLException
    *               if a database error or another error occurs
    */

   public boolean execute() throws java.sql.SQLException
   {
      mLog.logJDBCMethodCall(this, "execute", null);
      closeCurrentResultSet();
      lastResult = null;
      // Query class 42 goes to executeQuery and every other class to executeUpdate.
      if (storedQuery.getQueryClass() == 42)
      {
         // executeQuery and executeUpdate reset lastResult to null on entry. Assigning their
         // return value afterwards is what makes it stick.
         lastResult = executeQuery();
      }
      else
      {
         lastResult = new Integer(executeUpdate());
      }
      // The return value comes from lastResult, which now holds either the ResultSet or the boxed
      // update count.
      boolean retVal = getLastResultType();
      mLog.logJDBCReturnValue(this, "execute", new java.lang.Boolean(retVal));
      return retVal;
   }

   /**
    * Batches are not supported; this method always throws an exception.
    * 
    * @see Statement#addBatch
    */

   public void addBatch() throws java.sql.SQLException
   {
      mLog.logJDBCMethodCall(this, "addBatch", null);
      throw new TBException(30203);
   }

   /**
    * Sets a parameter to a character <code>Reader</code> value.
    * 
    * The driver will read
    * the required number of characters from the <code>Reader</code> and send them to the database.
    * 
    * @param parameterIndex
    *           the first parameter is 1, the second is 2, ...
    * @param reader
    *           the Java Reader giving the SQL value to set
    * @param length
    *           the number of characters to be read from
    *           <code>reader</code>
    * @exception SQLException
    *               if a database error occurs
    */

   public void setCharacterStream(int parameterIndex, java.io.Reader reader, int length) throws java.sql.SQLException
   {
      mLog.logJDBCMethodCall(this, "setCharacterStream", new Object[]
      { new Integer(parameterIndex), new Integer(length) });

      // Unlike setUnicodeStream, length already counts characters, so it is passed to the wrapper
      // choice unchanged.
      TBObject aTBWrapper = getUnicodeWrapper(parameterIndex, length);

      aTBWrapper.setCharacterStream(reader, length);
      storedQuery.setObject(parameterIndex, aTBWrapper);

      mLog.logJDBCReturnValue(this, "setCharacterStream", null);
   }

   /**
    * Sets a parameter to a <code>java.sql.Ref</code> value.
    */
   public void setRef(int i, java.sql.Ref x) throws java.sql.SQLException
   {
      mLog.logJDBCMethodCall(this, "setRef", new Object[]
      { new Integer(i), x });

      TBObject aTBWrapper = TBTypeProperties.getPreferedTBObject(java.sql.Types.REF, mCharEncodingFactory);
      aTBWrapper.setRef(x);
      storedQuery.setObject(i, aTBWrapper);
      mLog.logJDBCReturnValue(this, "setRef", null);
   }

   /**
    * Sets a parameter to a <code>java.sql.Blob</code> value.
    */
   public void setBlob(int i, java.sql.Blob x) throws java.sql.SQLException
   {
      mLog.logJDBCMethodCall(this, "setBlob", new Object[]
      { new Integer(i), x });

      TBObject aTBWrapper = TBTypeProperties.getPreferedTBObject(java.sql.Types.BLOB, mCharEncodingFactory);
      aTBWrapper.setBlob(x);
      storedQuery.setObject(i, aTBWrapper);
      mLog.logJDBCReturnValue(this, "setBlob", null);
   }

   /**
    * Sets a parameter to a <code>java.sql.Clob</code> value.
    */
   public void setClob(int i, java.sql.Clob x) throws java.sql.SQLException
   {
      mLog.logJDBCMethodCall(this, "setClob", new Object[]
      { new Integer(i), x });

      TBObject aTBWrapper = TBTypeProperties.getPreferedTBObject(java.sql.Types.CLOB, mCharEncodingFactory);
      aTBWrapper.setClob(x);
      storedQuery.setObject(i, aTBWrapper);
      mLog.logJDBCReturnValue(this, "setClob", null);
   }

   /**
    * Sets a parameter to a <code>java.sql.Array</code> value.
    */
   public void setArray(int i, java.sql.Array x) throws java.sql.SQLException
   {
      mLog.logJDBCMethodCall(this, "setArray", new Object[]
      { new Integer(i), x });

      TBObject aTBWrapper = TBTypeProperties.getPreferedTBObject(java.sql.Types.ARRAY, mCharEncodingFactory);
      aTBWrapper.setArray(x);
      storedQuery.setObject(i, aTBWrapper);
      mLog.logJDBCReturnValue(this, "setArray", null);
   }

   /**
    * Returns the descriptor for a <code>java.sql.ResultSet</code> object.
    * 
    * @return a <code>java.sql.ResultSetMetaData</code> object that contains
    *         information about the columns of the <code>java.sql.ResultSet</code>
    *         object.
    */
   public java.sql.ResultSetMetaData getMetaData() throws java.sql.SQLException
   {
      mLog.logJDBCMethodCall(this, "getMetaData", null);
      // The metadata comes from the stored query's descriptor, so it is available without
      // executing the statement.
      java.sql.ResultSetMetaData retVal = new ResultSetMetaData(storedQuery.getQueryDescriptor(), mLog);
      mLog.logJDBCReturnValue(this, "getMetaData", retVal);
      return retVal;
   }

   /**
    * Sets the designated parameter to a <code>java.sql.Date</code> value.
    * The given <code>java.util.Calendar</code> object is ignored; the value is
    * set as by {@link #setDate(int, java.sql.Date)}.
    *
    * @param parameterIndex
    *           the first parameter is 1, the second is 2, ...
    * @param x
    *           the parameter value
    * @param cal
    *           the Calendar object, ignored
    * @exception SQLException
    *               if a database error occurs
    */
   public void setDate(int parameterIndex, java.sql.Date x, java.util.Calendar cal) throws java.sql.SQLException
   {
      mLog.logJDBCMethodCall(this, "setDate", new Object[]
      { new Integer(parameterIndex), x, cal });
      // Calender not implemented
      setDate(parameterIndex, x);
      mLog.logJDBCReturnValue(this, "setDate", null);
   }

   /**
    * Sets the designated parameter to a <code>java.sql.Time</code> value.
    * The given <code>java.util.Calendar</code> object is ignored; the value is
    * set as by {@link #setTime(int, java.sql.Time)}.
    *
    * @param parameterIndex
    *           the first parameter is 1, the second is 2, ...
    * @param x
    *           the parameter value
    * @param cal
    *           the Calendar object, ignored
    * @exception SQLException
    *               if a database error occurs
    */
   public void setTime(int parameterIndex, java.sql.Time x, java.util.Calendar cal) throws java.sql.SQLException
   {
      mLog.logJDBCMethodCall(this, "setTime", new Object[]
      { new Integer(parameterIndex), x, cal });
      // Calender not implemented
      setTime(parameterIndex, x);
      mLog.logJDBCReturnValue(this, "setTime", null);

   }

   /**
    * Sets the designated parameter to a <code>java.sql.Timestamp</code> value.
    * The given <code>java.util.Calendar</code> object is ignored; the value is
    * set as by {@link #setTimestamp(int, java.sql.Timestamp)}.
    *
    * @param parameterIndex
    *           the first parameter is 1, the second is 2, ...
    * @param x
    *           the parameter value
    * @param cal
    *           the Calendar object, ignored
    * @exception SQLException
    *               if a database error occurs
    */
   public void setTimestamp(int parameterIndex, java.sql.Timestamp x, java.util.Calendar cal) throws java.sql.SQLException
   {
      mLog.logJDBCMethodCall(this, "setTimestamp", new Object[]
      { new Integer(parameterIndex), x, cal });
      // Calender not implemented
      setTimestamp(parameterIndex, x);
      mLog.logJDBCReturnValue(this, "setTimestamp", null);

   }

   /**
    * Sets the designated parameter to SQL <code>NULL</code>.
    * This version of <code>setNull</code> should be used for user-defined
    * types and REF type parameters. Examples
    * of user-defined types include: DISTINCT, STRUCT, and JAVA_OBJECT.
    * <p>
    * In this implementation the given typeName is ignored.
    * 
    * @param paramIndex the first parameter is 1, the second is 2, ...
    * @param sqlType a value from <code>java.sql.Types</code>
    * @param typeName the fully-qualified name of an SQL user-defined type;
    *  ignored
    * @exception SQLException if a database error occurs
    */
   public void setNull(int paramIndex, int sqlType, String typeName) throws java.sql.SQLException
   {
      mLog.logJDBCMethodCall(this, "setNull", new Object[]
      { new Integer(paramIndex), new Integer(sqlType), typeName });
      // typeName is not used
      setNull(paramIndex, sqlType);
      mLog.logJDBCReturnValue(this, "setNull", null);
   }

   // JDBC 3.0 and later: not offered by this driver
   public void setURL(int parameterIndex, java.net.URL x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public java.sql.ParameterMetaData getParameterMetaData() throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setRowId(int parameterIndex, java.sql.RowId x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setNString(int parameterIndex, String value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setNCharacterStream(int parameterIndex, java.io.Reader value, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setNClob(int parameterIndex, java.sql.NClob value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setClob(int parameterIndex, java.io.Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setBlob(int parameterIndex, java.io.InputStream inputStream, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setNClob(int parameterIndex, java.io.Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setSQLXML(int parameterIndex, java.sql.SQLXML xmlObject) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setAsciiStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setBinaryStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setCharacterStream(int parameterIndex, java.io.Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setAsciiStream(int parameterIndex, java.io.InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setBinaryStream(int parameterIndex, java.io.InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setCharacterStream(int parameterIndex, java.io.Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setNCharacterStream(int parameterIndex, java.io.Reader value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setClob(int parameterIndex, java.io.Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setBlob(int parameterIndex, java.io.InputStream inputStream) throws SQLException { throw new SQLFeatureNotSupportedException(); }
   public void setNClob(int parameterIndex, java.io.Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
