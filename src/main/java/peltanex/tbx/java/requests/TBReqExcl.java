/*
 * Sends an EXCLUSIVE request with a transaction id and a timeout and reads back a status value and
 * a TBTypeMl list, which getState and getDatabaseList expose.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeMl;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBTypeS;
import peltanex.tbx.java.stypes.TBTypeTo;

/* peltanex/tbx/java/requests/TBReqExcl.java
   EXCLUSIVE request

*/
public class TBReqExcl extends TBRequest
{
	private TBTypeR			request = new TBTypeR(Request.EXCL_R);
	private	TBTypeM			taid;
	private	TBTypeTo		timeout;
	private TBTypeS			state = new TBTypeS();
	private TBTypeMl		databaseList = new TBTypeMl();

	public TBReqExcl(	TBXJavaConnection con,
						int taid,
						int timeout
					)
				throws SQLException
	{
		// Unlike begin, commit and abort, this request sends no mtaId and makes no login check
		// before the exchange.
		this.taid = new TBTypeM(taid);
		this.timeout = new TBTypeTo(timeout);

		synchronized(con) {
			con.send(this);
			con.receive(this);
		}
	}

	public int getState(){
		return state.getValue();
	}

	public TBTypeMl getDatabaseList(){
		return databaseList;
	}

	public TBTypeR getRequestCode()
	{
		return request;
	}

	public TBType []getValuesToSend(TBXJavaConnection jo)
	{
		return new TBType []{request, taid, timeout};
	}

	public TBType []getValuesToReceive(TBXJavaConnection jo)
	{
		// state is read before databaseList; getDatabaseList returns the filled object itself, not
		// a copy.
		return new TBType []{state, databaseList};
	}
}
