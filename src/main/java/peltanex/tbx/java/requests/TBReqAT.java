/*
 * Sends an abort-transaction request for the transaction given by mtaId and taid, and keeps the
 * status value the server returns. The constructor does the whole round trip, so getState is
 * meaningful once the object exists.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeMt;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBTypeS;

/* peltanex/tbx/java/requests/TBReqAT.java

   Abort transaction

*/
public class TBReqAT extends TBRequest
{
	private TBTypeR 	request = new TBTypeR(Request.AT_R);
	private TBTypeMt	mtaId;
	private TBTypeM		taid;
	private	TBTypeS		state = new TBTypeS();

	public TBReqAT(TBXJavaConnection con, TBTypeMt	mtaId,
				   int taid)
					throws SQLException
	{
		con.testLogged();

		this.mtaId = mtaId;
		this.taid = new TBTypeM(taid);

		// Holding the connection lock across send and receive stops another thread's request from
		// coming between this request and its reply.
		synchronized(con) {
			con.send(this);
			con.receive(this);
		}
	}

	public int getState()
		throws SQLException
	{
		return state.getValue();
	}

	public TBTypeR getRequestCode()
	{
		return request;
	}

	public TBType []getValuesToSend(TBXJavaConnection jo)
	{
		return new TBType []{request, mtaId, taid};
	}

	public TBType []getValuesToReceive(TBXJavaConnection jo)
	{
		return new TBType []{state};
	}
}
