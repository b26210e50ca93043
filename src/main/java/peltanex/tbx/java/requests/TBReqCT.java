/*
 * Sends a commit-transaction request with the transaction ids and a timeout, and stores the status
 * the server returns for getState. As with the abort request, the login check comes first, then
 * send and receive run together under the connection lock inside the constructor.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeMt;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBTypeS;
import peltanex.tbx.java.stypes.TBTypeTo;

/* peltanex/tbx/java/requests/TBReqCT.java

   Commit transaction

*/
public class TBReqCT extends TBRequest
{
	private TBTypeR 	request = new TBTypeR(Request.CT_R);
	private TBTypeMt	mtaId;
	private TBTypeM		taid;
	private TBTypeTo	timeout;
	private	TBTypeS		state = new TBTypeS();

	public TBReqCT(TBXJavaConnection con, TBTypeMt	mtaId,
				   int taid,
				   int timeout)
					throws SQLException
	{
		con.testLogged();

		this.mtaId = mtaId;
		this.taid = new TBTypeM(taid);
		// The plain int timeout is wrapped in TBTypeTo so it is written in that type's format.
		this.timeout = new TBTypeTo(timeout);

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
		// The timeout follows taid on the wire; the reply carries only the state value.
		return new TBType []{request, mtaId, taid, timeout};
	}

	public TBType []getValuesToReceive(TBXJavaConnection jo)
	{
		return new TBType []{state};
	}
}
