/*
 * Sends a begin-transaction request carrying the transaction ids, a timestamp and a consistency
 * level, and reads no values back. The whole exchange runs in the constructor under the connection
 * lock.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeMt;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBTypeSh;
import peltanex.tbx.java.stypes.TBTypeTs;

/* peltanex/tbx/java/requests/TBReqBT.java

   Begin transaction

*/
public class TBReqBT extends TBRequest
{
	private TBTypeR 	request = new TBTypeR(Request.BT_R);
	private TBTypeMt	mtaId;
	private TBTypeM		taid;
	private TBTypeTs	timestamp;
	private TBTypeSh	consistency;

	public TBReqBT(TBXJavaConnection con, TBTypeMt mtaId, int taid,
				   TBTypeTs timestamp, short consistency)
		throws SQLException
	{
		// Checked before any field is built or anything is sent, so if it throws, nothing reaches
		// the connection.
		con.testLogged();

		this.mtaId = mtaId;
		this.taid = new TBTypeM(taid);
		this.timestamp = timestamp;
		this.consistency = new TBTypeSh(consistency);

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
		// Values are written in array order, so consistency goes before timestamp here, the
		// reverse of the constructor's parameter order; this array, not the constructor, defines
		// the message layout.
		return new TBType []{request, mtaId, taid, consistency, timestamp};
	}

	public TBType []getValuesToReceive(TBXJavaConnection jo)
	{
		return new TBType []{};
	}
}
