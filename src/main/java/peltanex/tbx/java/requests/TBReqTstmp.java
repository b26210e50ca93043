/*
 * Asks the server for a timestamp within the connection's bound transaction. The constructor does
 * the whole exchange: it sends the request code and transaction id, reads back a timestamp and a
 * state, and leaves the timestamp for getTimestamp.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.TBException;
import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBTypeS;
import peltanex.tbx.java.stypes.TBTypeTs;

public class TBReqTstmp extends TBRequest
{
    private TBTypeR     request   = new TBTypeR(Request.TSTMP_R);
    private TBTypeM     taid;
    private TBTypeTs    timestamp = new TBTypeTs();
    private TBTypeS     state     = new TBTypeS();

    public TBReqTstmp(TBXJavaConnection con) throws SQLException
    {
        con.testLogged();
        taid = new TBTypeM(con.getBoundTransaction().getTaid());
        //Make the Request thread safe
        synchronized (con)
        {
            // Send and receive run under the connection's lock, so another thread's request cannot
            // slip in between this request and its reply.
            con.send(this);
            con.receive(this);
        }
        // Any nonzero state becomes a TBException after the reply has been read.
        if (state.getValue() != 0)
        {
            throw new TBException(2);
        }
    }

    public TBTypeTs getTimestamp()
    {
        return this.timestamp;
    }

    public TBTypeR getRequestCode()
    {
        return this.request;
    }

    public TBType[] getValuesToSend(TBXJavaConnection con)
    {
        return new TBType[] { request, taid };
    }

    public TBType[] getValuesToReceive(TBXJavaConnection con)
    {
        return new TBType[] { timestamp, state };
    }
}
