/*
 * Base for each request: a subclass supplies its request code and the ordered values to send and
 * receive, and the streaming methods here write or read those values in array order, with optional
 * logging. Sending logs before writing; receiving logs after reading, so the log shows the values
 * just filled in from the stream.
 */
package peltanex.tbx.java.requests;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.TBLog;
import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeR;

public abstract class TBRequest implements TBStreamInterface
{
    public abstract TBTypeR getRequestCode();

    public abstract TBType[] getValuesToSend(TBXJavaConnection con);

    public abstract TBType[] getValuesToReceive(TBXJavaConnection con);

    public String getParameterLog(TBXJavaConnection con, TBType[] parameters)
    {
        // Builds the list back to front by prepending, so for values a, b, c it yields "{a}, {b},
        // {c}"; an empty array gives an empty string.
        String retValue = "";
        for (int i = parameters.length - 1; i >= 0; i--)
        {
            retValue = "{" + parameters[i].getLogString(con) + "}" + retValue;
            if (i > 0)
                retValue = ", " + retValue;
        }
        return retValue;
    }

    public void logSend(TBXJavaConnection con, TBType[] parameters)
    {
        TBLog aLog = con.getLogInstance();
        // Nothing is logged unless logging is on and request logging is enabled; the value line
        // also needs value logging.
        if (!aLog.loggingEnabled())
            return;
        if (aLog.getTBXRequestLogging())
        {
            aLog.println("TB REQUEST SEND " + Request.getRequestName(getRequestCode().getValue()));
            if (aLog.getTBXRequestValuesLogging())
            {
                aLog.println("TB REQUEST VALUES " + getParameterLog(con, parameters));
            }
        }
    }

    public void logReceive(TBXJavaConnection con, TBType[] parameters)
    {
        TBLog aLog = con.getLogInstance();
        if (!aLog.loggingEnabled())
            return;
        if (aLog.getTBXRequestLogging())
        {
            aLog.println("TB REQUEST RECEIVE " + Request.getRequestName(getRequestCode().getValue()));
            if (aLog.getTBXRequestValuesLogging())
            {
                aLog.println("TB REQUEST VALUES " + getParameterLog(con, parameters));
            }
        }
    }

    public void readTBStream(DataInput inStream, TBXJavaConnection con) throws SQLException, IOException
    {
        // Each element reads its own part of the stream in place, so the array's order must match
        // the reply layout exactly.
        TBType[] inPack = getValuesToReceive(con);
        int count = inPack.length;
        for (int i = 0; i < count; i++)
            inPack[i].readTBStream(inStream, con);
        logReceive(con, inPack);
    }

    public void writeTBStream(DataOutput outStream, TBXJavaConnection con) throws SQLException, IOException
    {
        TBType[] outPack = getValuesToSend(con);
        logSend(con, outPack);
        int count = outPack.length;
        for (int i = 0; i < count; i++)
            outPack[i].writeTBStream(outStream, con);
    }
}
