/*
 * Sends a DELPOS request for a quid and reads no values back.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeR;

/* peltanex/tbx/java/requests/TBReqDelpos.java

   DELPOS Request
*/
public class TBReqDelpos extends TBRequest
{
	private TBTypeR		request = new TBTypeR(Request.DELPOS_R);
	private TBTypeM     quid;

	/**
	 * The exchange runs in the constructor under the connection lock, with no login check, so the
	 * request is sent as soon as the object is built.
	 */
	public TBReqDelpos(TBXJavaConnection con, int quid)
		throws SQLException
	{
		this.quid = new TBTypeM(quid);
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
		return new TBType []{request, quid};
	}

	public TBType []getValuesToReceive(TBXJavaConnection jo)
	{
		return new TBType []{};
	}
}
