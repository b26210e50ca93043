/*
 * Sends a username, a password and a caller-supplied transaction id under the login request code,
 * and keeps no reply values. The constructor wraps the two strings, then sends and receives under
 * a lock on the connection.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeMt;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBTypeSt;

public class TBReqLogin extends TBRequest {
	private TBTypeR request = new TBTypeR(Request.LOGIN_R);
	private TBTypeSt username;
	private TBTypeSt password;
	private TBTypeMt taid;
	
	//---------------------------------------------------------------------------------------------
	public TBReqLogin(TBXJavaConnection con, String username, String password, TBTypeMt taid) throws SQLException {
		this.username = new TBTypeSt(username);
		this.password = new TBTypeSt(password);
		// The TBTypeMt is kept by reference as passed; other requests instead build their id from
		// a transaction object.
		this.taid = taid;
		
		synchronized (con) {
			con.send(this);
			con.receive(this);
		}
	}

	//---------------------------------------------------------------------------------------------
	public TBTypeR getRequestCode() {
		return this.request;
	}
	
	//---------------------------------------------------------------------------------------------
	public TBType[] getValuesToSend(TBXJavaConnection con) {
		return new TBType[] {request, username, password, taid};
	}

	//---------------------------------------------------------------------------------------------
	public TBType[] getValuesToReceive(TBXJavaConnection con) {
		// The empty array means no reply value is stored on this object, though receive is still
		// called after send inside the same lock.
		return new TBType[0];
	}
	//---------------------------------------------------------------------------------------------
}
