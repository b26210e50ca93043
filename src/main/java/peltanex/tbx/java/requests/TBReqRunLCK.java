/*
 * Sends a statement string with a transaction id and timeout under the RU_LCK_R code, then
 * receives a query descriptor. The constructor reads both the id and the timeout directly from
 * trans, so a null transaction throws a NullPointerException before any send. The send and receive
 * run under a lock on the connection.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.TBXJavaTransaction;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeQd;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBTypeSt;
import peltanex.tbx.java.stypes.TBTypeTo;

public class TBReqRunLCK extends TBRequest {
	private TBTypeR request = new TBTypeR(Request.RU_LCK_R);
	private TBTypeSt statement;
	private TBTypeM taid;
	private TBTypeTo timeout;

	/**
	 * qd is created at declaration, so it already exists as a reply holder when con.receive runs
	 * in the constructor.
	 */
	private TBTypeQd qd = new TBTypeQd();

	//---------------------------------------------------------------------------------------------
	public TBReqRunLCK(TBXJavaConnection con, TBXJavaTransaction trans, String statement) throws SQLException {
		this.statement = new TBTypeSt(statement);
		this.taid = new TBTypeM(trans.getTaid());
		this.timeout = new TBTypeTo(trans.getTimeout());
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
		// This is the same four-value layout as TBReqRunDDL and TBReqRunLoad; only the request
		// code differs.
		return new TBType[] { request, statement, taid, timeout };
	}

	//---------------------------------------------------------------------------------------------
	public TBType[] getValuesToReceive(TBXJavaConnection con) {
		return new TBType[] { qd };
	}
	//---------------------------------------------------------------------------------------------
}
