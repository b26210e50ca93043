/*
 * Sends a connect request naming a database and keeps a short flag from the reply. The round trip
 * runs in the constructor under the connection lock, with no login check first.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBTypeSh;
import peltanex.tbx.java.stypes.TBTypeSt;

/* peltanex/tbx/java/requests/TBReqConn.java

   Connection request
*/
public class TBReqConn extends TBRequest
{
	private TBTypeR			request = new TBTypeR(Request.CONN_R);
	private TBTypeSt		dbName;
	private TBTypeSh		isSingle = new TBTypeSh();

	public TBReqConn(TBXJavaConnection con, String dbName)
		throws SQLException
	{
		this.dbName = new TBTypeSt(dbName);

		synchronized(con) {
			con.send(this);
			con.receive(this);
		}
	}

	/**
	 * Any nonzero reply value reads as true, such as 1 or -1; only 0 gives false.
	 */
	public boolean isSingle()
	{
		return (isSingle.getValue()!=0);
	}

	public TBTypeR getRequestCode()
	{
		return request;
	}

	public TBType []getValuesToSend(TBXJavaConnection jo)
	{
		return new TBType []{request, dbName};
	}

	public TBType []getValuesToReceive(TBXJavaConnection jo)
	{
		return new TBType []{isSingle};
	}
}
