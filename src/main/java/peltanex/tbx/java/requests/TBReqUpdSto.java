/*
 * Sends a request code, a quid, a statement id and a parameter table in one exchange under the
 * connection lock, and expects no values back.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBTypeTb;

public class TBReqUpdSto extends TBRequest
{
    private TBTypeR         request = new TBTypeR(Request.UPDSTO_R);
    private TBTypeM         statementId;
    private TBTypeM         quid;
    private TBTypeTb        parameters;

    public TBReqUpdSto(TBXJavaConnection con,
            int quid, int statementId, TBTypeTb parameters)
        throws SQLException
    {
        this.quid        = new TBTypeM(quid);
        this.statementId = new TBTypeM(statementId);
        this.parameters  = parameters;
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
        // On the wire quid comes before statementId, the reverse of the constructor's argument
        // order; TBRequest.writeTBStream writes these in array order.
        return new TBType[] { request, quid, statementId, parameters };
    }

    public TBType[] getValuesToReceive(TBXJavaConnection con)
    {
        // Empty, so reading the reply consumes nothing from the stream.
        return new TBType[] { };
    }
}
