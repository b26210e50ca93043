/*
 * Fetches the server's version text in one exchange at construction. getVersionString returns that
 * text whole, while getVersion picks out the version token.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;
import java.util.StringTokenizer;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBTypeSt;

public class TBReqVersion extends TBRequest
{
    private TBTypeR     request = new TBTypeR(Request.VERSION_R);
    private TBTypeSt    version = new TBTypeSt();

    public TBReqVersion(TBXJavaConnection con) throws SQLException
    {
        //Make the Request thread safe
        synchronized (con)
        {
            con.send(this);
            con.receive(this);
        }
    }

    public String getVersionString()
    {
        return version.getValue();
    }

    public String getVersion()
    {
        // Splits on spaces, tabs and newlines and returns the first token longer than two
        // characters that starts with V. For the text "Server V6.3 ready" that is "V6.3", while a
        // token "V1" is too short and is skipped.
        StringTokenizer st = new StringTokenizer(version.getValue(), " \t\n");
        String token;
        while (st.hasMoreTokens())
        {
            token = st.nextToken();
            if (token.length() > 2 && token.substring(0, 1).equals("V"))
                return token;
        }
        // No matching token yields an empty string rather than null.
        return "";
    }

    public TBTypeR getRequestCode()
    {
        return this.request;
    }

    public TBType[] getValuesToSend(TBXJavaConnection con)
    {
        return new TBType[] { request };
    }

    // -------------
    // receive:
    public TBType[] getValuesToReceive(TBXJavaConnection con)
    {
        return new TBType[] { version };
    }
}
