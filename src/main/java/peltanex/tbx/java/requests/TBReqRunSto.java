/*
 * Runs a stored statement by id with caller-supplied parameters in a transaction, and receives a
 * query descriptor, a count and a tuple. The constructor wraps the id, takes the transaction id
 * and timeout from trans, and fixes needalign at 1. It then sends and receives under a lock on the
 * connection. This class differs from TBReqOpenSto in sending no quid and in reading back a count
 * and a tuple as well as the descriptor.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.TBXJavaTransaction;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeCt;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeQd;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBTypeSh;
import peltanex.tbx.java.stypes.TBTypeTb;
import peltanex.tbx.java.stypes.TBTypeTo;

public class TBReqRunSto extends TBRequest {
	private TBTypeR request = new TBTypeR(Request.RUNSTO_R);
	private TBTypeM stmtId;
	private TBTypeM taid;
	private TBTypeTb parameters;
	private TBTypeTo timeout;
	private TBTypeSh needalign;

	private TBTypeQd qd = new TBTypeQd();
	private TBTypeTb tuple = new TBTypeTb();
	private TBTypeCt count = new TBTypeCt();
	
	//---------------------------------------------------------------------------------------------
	public TBReqRunSto(TBXJavaConnection con, TBXJavaTransaction trans, int statementId, TBTypeTb parameters) throws SQLException {
		// statementId is a plain int, the same kind of value TBReqStore.getStatementId returns.
		this.stmtId = new TBTypeM(statementId);
		this.taid = new TBTypeM(trans.getTaid());
		// The parameter tuple is kept by reference, not copied.
		this.parameters = parameters;
		this.timeout = new TBTypeTo(trans.getTimeout());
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
	public TBTypeCt getCount() {
		return this.count;
	}
	
	//---------------------------------------------------------------------------------------------
	public TBTypeR getRequestCode() {
		return this.request;
	}
	
	//---------------------------------------------------------------------------------------------
	public TBType[] getValuesToSend(TBXJavaConnection con) {
		return new TBType[] {request, stmtId, taid, parameters, timeout, needalign};
	}

	//---------------------------------------------------------------------------------------------
	public TBType[] getValuesToReceive(TBXJavaConnection con) {
		// The receive order is qd, count, then tuple, which differs from the order the fields are
		// declared in; the order in this array is the one that counts.
		return new TBType[] {qd, count, tuple};
	}

}
