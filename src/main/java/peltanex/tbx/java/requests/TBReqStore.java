/*
 * Prepares a statement on the server and receives a statement id and a query descriptor. The
 * constructor takes the global id from GlobMtaId rather than from the transaction. It also allows
 * a null transaction, because trans is read only for the timeout. The send and receive then run
 * under a lock on the connection. getStatementId unwraps the received id as an int.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.GlobMtaId;
import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.TBXJavaTransaction;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeMt;
import peltanex.tbx.java.stypes.TBTypeQd;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBTypeSt;
import peltanex.tbx.java.stypes.TBTypeTo;

public class TBReqStore extends TBRequest {
	private TBTypeR request = new TBTypeR(Request.STORE_R);
	private TBTypeSt statement;
	private TBTypeMt globMtaId;
	private TBTypeTo timeout;

	private TBTypeM stmtId = new TBTypeM();
	private TBTypeQd qd = new TBTypeQd();

	//---------------------------------------------------------------------------------------------
	public TBReqStore(TBXJavaConnection con, TBXJavaTransaction trans, String statement) throws SQLException {
		this.statement = new TBTypeSt(statement);
		// The id comes from the static GlobMtaId.getGlobMtaId, so this request never needs a
		// transaction id.
		this.globMtaId = GlobMtaId.getGlobMtaId();
		// without a transaction a fixed timeout of 30 is used
		if (trans == null) {
			this.timeout = new TBTypeTo(30);
		} else {
			this.timeout = new TBTypeTo(trans.getTimeout());
		}
		// Both timeout branches assign the field before the lock is taken, so send always has a
		// timeout value.
		synchronized (con) {
			con.send(this);
			con.receive(this);
		}
	}

	//---------------------------------------------------------------------------------------------
	public int getStatementId() {
		// This returns the received id as an int, the same kind of value that TBReqRunSto and
		// TBReqOpenSto take as statementId.
		return this.stmtId.getValue();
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
		return new TBType[] { request, statement, globMtaId, timeout };
	}

	//---------------------------------------------------------------------------------------------
	public TBType[] getValuesToReceive(TBXJavaConnection con) {
		// The statement id is received before the query descriptor; both holders are created at
		// declaration.
		return new TBType[] { stmtId, qd };
	}

}
