package peltanex.tbx;

import java.sql.SQLException;

/**
 * Defines the interface of a direct TBX query.
 */
public interface TBXQueryIf {

   /**
    * Returns the statement of this query.
    */
   public String getStatement();

   /**
    * Executes the statement.
    *
    * @return a cursor for select queries, the number of affected tuples for
    *         other data manipulation statements, otherwise null
    * @exception SQLException if a jdbc-access error occurs
    */
   public Object run(TBXTransactionIf transaction, TBXConnectionIf connection) throws SQLException;

   /**
    * Opens a cursor on the result of a select query.
    *
    * @exception SQLException if a jdbc-access error occurs
    */
   public TBXCursorIf open(TBXTransactionIf transaction, TBXConnectionIf connection) throws SQLException;

   /**
    * Returns the query class of the statement's first keyword, 0 if unknown.
    */
   public int getQueryClass();
}
