/*
 * Sends a statement string together with the transaction id and timeout taken from the given
 * transaction and the caller's quid, then reads back a query descriptor. That descriptor, from
 * getQueryDescriptor, is of the type TBReqEval takes to fetch results.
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
import peltanex.tbx.java.stypes.TBTypeSt;
import peltanex.tbx.java.stypes.TBTypeTo;

/* peltanex/tbx/java/requests/TBReqDML.java
   Data Manipulation Language requests
*/
public class TBReqDML extends TBRequest
{
	private TBTypeR			request = new TBTypeR(Request.DML_R);
	private TBTypeSt		statement;
	private TBTypeM			taid;
	private TBTypeM			quid;
	private TBTypeTo		timeout;
	private TBTypeSh		needalign;
	private TBTypeQd		qd = new TBTypeQd();

	public TBReqDML(TBXJavaConnection con,
					TBXJavaTransaction trans,
					String statement,
					int quid
					)
					throws SQLException
	{
		this.statement = new TBTypeSt(statement);
		// trans must be non-null; its taid and timeout are read once, here, so later changes to
		// the transaction do not affect this request.
		this.taid = new TBTypeM(trans.getTaid());
		this.quid = new TBTypeM(quid);
		this.timeout = new TBTypeTo(trans.getTimeout());

        	// request aligned data
        	this.needalign = new TBTypeSh((short)1);

		synchronized(con) {
			con.send(this);
			con.receive(this);
		}
	}

	public TBTypeQd getQueryDescriptor()
	{
		return qd;
	}

	public TBTypeR getRequestCode()
	{
		return request;
	}

	public TBType []getValuesToSend(TBXJavaConnection jo)
	{
		// The wire order is statement, taid, timeout, quid, needalign, which differs from the
		// order of the fields and of the constructor arguments.
		return new TBType []{request, statement, taid, timeout, quid, needalign};
	}

	public TBType []getValuesToReceive(TBXJavaConnection jo)
	{
		// receive fills qd in place, and getQueryDescriptor hands out that same object.
		return new TBType []{qd};
	}
}
