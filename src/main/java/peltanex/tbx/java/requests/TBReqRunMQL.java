/*
 * Runs a statement string in a transaction and receives three values: a query descriptor, a count
 * and a tuple. The constructor builds the statement, the transaction id, the timeout and a fixed
 * alignment flag of 1, then sends and receives under a lock on the connection. The outgoing layout
 * is the same as TBReqRunDDL's, plus the trailing needalign. getQueryDescriptor and getCount
 * return the received objects themselves.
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
import peltanex.tbx.java.stypes.TBTypeSt;
import peltanex.tbx.java.stypes.TBTypeTb;
import peltanex.tbx.java.stypes.TBTypeTo;

public class TBReqRunMQL extends TBRequest {
	private TBTypeR request = new TBTypeR(Request.RU_MQL_R);
	private TBTypeSt statement;
	private TBTypeM taid;
	private TBTypeTo timeout;
	private TBTypeSh needalign;

	/**
	 * All three reply holders are created at declaration, so they already exist when con.receive
	 * runs from the constructor.
	 */
	private TBTypeQd qd = new TBTypeQd();
	private TBTypeCt count = new TBTypeCt();
	private TBTypeTb tuple = new TBTypeTb();

	//---------------------------------------------------------------------------------------------
	public TBReqRunMQL(TBXJavaConnection con, TBXJavaTransaction trans, String statement) throws SQLException {

		// trans is dereferenced directly, so a null transaction throws a NullPointerException
		// here.
		this.statement = new TBTypeSt(statement);
		this.taid = new TBTypeM(trans.getTaid());
		this.timeout = new TBTypeTo(trans.getTimeout());
		// needalign is set to 1 in every case, as it is in TBReqRunSto and TBReqOpenSto.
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
		return new TBType[] { request, statement, taid, timeout, needalign };
	}

	//---------------------------------------------------------------------------------------------
	public TBType[] getValuesToReceive(TBXJavaConnection con) {
		// The receive order is qd, count, then tuple, the same order TBReqRunSto uses.
		return new TBType[] { qd, count, tuple };
	}
	//---------------------------------------------------------------------------------------------
}
