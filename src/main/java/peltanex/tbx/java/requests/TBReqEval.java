/*
 * Asks the server to evaluate the query behind a query descriptor, sending only its quid, and
 * reads back a count block followed by a tuple block. The descriptor is kept so getTupleVector can
 * decode the received tuples against it, while getNTuples, getTried and isEod read the two reply
 * blocks directly.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;
import java.util.Vector;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeCt;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeQd;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBTypeTb;

/* peltanex/tbx/java/requests/TBReqEval.java

   Evaluation of Query
*/
public class TBReqEval extends TBRequest
{
	private TBTypeR		request = new TBTypeR(Request.EVAL_R);
	private TBTypeM     quid;
	private TBTypeCt    count = new TBTypeCt();
	private TBTypeTb    tuple = new TBTypeTb();

	/**
	 * The whole descriptor is kept, not just its quid, because getTupleVector needs it to decode
	 * the received tuples.
	 */
	private TBTypeQd    queryDesc;

	public TBReqEval(	TBXJavaConnection con,
						TBTypeQd qd)
					throws SQLException
	{
		// qd must be non-null; its quid is read once here and is the only part of it that is sent.
		this.quid = new TBTypeM(qd.getQuid());
		this.queryDesc = qd;
		synchronized(con) {
			con.send(this);
			con.receive(this);
		}
	}

	public int getNTuples(){
		return count.getNTuples();
	}

	public int getTried(){
		return count.getTried();
	}

	public boolean isEod(){
		return tuple.isEod();
	}

	public Vector getTupleVector() throws SQLException{
		return tuple.getTupleVector(queryDesc);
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
		// The reply is read in this order, so count must come before tuple.
		return new TBType []{count, tuple};
	}
}
