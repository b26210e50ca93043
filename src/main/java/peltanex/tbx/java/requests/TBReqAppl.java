/*
 * Asks the server, over the separate server stream, for a port number and exposes it through
 * getPort. The request carries the code and a zero placeholder; the reply is a single TBType24
 * value.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBType24;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeR;

/* peltanex/tbx/java/requests/TBReqAppl.java

   Request for library port
*/
public class TBReqAppl extends TBRequest
{
	private TBTypeR		request = new TBTypeR(Request.APPL_R);
	private	TBTypeM		mDummy;
	private TBType24 	mPort;

	public TBReqAppl(TBXJavaConnection jo)
		throws SQLException
	{
		mDummy = new TBTypeM(0);
		mPort = new TBType24();
		// Serializes this exchange on the server stream's own lock object rather than on the
		// connection, matching the sendTBServer and receiveTBServer calls it guards.
		Object aSema = jo.getServerStreamSema();
		synchronized(aSema) {
			jo.sendTBServer(this);
			jo.receiveTBServer(this);
		}
	}

	public int getPort()
	{
		return mPort.getValue();
	}

	public TBTypeR getRequestCode()
	{
		return request;
	}

	public TBType []getValuesToSend(TBXJavaConnection jo)
	{
		return new TBType []{request, mDummy};
	}

	public TBType []getValuesToReceive(TBXJavaConnection jo)
	{
		return new TBType []{mPort};
	}
}
