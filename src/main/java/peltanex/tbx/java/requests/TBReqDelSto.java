/*
 * Sends a DELETE STORE request with a quid and a statement id and reads nothing back; the round
 * trip happens in the constructor under the connection lock.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeR;

/* peltanex/tbx/java/requests/TBReqDelSto.java

   DELETE STORE Request
*/
public class TBReqDelSto extends TBRequest
{
	private TBTypeR		request = new TBTypeR(Request.DELSTO_R);
	private TBTypeM     quid;
	private TBTypeM     statementId;

	public TBReqDelSto(TBXJavaConnection con, int quid, int statementId)
		throws SQLException
	{
		this.quid = new TBTypeM(quid);
		this.statementId = new TBTypeM(statementId);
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
		// quid is written before statementId, in the same order as the constructor arguments;
		// TBReqDropSto, by contrast, sends only a statement id.
		return new TBType []{request, quid, statementId};
	}

	public TBType []getValuesToReceive(TBXJavaConnection jo)
	{
		return new TBType []{};
	}

}
