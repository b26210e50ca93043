/*
 * Implements the JDBC connection for a Peltanex server by logging each call and handing
 * transaction, cursor and auto-commit work to a ConnectionControl built in the constructor. The
 * constructor checks the URL first. It then gets a TBX connection from the version-specific
 * factory, logs in, and creates the ConnectionControl, which reads that TBX connection back from
 * this object. Statements, prepared statements and metadata objects are given the shared
 * ConnectionControl rather than this object, so they reach transactions and cursors through it.
 * Warnings are kept in a queue here, and features from JDBC 3.0 onward throw
 * SQLFeatureNotSupportedException.
 */
package peltanex.jdbc;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLClientInfoException;
import java.sql.SQLWarning;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import peltanex.tbx.TBException;
import peltanex.tbx.TBURL;
import peltanex.tbx.TBXConnectionIf;
import peltanex.tbx.TBXObjectFactory;
import peltanex.tbx.TBXTransactionIf;
import peltanex.tbx.types.helpers.CharEncodingFactory;

/**
 * Diese Klasse beschreibt ein Objekt, das die Verbindung zwischen einer Applikation
 * und dem PeltaNex-Server implementiert.
 * Die Konfiguration des Connection-Objekts erfolgt ueber die dem
 * Konstruktur uebergebenen Inputparameter (Eigenschaften): url, Benutzeridentifikation und
 * Passwort zum Datenbank-Server.
 *
 * @see Driver
 */

public class Connection implements java.sql.Connection {

     /**
      * Every public method writes a call entry and a return entry to this log, so the log must be
      * set before anything else in the constructor runs.
      */
     private TBJDBCLog mLog;

     private TBXConnectionIf connection = null;
     private TBXTransactionIf transaction = null;
     private TBXObjectFactory layer = null;
     private boolean readOnlyDB = false;
     private boolean autoCommit = true;
     protected ConnectionControl connectionControl; 
     /**
      * Warnings for this connection collect here; getWarnings reads the queue, clearWarnings
      * empties it, and getWarningQueue hands the same queue to other classes in the package.
      */
     protected SQLWarningQueue mWarningQueue = new SQLWarningQueue();


    /**
     * ConnectionControl's constructor reads the TBX connection through this method, so it returns
     * null until the constructor has assigned the field.
     */
    protected TBXConnectionIf getTBXConnection() {
         return connection;
     }


    /**
     * Diese Funktion erzeugt ein Connection-Objekt.
     * @param url                 String mit url zum Datenbankpath
     * @param info                Eigenschaften der Verbindung
     * @param layer               Versionsabhaengige Factory-Klasse
     */

     public Connection(String url, Properties info, TBXObjectFactory layer, TBJDBCLog aLog) throws SQLException {
	mLog = aLog;
	 // The log gets the URL and the factory, but user, password and options are replaced by a
	 // fixed placeholder string so they are never written out.
	 mLog.logJDBCMethodCall(this, null, new Object[]{url, "{user, password, options hidden}", layer});
	 // User name and password come from the properties through DriverSettings, and the casts
	 // expect String values.
	 String username = (String)DriverSettings.getValue(info, DriverSettings.PROP_USER);
	 String password = (String)DriverSettings.getValue(info, DriverSettings.PROP_PASSWORD);
	 // The URL is checked before the factory is used; a non-Peltanex URL fails with 30031 and
	 // opens no connection.
	 TBURL u = new TBURL(url);
	 if ( !u.isPeltanex() )
	     throw TBException.getTBException(30031, new String[]{u.getUrl()});
	 this.layer = layer;
         String aCharEncoding = (String)DriverSettings.getValue(info, DriverSettings.PROP_CHARACTER_ENCODING);
	 // The same character encoding value is passed to the TBX connection here and to the
	 // CharEncodingFactory below, so both use one setting.
	 connection = layer.getConnection(u, aCharEncoding, mLog);
	 // The login must come before ConnectionControl is built, because that constructor asks the
	 // factory for a transaction on this connection.
	 connection.login(username, password);
	 // This line must run after the connection is assigned, because the ConnectionControl
	 // constructor calls getTBXConnection on this object.
	 connectionControl = new ConnectionControl(this, this.layer, username, new CharEncodingFactory(aCharEncoding), mLog);
         // The auto-commit mode must be an Integer; tryAutoCommit compares it with
         // DriverSettings.AC_STRICT and AC_STRICT_ON_UPDATES.
         connectionControl.setAutoCommitMode(((Integer)DriverSettings.getValue(info, DriverSettings.PROP_AUTOCOMMITMODE)).intValue());
         // Escape processing is on only when the escape syntax is exactly SW_ENABLED; any other
         // value, such as 0 or 2, turns it off.
         connectionControl.setDefaultEscapeProcessing(((Integer)DriverSettings.getValue(info, DriverSettings.PROP_ESCAPESYNTAX)).intValue() == DriverSettings.SW_ENABLED);

	 // The return entry is written only after every step has succeeded; if the URL check, the
	 // login or a property cast throws, no return is logged.
	 mLog.logJDBCReturnValue(this, null, null);
     }



    /**
      * Entfernt die aufgetretenen SQLWarnings der Connection.
      */

    public synchronized void clearWarnings() throws SQLException{
        mLog.logJDBCMethodCall(this, "clearWarnings", null);
        // Synchronized on this connection, so a clear does not overlap other synchronized calls on
        // the same object.
        mWarningQueue.clearWarnings();
        mLog.logJDBCReturnValue(this, "clearWarnings", null);
    }
        


    /**
     * Diese Funktion schliesst die Verbindung zum TB- Server.
     */

    public void close()  throws SQLException{
        mLog.logJDBCMethodCall(this, "close", null);
  	 // Passing false means that with auto-commit on the open transaction is committed, and with it
  	 // off the connection is closed without a rollback. A connection that is already closed is
  	 // left as it is.
  	 connectionControl.close(false);
	 mLog.logJDBCReturnValue(this, "close", null);
     }


    /**
     * Diese Funktion committet die bisher ausgefuehrte Transaktion.
     */


    public void commit() throws SQLException {
        mLog.logJDBCMethodCall(this, "commit", null);
         // ConnectionControl closes every open cursor, commits, and then gets a new transaction,
         // so the connection always has a current transaction afterwards.
         connectionControl.commit();
	 mLog.logJDBCReturnValue(this, "commit", null);
     }


    /**
     * Diese Funktion erzeugt ein Statement-Objekt fuer diese Verbindung.
     * @return ein Statement-Objekt.
     */

    public java.sql.Statement createStatement() throws SQLException{
	mLog.logJDBCMethodCall(this, "createStatement", null);
         // Delegates to the two-argument form with forward-only, read-only defaults, so one call
         // writes two nested pairs of log entries.
         java.sql.Statement stat = createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY);
	mLog.logJDBCReturnValue(this, "createStatement", stat);
	return stat;
    }  
        
    
    /**
     * Diese Funktion erzeugt ein Statement-Objekt fuer diese Verbindung.
     * @return ein Statement-Objekt.
     */

        public java.sql.Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException{
	mLog.logJDBCMethodCall(this, "createStatement", new Object[] {new Integer(resultSetType), new Integer(resultSetConcurrency)});
          // The statement gets the shared ConnectionControl, so its cursors and auto-commit
          // decisions use this connection's transaction.
          java.sql.Statement stat = new Statement(connectionControl, resultSetType, resultSetConcurrency, mLog);
          mLog.logJDBCReturnValue(this, "createStatement", stat);
	return stat;
    }

         
      public boolean getAutoCommit() throws SQLException {
	mLog.logJDBCMethodCall(this, "getAutoCommit", null);
           // The value comes from ConnectionControl's auto-commit flag, which setAutoCommit
           // changes.
           boolean autoCommit = connectionControl.getAutoCommit();
          mLog.logJDBCReturnValue(this, "getAutoCommit", new Boolean(autoCommit));
          return autoCommit;
      }
    

    /**
     * Diese Funktion gibt den Namen des zum Connection-Objekt gehoerenden Catalogs zurueck.
     * @return String         Name des Catalogs
     */      
      
      public String getCatalog() throws SQLException {
	mLog.logJDBCMethodCall(this, "getCatalog", null);
        //not supported
	mLog.logJDBCReturnValue(this, "getCatalog", null);
	 return null;
       }    

     /**  
      * Diese Funktion gibt die Metadaten fuer dieses Connection-Objekt zurueck.
      * @return DatabaseMetaData
      */
     
     public java.sql.DatabaseMetaData getMetaData() throws SQLException {
	mLog.logJDBCMethodCall(this, "getMetaData", null);
         // A new metadata object is built on each call, and it is given both this connection and
         // the ConnectionControl.
         java.sql.DatabaseMetaData metaData = new DatabaseMetaData(this, connectionControl, mLog);
         mLog.logJDBCReturnValue(this, "getMetaData", metaData);
         return metaData;
     }
    
     public int getTransactionIsolation() throws SQLException{
	mLog.logJDBCMethodCall(this, "getTransactionIsolation", null);
          // The level is mapped back from the current transaction's consistency; an unrecognised
          // consistency gives 0.
          int isolation = connectionControl.getTransactionIsolation();
          mLog.logJDBCReturnValue(this, "getTransactionIsolation", new Integer(isolation));
          return isolation;
     }
    
     public SQLWarning getWarnings() throws SQLException{
	mLog.logJDBCMethodCall(this, "getWarnings", null);
        // Returns whatever the queue holds, which may be null when no warning has been recorded.
        SQLWarning aRetVal = mWarningQueue.getWarnings();
        mLog.logJDBCReturnValue(this, "getWarnings", aRetVal);
	 return aRetVal;
     }
    
     public boolean isClosed() throws SQLException{
	mLog.logJDBCMethodCall(this, "isClosed", null);
          // isValid also relies on this check.
          boolean closed = connectionControl.isClosed();
          mLog.logJDBCReturnValue(this, "isClosed", new Boolean(closed));
          return closed;
     }
    
     public boolean isReadOnly() throws SQLException{
	mLog.logJDBCMethodCall(this, "isReadOnly", null);
          mLog.logJDBCReturnValue(this, "isReadOnly", new Boolean(readOnlyDB));
	     // The read-only flag is kept only in this object; setReadOnly stores it and nothing here
	     // passes it on to ConnectionControl or the server.
	     return readOnlyDB;
     }
    
     public String nativeSQL(String query) throws SQLException{
	mLog.logJDBCMethodCall(this, "nativeSQL", new Object[]{query});
              // TBNativeSQL rewrites the query into the server's syntax, and that result is both
              // logged and returned.
              TBNativeSQL aNSQL = new TBNativeSQL(query);
              query = aNSQL.getNativeSQL();
              mLog.logJDBCReturnValue(this, "nativeSQL", query);
	 return query;
     }
    
     public CallableStatement prepareCall(String sql) throws SQLException{
	mLog.logJDBCMethodCall(this, "prepareCall", new Object[]{sql});
	mLog.logJDBCReturnValue(this, "prepareCall", null);
	return null;
    }
              
    /**
      * Diese Funktion erzeugt ein PreparedStatement-Objekt unter Verwendung des
      * vorgegebenen SQL-Kommandos.
      * @param sql      SQL- Kommando
      *
     */
     public java.sql.PreparedStatement prepareStatement(String sql)  throws SQLException {
         mLog.logJDBCMethodCall(this, "prepareStatement", new Object[]{sql});
	 // Uses the same forward-only, read-only defaults as createStatement(), and likewise writes
	 // nested log entries.
	 java.sql.PreparedStatement prep =   prepareStatement(sql, java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY);
         mLog.logJDBCReturnValue(this, "prepareStatement", prep);
	 return prep;
     }

     public void rollback() throws SQLException{
	 mLog.logJDBCMethodCall(this, "rollback", null);
	 // ConnectionControl throws 30020 if the connection is closed; otherwise it closes all
	 // cursors, aborts the transaction and gets a new one.
	 connectionControl.rollback();
	 mLog.logJDBCReturnValue(this, "rollback", null);
     }


     public void setAutoCommit(boolean autoCommit)  throws SQLException{
	mLog.logJDBCMethodCall(this, "setAutoCommit", new Object[]{new Boolean(autoCommit)});
  	 // Turning auto-commit from off to on runs an auto-commit check right away, so pending work
  	 // may be committed during this call.
  	 connectionControl.setAutoCommit(autoCommit);
	 mLog.logJDBCReturnValue(this, "setAutoCommit", null);
     }

     public void setCatalog(String catalog) throws SQLException{
	mLog.logJDBCMethodCall(this, "setCatalog", new Object[]{catalog});
         //not supported
	mLog.logJDBCReturnValue(this, "setCatalog", null);
    }

     public void setReadOnly(boolean readOnly) throws SQLException{
	mLog.logJDBCMethodCall(this, "setReadOnly", new Object[]{new Boolean(readOnly)});
	readOnlyDB = readOnly;
	 mLog.logJDBCReturnValue(this, "setReadOnly", null);
     }

     public void setTransactionIsolation(int level) throws SQLException{
	mLog.logJDBCMethodCall(this, "setTransactionIsolation", new Object[]{new Integer(level)});
  	// An active transaction is committed first. READ_UNCOMMITTED is raised to READ_COMMITTED, and
  	// any level not in the mapping becomes the serializable consistency.
  	connectionControl.setTransactionIsolation(level);
	 mLog.logJDBCReturnValue(this, "setTransactionIsolation", null);
    }
    
        public java.sql.PreparedStatement prepareStatement(String sql,
                                             int resultSetType,
                                             int resultSetConcurrency)
            throws SQLException{
	mLog.logJDBCMethodCall(this, "prepareStatement", new Object[]{sql, new Integer(resultSetType), new Integer(resultSetConcurrency)});
    	// The prepared statement receives the shared ConnectionControl together with the SQL and
    	// the result-set settings.
    	java.sql.PreparedStatement prep =   new PreparedStatement(connectionControl, sql, resultSetType, resultSetConcurrency, mLog);
        mLog.logJDBCReturnValue(this, "prepareStatement", prep);
        return prep;
    }
    
     public CallableStatement prepareCall(String sql, int resultSetType,
                                         int resultSetConcurrency) throws SQLException{
	mLog.logJDBCMethodCall(this, "prepareCall", new Object[]{sql, new Integer(resultSetType), new Integer(resultSetConcurrency)});
	mLog.logJDBCReturnValue(this, "prepareCall", null);
	return null;
    }

        public Map getTypeMap() throws SQLException{
	mLog.logJDBCMethodCall(this, "getTypeMap", null);
	// A new empty Hashtable is returned on every call, so changes a caller makes to it have no
	// effect on the connection.
	Hashtable aMap = new Hashtable();
	mLog.logJDBCReturnValue(this, "getTypeMap", aMap);
	return aMap;
    }
    
    
    
    public void setTypeMap(Map map) throws SQLException{
	mLog.logJDBCMethodCall(this, "setTypeMap", new Object[]{map});
	// An empty map is accepted and ignored, while any entry leads to error 30201. A null map fails
	// with a NullPointerException at size().
	if (map.size() > 0) {
	    throw new TBException(30201);
	}
	mLog.logJDBCReturnValue(this, "setTypeMap", null);
    }
    
    

     protected SQLWarningQueue getWarningQueue() {
   	return mWarningQueue;
     }

     public void rollbackOutband() throws SQLException
     {
	 mLog.logJDBCMethodCall(this, "rollbackOutband", null);
	 // Same steps as rollback, including the 30020 check on a closed connection, but the
	 // transaction is ended through abortOutband.
	 connectionControl.rollbackOutband();
	 mLog.logJDBCReturnValue(this, "rollbackOutband", null);   
     }

    // JDBC 3.0 and later: not offered by this driver
    public void setHoldability(int holdability) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getHoldability() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public java.sql.Savepoint setSavepoint() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public java.sql.Savepoint setSavepoint(String name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void rollback(java.sql.Savepoint savepoint) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void releaseSavepoint(java.sql.Savepoint savepoint) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public java.sql.Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public java.sql.PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public java.sql.PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public java.sql.PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public java.sql.PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public java.sql.Clob createClob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public java.sql.Blob createBlob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public java.sql.NClob createNClob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public java.sql.SQLXML createSQLXML() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public String getClientInfo(String name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Properties getClientInfo() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public java.sql.Array createArrayOf(String typeName, Object[] elements) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public java.sql.Struct createStruct(String typeName, Object[] attributes) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setSchema(String schema) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public String getSchema() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void abort(java.util.concurrent.Executor executor) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getNetworkTimeout() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * These two throw SQLClientInfoException, because java.sql.Connection declares that type for
     * setClientInfo.
     */
    public void setClientInfo(String name, String value) throws SQLClientInfoException { throw new SQLClientInfoException(); }
    public void setClientInfo(Properties properties) throws SQLClientInfoException { throw new SQLClientInfoException(); }
    /**
     * The timeout is not used; the result is just the opposite of isClosed.
     */
    public boolean isValid(int timeout) throws SQLException { return !isClosed(); }
    /**
     * Returns this object cast to iface when isWrapperFor agrees; otherwise it throws an
     * SQLException that names the interface.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException { if (isWrapperFor(iface)) return iface.cast(this); throw new SQLException("not a wrapper for " + iface.getName()); }
    public boolean isWrapperFor(Class<?> iface) throws SQLException { return iface.isInstance(this); }
}
