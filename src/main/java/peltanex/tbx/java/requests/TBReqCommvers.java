/*
 * Exchanges the communication version with the server over either the main connection or the
 * server stream, chosen by the channel argument. It sends a counted array holding one version
 * value, TBConst.COMMVERSION, and replaces that value with the first entry of the array the server
 * returns. The reply is parsed by the overridden readTBStream rather than through
 * getValuesToReceive, which is empty.
 */
package peltanex.tbx.java.requests;

import java.io.DataInput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.TBConst;
import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBUnsignedShort;

/* peltanex/tbx/java/requests/TBReqCommvers.java

   Communication version request
*/
public class TBReqCommvers extends TBRequest
{
	private TBTypeR			request = new TBTypeR(Request.COMMVERS_R);
	/**
	 * Starts as the local version; after the round trip it holds the version read from the server,
	 * which getCommVersion returns.
	 */
	private TBUnsignedShort	commVersion = new TBUnsignedShort(TBConst.COMMVERSION);

	/**
	 * CH_TB_SERVER uses the server stream under its own lock. Any other value goes over the main
	 * connection under the connection lock.
	 */
	public TBReqCommvers(TBXJavaConnection con
		,int aChannel)
		throws SQLException
	{
        if (aChannel == TBXJavaConnection.CH_TB_SERVER) { // server stream
            Object aSema = con.getServerStreamSema();
            synchronized(aSema) {
                con.sendTBServer(this);
                con.receiveTBServer(this);
            }
        }
        else { // channel 0 assumed
            synchronized(con) {
                con.send(this);
                con.receive(this);
            }
        }
	}

	public int getCommVersion()
	{
		return commVersion.getValue();
	}

	public TBTypeR getRequestCode()
	{
		return request;
	}

	public TBType []getValuesToSend(TBXJavaConnection jo)
	{
		// The literal 1 is the element count written before the single version entry.
		return new TBType []{	request,
								new TBUnsignedShort(1),
								commVersion};
	}

	public TBType []getValuesToReceive(TBXJavaConnection jo)
	{
		return new TBType []{}; // receive is done in readTBStream below
	}

	public void readTBStream(
			DataInput inStream,
			TBXJavaConnection jo)
			throws
				SQLException,
				IOException
	{
		TBUnsignedShort count = new TBUnsignedShort();
		count.readTBStream(inStream, jo);
		// A count of 0 is rejected with IOException, since there would be no first entry to take
		// as the version.
		if (count.getValue() < 1) 
            throw new IOException(
                "commVersion array on communication channel is to small!");
        commVersion.readTBStream(inStream, jo);
		TBUnsignedShort dummy = new TBUnsignedShort();
		// Entries 2 through count are read and discarded so the stream is left after the whole
		// array; with a count of 3, one value is kept and two are skipped.
		for (int i = 2; i <= count.getValue(); i++)
			dummy.readTBStream(inStream, jo); 
	}
}
