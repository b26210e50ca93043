/*
 * Sends a process id to the server under the SNDSIG_R code and expects no reply values. The
 * constructor does not use send and receive on the connection, and it does not lock con. Instead
 * it locks the object from getServerStreamSema and hands itself to requestTBServer.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypePd;
import peltanex.tbx.java.stypes.TBTypeR;

public class TBReqSndSig extends TBRequest {
	private TBTypeR request = new TBTypeR(Request.SNDSIG_R);

	/**
	 * The caller's TBTypePd is stored by reference and is the only payload value.
	 */
	private TBTypePd mProcessId;

	//---------------------------------------------------------------------------------------------
	public TBReqSndSig(TBXJavaConnection con, TBTypePd aProcessId) throws SQLException {
		mProcessId = aProcessId;

		// The lock is taken on the object returned by getServerStreamSema, not on con itself.
		Object aSema = con.getServerStreamSema();
		synchronized (aSema) {
			con.requestTBServer(this);
		}
	}

	//---------------------------------------------------------------------------------------------
	public TBTypeR getRequestCode() {
		return this.request;
	}

	//---------------------------------------------------------------------------------------------
	public TBType[] getValuesToSend(TBXJavaConnection con) {
		return new TBType[] {request, mProcessId};
	}

	//---------------------------------------------------------------------------------------------
	public TBType[] getValuesToReceive(TBXJavaConnection con) {
		return new TBType[] {};
	}
	//---------------------------------------------------------------------------------------------
}
