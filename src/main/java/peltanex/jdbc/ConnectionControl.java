/*
 * Keeps the transaction state of one JDBC connection: the current TBX transaction, the list of
 * open cursors with their optional names, the auto-commit flag and mode, and the default
 * escape-processing setting. commit, rollback and rollbackOutband all close every open cursor, end
 * the transaction, and then fetch a fresh transaction from the factory, so a current transaction
 * always exists. tryAutoCommit decides from the mode, the kind of operation and the open cursors
 * whether to commit. Access to the cursor list is synchronized on that list.
 */
package peltanex.jdbc;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import peltanex.tbx.TBException;
import peltanex.tbx.TBURL;
import peltanex.tbx.TBXConnectionIf;
import peltanex.tbx.TBXCursorIf;
import peltanex.tbx.TBXObjectFactory;
import peltanex.tbx.TBXTransactionIf;
import peltanex.tbx.types.helpers.CharEncodingFactory;

public class ConnectionControl
{
    private TBXConnectionIf connection = null;
    private TBXTransactionIf transaction = null;
    private TBXObjectFactory layer = null;
    private String user;
    /**
     * Each element is an Object[] of {cursor, name}; the name may be null or empty for unnamed
     * cursors.
     */
    private Vector openCursors = new Vector();
    /**
     * Auto-commit mode (DriverSettings.AC_*) from the connect properties, separate from
     * autoCommitEnabled, which switches auto-commit on and off.
     */
    private int autoCommitMode;
    private boolean escapeProcessing = true;

    private Connection mJDBCConnection = null;
    private CharEncodingFactory mCharEncodingFactory;
    
    private TBJDBCLog mLog;
    
    private Hashtable usedCursorNames = new Hashtable();
    
    private  boolean autoCommitEnabled = true;
    

    public ConnectionControl(
				Connection aConnection, 
				TBXObjectFactory layer, 
				String user, 
				CharEncodingFactory aCharEncodingFactory, 
				TBJDBCLog aLog) throws SQLException
    {
    	mLog = aLog;
    	mCharEncodingFactory = aCharEncodingFactory;
    	mJDBCConnection = aConnection;
    	connection = aConnection.getTBXConnection();
		this.layer = layer;
		this.user = user;
		// The first transaction is fetched when this object is built, so transaction is set before
		// any commit or isolation call.
		transaction = layer.getTransaction(mLog);
    }

    
    protected Connection getJDBCConnection() 
    {
    	return mJDBCConnection;
	}
    
    protected CharEncodingFactory getCharEncodingFactory(){
    	return mCharEncodingFactory;
    }
    
    protected void setAutoCommitMode(int autoCommitMode) {
    	this.autoCommitMode = autoCommitMode;
    }
    
    protected void setDefaultEscapeProcessing(boolean enabled) {
    	escapeProcessing = enabled;
    }
    
    protected boolean getDefaultEscapeProcessing() {
    	return escapeProcessing;
    }
    
    
    protected TBXTransactionIf getTransaction() throws SQLException
    {
		return transaction;
	}

    protected TBXConnectionIf getConnection() throws SQLException
    {
		return connection;
    }

    protected TBXObjectFactory getObjectFactory() throws SQLException {
    	return layer;
    }

    protected void setAutoCommit(boolean autoCommit) throws SQLException {
    	// The flag is set before tryAutoCommit runs, because that method does nothing while
    	// auto-commit is off.
    	if (autoCommitEnabled == false && autoCommit==true){
    		autoCommitEnabled=autoCommit;
    		tryAutoCommit(CMT_ADMINISTRATIVE);
    	}
    	autoCommitEnabled = autoCommit;
    }
        

    protected boolean getAutoCommit() throws SQLException {
    	return autoCommitEnabled;
    }
    
    /**
     * Only CMT_UPDATEQUERY is tested in tryAutoCommit; the other types are treated the same as
     * each other.
     */
    protected static final int CMT_ADMINISTRATIVE = 0;
    protected static final int CMT_METADATAQUERY = 1;
    protected static final int CMT_SELECTQUERY = 2;
    protected static final int CMT_UPDATEQUERY = 3;
    protected static final int CMT_CLOSECURSOR = 4;

    protected void tryAutoCommit(int commitType) throws SQLException {
        // Example: with AC_STRICT_ON_UPDATES and one open cursor, a select does not commit,
        // while an update does and closes that cursor. With AC_STRICT open cursors never block
        // the commit.
        boolean commitOnOpenCursor = (autoCommitMode == DriverSettings.AC_STRICT ||
                                     (autoCommitMode == DriverSettings.AC_STRICT_ON_UPDATES &&
                                      commitType == CMT_UPDATEQUERY));
        // TA_ABORTED with an aborted transaction commits regardless of open cursors.
        boolean commitAlways = ((transaction.getTaState() == TBXTransactionIf.TA_ABORTED) && 
                                (transaction.isTBXAborted()));
        // Nothing happens while auto-commit is off, or when the state is neither TA_ACTIVE nor an
        // aborted TA_ABORTED.
        if (autoCommitEnabled &&
            (commitAlways || (transaction.getTaState() == TBXTransactionIf.TA_ACTIVE &&
			                                  (commitOnOpenCursor || openCursors.size() == 0)))) {
            commit();
        }
    }

    protected void commit() throws SQLException
	{
        try {
            // The finally block makes sure the transaction is committed even if closing a cursor
            // throws. The new transaction below is fetched only when the commit itself succeeds.
            closeAllOpenCursors();
        } finally {
			transaction.commit();
		}

		transaction = layer.getTransaction(mLog);
    }

    protected void rollback() throws SQLException
    {

		// The check comes before the cursors are touched, so a closed connection is left
		// unchanged.
		if (isClosed()) {
				throw new TBException(30020);
		}

        try {
            closeAllOpenCursors();
        } finally {
			transaction.abort();
		}

		transaction = layer.getTransaction(mLog);

    }

    protected void rollbackOutband() throws SQLException
    {
	if (isClosed()) {
	    throw new TBException(30020);
	}

	try {
	    closeAllOpenCursors();
	} finally {
	    transaction.abortOutband();
	}

	transaction = layer.getTransaction(mLog);
    }


    private void closeAllOpenCursors() throws SQLException {
        synchronized (openCursors) {
            int openCursorCount = openCursors.size();
            // close all cursors starting from last opened one
            for (int i = openCursorCount - 1; i >= 0; i--) {
                // Index 0 of each element is the cursor and index 1 is its name.
                TBXCursorIf cur = (TBXCursorIf)((Object[])openCursors.elementAt(i))[0];

                // Going from the end means removeCursor's removeElementAt only shifts elements
                // that have already been handled.
                cur.close(false);
                //Remove cursor name from Vector because else it will not be reused!
                removeCursor(cur);
            }
        }
    }

    protected void close(boolean forceClose) throws SQLException {
        // If auto-commit is on, the work is committed; if it is off and forceClose is set, it is
        // rolled back; otherwise the connection is closed with neither.
        if (!isClosed()) {
            if (getAutoCommit())
                commit();
            else if (forceClose)
                rollback();
            connection.close();
        }
    }

    protected boolean isClosed() throws SQLException {
        return connection.getDbState() == 1;
    }

    protected void addCursor(TBXCursorIf cursor, String cursorName) throws SQLException {
        synchronized (openCursors) {
            // check for duplicate cursor name
            if (cursorName != null && !cursorName.equals("") && getCursorByName(cursorName, false) != null)
                throw TBException.getTBException(30022, new String[]{cursorName});
            openCursors.addElement(new Object[]{cursor, cursorName});
        }
    }

    private int getCursorPos(String cursorName) {
        synchronized (openCursors) {
            for (int i = 0; i < openCursors.size(); i++) {
                Object[] elem = (Object[])openCursors.elementAt(i);
                // cursors may have been added without a name
                if (elem[1] != null && ((String)elem[1]).equalsIgnoreCase(cursorName))
                    return i;
            }
            // -1 means that no named cursor matched.
            return -1;
        }
    }

    protected TBXCursorIf getCursorByName(String cursorName, boolean throwExOnError) throws SQLException {
        synchronized (openCursors) {
            int pos = getCursorPos(cursorName);
            // If the name is missing, error 30023 is thrown when throwExOnError is set; otherwise
            // the method returns null.
            if (pos == -1)
                if (throwExOnError)
                    throw TBException.getTBException(30023, new String[]{cursorName});
                else
                    return null;

            return (TBXCursorIf)((Object[])openCursors.elementAt(pos))[0];
        }
    }

    protected void removeCursor(TBXCursorIf cursor) throws SQLException {
        synchronized (openCursors) {
            for (int i = 0; i < openCursors.size(); i++) {
                Object[] elem = (Object[])openCursors.elementAt(i);
                // Cursors are matched by identity, and only the first matching entry is removed.
                if ((TBXCursorIf)elem[0] == cursor) {
                    openCursors.removeElementAt(i);
                    return;
                }
            }
        }
    }
    
    
    protected String getURL() throws SQLException {
        TBURL url = connection.getUrl();
        // When the connection has no URL, an empty string is returned instead of null.
        if (url != null)
            return url.getUrl();
        else
            return "";
    }
   

    protected String getUserName() throws SQLException {
        return user;
    }


    /**
     * Diese Funktion bestimmt die Isolation-Konsistenz-Stufe der Verbindung.
     * @param level       Konsistenz-Level
     */

     protected void setTransactionIsolation(int level) throws SQLException {
         // commit current transaction

         if (transaction.getTaState() == TBXTransactionIf.TA_ACTIVE)
	    commit();

         // Example: READ_UNCOMMITTED becomes READ_COMMITTED here and is then set as CONS_1.
         if (level == Connection.TRANSACTION_READ_UNCOMMITTED)// upgrade to read_committed if that is unsupported
             level = Connection.TRANSACTION_READ_COMMITTED;
         
          // update consistency level for the following transaction
         switch (level) {
         case Connection.TRANSACTION_READ_COMMITTED:
             transaction.setConsistency(TBXTransactionIf.CONS_1);
             break;
         case Connection.TRANSACTION_REPEATABLE_READ:
             transaction.setConsistency(TBXTransactionIf.CONS_2);
             break;
         case Connection.TRANSACTION_SERIALIZABLE:
             transaction.setConsistency(TBXTransactionIf.CONS_3);
             break;
         // Any other value, such as TRANSACTION_NONE, gets the strictest consistency, CONS_3.
         default:
             transaction.setConsistency(TBXTransactionIf.CONS_3);
             break;
         }
     }

     /**
      * Diese Funktion  gibt  die Isolation-Konsistenz-Stufe der Verbindung  zurueck.
      *
      */

     public int getTransactionIsolation()  throws SQLException {
         // The consistency is read from the current transaction, which setTransactionIsolation
         // changed after its commit.
         int cons = transaction.getConsistency();
         int level = 0;
         switch (cons) {
         case TBXTransactionIf.CONS_1:
             level = Connection.TRANSACTION_READ_COMMITTED;
             break;
         case TBXTransactionIf.CONS_2:
             level = Connection.TRANSACTION_REPEATABLE_READ;
             break;
         case TBXTransactionIf.CONS_3:
             level = Connection.TRANSACTION_SERIALIZABLE;
             break;
         }
         return level;
     }

     protected void finalize() throws Throwable {
	mLog.logJDBCMethodCall(this, "finalize", null);
        // forceClose is true here, so work that was not committed while auto-commit is off is
        // rolled back before the connection closes.
        close(true);
        mLog.logJDBCReturnValue(this, "finalize", null);
    }

}
