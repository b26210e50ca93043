/*
 * Sends a CLOSE request for the given quid and reads no values back.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeR;

/* peltanex/tbx/java/requests/TBReqClose.java

   CLOSE Request
*/
public class TBReqClose extends TBRequest
{
	private TBTypeR		request = new TBTypeR(Request.CLOSE_R);
	private TBTypeM     quid;

	/**
	 * Unlike the transaction requests, no login check comes before the exchange; receive is still
	 * called under the same lock, with nothing to fill, before the lock is released.
	 */
	public TBReqClose(TBXJavaConnection con, int quid)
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
