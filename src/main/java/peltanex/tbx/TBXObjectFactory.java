package peltanex.tbx;

import java.sql.SQLException;

/**
 * Creates the objects of a TBX layer: connections, transactions and queries.
 */
public interface TBXObjectFactory {

   /**
    * Opens a connection to the server the URL names.
    *
    * @param url TBServer URL which holds connection parameters
    * @param characterEncoding character encoding of the connection
    * @param aLog log file
    * @exception SQLException if a jdbc-access error occurs
    */
   public TBXConnectionIf getConnection(TBURL url, String characterEncoding, TBLog aLog) throws SQLException;

   /**
    * Creates a transaction.
    *
    * @exception SQLException if a jdbc-access error occurs
    */
   public TBXTransactionIf getTransaction(TBLog aLog) throws SQLException;

   /**
    * Stores a statement on the server of the given connection.
    *
    * @param statement direct query string from user request
    * @param connection connection object, holds connection information
    * @exception SQLException if a jdbc-access error occurs
    */
   public TBXStoredQueryIf storeQuery(String statement, TBXConnectionIf connection, TBLog aLog) throws SQLException;

   /**
    * Creates a direct query.
    *
    * @param statement direct query string from user request
    * @exception SQLException if a jdbc-access error occurs
    */
   public TBXQueryIf getQuery(String statement, TBLog aLog) throws SQLException;
}
