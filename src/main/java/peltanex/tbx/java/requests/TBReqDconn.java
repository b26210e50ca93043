/*
 * Sends a disconnect request holding only the request code and reads no values back.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeR;

/* peltanex/tbx/java/requests/TBReqDconn.java

   Disconnect request
*/
public class TBReqDconn extends TBRequest
{
	private TBTypeR 	request = new TBTypeR(Request.DCONN_R);

	/**
	 * Creating the object performs the disconnect: the exchange runs here under the connection
	 * lock, with no login check first.
	 */
	public TBReqDconn(TBXJavaConnection con)
					throws SQLException
	{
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
		return new TBType []{request};
	}

	public TBType []getValuesToReceive(TBXJavaConnection jo)
	{
		return new TBType []{};
	}
}
