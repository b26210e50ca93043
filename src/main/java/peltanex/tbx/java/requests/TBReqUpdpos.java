/*
 * Sends a request code, a query string and a quid under the connection lock, and expects no reply
 * values. Both streaming methods are overridden, so the logging done by TBRequest's versions is
 * skipped for this request.
 */
package peltanex.tbx.java.requests;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBTypeSt;

public class TBReqUpdpos extends TBRequest
{
    private TBTypeR  request = new TBTypeR(Request.UPDPOS_R);
    private TBTypeSt query;
    private TBTypeM  quid;

    public TBReqUpdpos(TBXJavaConnection con, int quid, String query)
        throws SQLException
    {
        this.query = new TBTypeSt(query);
        this.quid  = new TBTypeM(quid);

        //Make the Request thread safe
        synchronized(con)
        {
            con.send(this);
            con.receive(this);
        }
    }

    public TBTypeR getRequestCode()
    {
        return this.request;
    }

    public TBType[] getValuesToSend(TBXJavaConnection con)
    {
        // Lists the same three values in the same order that writeTBStream writes them; keep the
        // two in step when changing the layout.
        return new TBType[] { request, query, quid };
    }

    public TBType[] getValuesToReceive(TBXJavaConnection con)
    {
        return new TBType[] { };
    }

    public void readTBStream(DataInput inStream, TBXJavaConnection con) throws SQLException, IOException
    {
        // nothing to read.
    }

    public void writeTBStream(DataOutput outStream, TBXJavaConnection con) throws SQLException, IOException
    {
        // This order fixes the wire layout: request code, then query, then quid.
        request.writeTBStream(outStream, con);
        query.writeTBStream(outStream, con);
        quid.writeTBStream(outStream, con);
    }

}
