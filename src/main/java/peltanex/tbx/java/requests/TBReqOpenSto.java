/*
 * Sends a stored statement id, a transaction id, a quid, caller-built parameters, a timeout and an
 * alignment flag, then receives a query descriptor. The constructor reads the transaction id and
 * timeout from the transaction, so trans must not be null. All values are set before the send and
 * receive run under a lock on the connection. getQueryDescriptor returns the received descriptor
 * object itself.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.TBXJavaTransaction;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeQd;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBTypeSh;
import peltanex.tbx.java.stypes.TBTypeTb;
import peltanex.tbx.java.stypes.TBTypeTo;

public class TBReqOpenSto extends TBRequest {
	private TBTypeR request = new TBTypeR(Request.OPSTO_R);
	private TBTypeM stmtId;
	private TBTypeM taid;
	private TBTypeM quid;
	private TBTypeTb parameters;
	private TBTypeTo timeout;
	private TBTypeSh needalign;

	private TBTypeQd qd = new TBTypeQd();
	
	//---------------------------------------------------------------------------------------------
	public TBReqOpenSto(TBXJavaConnection con, TBXJavaTransaction trans, int statementId, int quid, TBTypeTb parameters) throws SQLException {
		// Both int ids are wrapped as TBTypeM values; the quid is the one value that TBReqRunSto
		// does not send.
		this.stmtId = new TBTypeM(statementId);
		this.taid = new TBTypeM(trans.getTaid());
		this.quid = new TBTypeM(quid);
		// The parameter tuple is kept by reference, so changing it after construction has no
		// effect on what was already sent.
		this.parameters = parameters;
		this.timeout = new TBTypeTo(trans.getTimeout());
		// needalign is always 1 here, the same as in TBReqRunSto and TBReqRunMQL.
		this.needalign = new TBTypeSh((short)1);
		
		synchronized (con) {
			con.send(this);
			con.receive(this);
		}
	}

	//---------------------------------------------------------------------------------------------
	public TBTypeQd getQueryDescriptor() {
		return this.qd;
	}
	
	//---------------------------------------------------------------------------------------------
	public TBTypeR getRequestCode() {
		return this.request;
	}
	
	//---------------------------------------------------------------------------------------------
	public TBType[] getValuesToSend(TBXJavaConnection con) {
		// The six payload values follow the request code in this fixed order.
		return new TBType[] {request, stmtId, taid, quid, parameters, timeout, needalign};
	}

	//---------------------------------------------------------------------------------------------
	public TBType[] getValuesToReceive(TBXJavaConnection con) {
		return new TBType[] {qd};
	}
	//---------------------------------------------------------------------------------------------
}
