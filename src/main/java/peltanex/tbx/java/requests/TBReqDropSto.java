/*
 * Sends a DROP STORE request carrying one statement id and reads nothing back.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeR;

/* peltanex/tbx/java/requests/TBReqDropSto.java

   DROP STORE Request
*/
public class TBReqDropSto extends TBRequest
{
	private TBTypeR		request = new TBTypeR(Request.DROPSTO_R);
	private TBTypeM     stmtId;

	/**
	 * Creating the object performs the exchange under the connection lock; there is no separate
	 * send call and no login check before it.
	 */
	public TBReqDropSto(TBXJavaConnection con, int statementId)
		throws SQLException
	{
		stmtId = new TBTypeM(statementId);
		synchronized(con) {
			con.send(this);
			con.receive(this);
		}
	}

	public TBTypeR getRequestCode()
	{
		return request;
	}

	public TBType []getValuesToSend(TBXJavaConnection jo)
	{
		return new TBType []{request, stmtId};
	}

	public TBType []getValuesToReceive(TBXJavaConnection jo)
	{
		return new TBType []{};
	}
}
