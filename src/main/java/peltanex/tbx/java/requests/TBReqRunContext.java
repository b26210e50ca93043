/*
 * Asks the server to run a context for a named database, sending the name, a context id and a
 * timeout. It receives back a port, a database pid, the context id and a dedicated flag. The
 * caller's contextID object appears in both the send and the receive lists, so one object carries
 * the value in both directions. The getters return the received objects, except the pid, which is
 * rebuilt on each call.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBType24;
import peltanex.tbx.java.stypes.TBTypeLo;
import peltanex.tbx.java.stypes.TBTypePd;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBTypeSt;
import peltanex.tbx.java.stypes.TBTypeTo;

public class TBReqRunContext extends TBRequest {
	private TBTypeR request = new TBTypeR(Request.RUN_CONTEXT_R);
	private TBTypeSt dbName;
	private TBTypeLo contextID;
	private TBTypeTo tbxTimeout;
	private TBType24 port = new TBType24();
	private TBType24 DBpid = new TBType24();
	private TBTypeLo dedicated = new TBTypeLo();
	
	//---------------------------------------------------------------------------------------------
	public TBReqRunContext(TBXJavaConnection con, String dbName, TBTypeLo contextID, TBTypeTo tbxTimeout) throws SQLException {
		this.dbName = new TBTypeSt(dbName);
		// contextID and tbxTimeout are stored by reference, not copied, so the caller's objects
		// are the ones handed to the connection.
		this.contextID = contextID;
		this.tbxTimeout = tbxTimeout;
		synchronized (con) {
			con.send(this);
			con.receive(this);
		}
	}

	//---------------------------------------------------------------------------------------------
     public boolean isDedicated() {
    	// Any nonzero value counts as dedicated; for example, 1 gives true and 0 gives false.
    	return this.dedicated.getValue() != 0;
    }
    
    //---------------------------------------------------------------------------------------------
	public TBType24 getPort() {
	   	return this.port;
	}
	
	//---------------------------------------------------------------------------------------------
    public TBTypePd getPid() {
        // The pid is received as a TBType24, and each call wraps its value in a new TBTypePd, so
        // repeated calls return distinct objects.
        return new TBTypePd(this.DBpid.getValue());
    }
    
    //---------------------------------------------------------------------------------------------
    public TBTypeLo getContextID() {
    	// This returns the same object the caller passed in, which also sits in the receive list.
    	return this.contextID;
    }

	//---------------------------------------------------------------------------------------------
	public TBTypeR getRequestCode() {
		return this.request;
	}
	
	//---------------------------------------------------------------------------------------------
	public TBType[] getValuesToSend(TBXJavaConnection con) {
		return new TBType[] {request, dbName, contextID, tbxTimeout};
	}

	//---------------------------------------------------------------------------------------------
	public TBType[] getValuesToReceive(TBXJavaConnection con) {
		// contextID is reused here, so a reply value for it lands in the caller's object rather
		// than in a new one.
		return new TBType[] { port , DBpid, contextID, dedicated };
	}
}
