/*
 * Sends a DEL_APPL_R request holding only its code and reads no values back.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeR;

/* peltanex/tbx/java/requests/TBReqDelAppl.java

   Request for deleting an application
*/
public class TBReqDelAppl extends TBRequest
{
	private TBTypeR		request = new TBTypeR(Request.DEL_APPL_R);

	/**
	 * Unlike TBReqAppl, which uses the server stream, this request goes over the main connection
	 * under the connection lock.
	 */
	public TBReqDelAppl(TBXJavaConnection con)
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
