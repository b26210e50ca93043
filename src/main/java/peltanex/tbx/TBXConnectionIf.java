package peltanex.tbx;

import java.sql.SQLException;

/**
 * Defines a part of the interface of a TBX connection.
 */
public interface TBXConnectionIf {

   /**
    * Logs in to the database.
    *
    * @exception SQLException if a jdbc-access error occurs
    */
   public void login(String username, String password) throws SQLException;

   /**
    * Closes this connection.
    *
    * @exception SQLException if a jdbc-access error occurs
    */
   public void close() throws SQLException;

   /**
    * Returns the state of this connection.
    *
    * @exception SQLException if a jdbc-access error occurs
    */
   public int getDbState() throws SQLException;

   /**
    * Returns the URL this connection was opened with.
    *
    * @exception SQLException if a jdbc-access error occurs
    */
   public TBURL getUrl() throws SQLException;

   /**
    * Returns the version text of the database server.
    *
    * @exception SQLException if a jdbc-access error occurs
    */
   public String getDatabaseVersionString() throws SQLException;

   /**
    * Returns the version of the database server.
    *
    * @exception SQLException if a jdbc-access error occurs
    */
   public String getDatabaseVersion() throws SQLException;
}
