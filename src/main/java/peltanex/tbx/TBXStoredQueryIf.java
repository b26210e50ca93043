package peltanex.tbx;

import java.sql.SQLException;

import peltanex.tbx.types.helpers.QueryDescriptor;
import peltanex.tbx.types.helpers.TBObject;
import peltanex.tbx.types.helpers.TSpec;

/**
 * Defines the interface of a TBX query stored on the server. Parameter columns are 1-based.
 */
public interface TBXStoredQueryIf {

   /**
    * Closes the stored query.
    *
    * @exception SQLException if a jdbc-access error occurs
    */
   public void close() throws SQLException;

   /**
    * Executes the statement with the parameters set.
    *
    * @return a cursor for select queries, the number of affected tuples for
    *         other data manipulation statements, otherwise null
    * @exception SQLException if a jdbc-access error occurs
    */
   public Object run(TBXTransactionIf transaction) throws SQLException;

   /**
    * Opens a cursor on the result of a select query.
    *
    * @exception SQLException if a jdbc-access error occurs
    */
   public TBXCursorIf open(TBXTransactionIf transaction) throws SQLException;

   /**
    * Sets the value of a parameter.
    *
    * @exception SQLException if a jdbc-access error occurs
    */
   public void setObject(int column, TBObject value) throws SQLException;

   /**
    * Sets a parameter to null.
    *
    * @exception SQLException if a jdbc-access error occurs
    */
   public void setNull(int column, int peltanexType) throws SQLException;

   /**
    * Clears the parameter values.
    *
    * @exception SQLException if a jdbc-access error occurs
    */
   public void clearParameters() throws SQLException;

   /**
    * Returns the expected type of the given parameter, 0 if out of range.
    *
    * @exception SQLException if a jdbc-access error occurs
    */
   public int getExpectedType(int column) throws SQLException;

   /**
    * Returns the TSpec of the given parameter, null if out of range.
    *
    * @exception SQLException if a jdbc-access error occurs
    */
   public TSpec getTSpec(int column) throws SQLException;

   /**
    * Returns the number of parameters.
    *
    * @exception SQLException if a jdbc-access error occurs
    */
   public int getExpectedParameterCount() throws SQLException;

   /**
    * Returns the query class of the statement's first keyword, 0 if unknown.
    */
   public int getQueryClass();

   /**
    * Returns the query descriptor of the stored statement.
    */
   public QueryDescriptor getQueryDescriptor();
}
