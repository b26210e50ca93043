/*
 * Holds a 32-bit integer and streams it as four big-endian bytes via DataInput.readInt and
 * DataOutput.writeInt; its log form is I4(value).
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

public class TBInteger implements TBStreamInterface, TBType
{
    /**
     * Package-visible, and zero until it is set by the constructor or by a read.
     */
    int value;

    public TBInteger()
    {
    }

    public TBInteger(int value)
    {
        this.value = value;
    }

    public String getLogString(TBXJavaConnection con)
    {
        return "I4(" + value + ")";
    }

    public int getValue()
    {
        return this.value;
    }

    //***************************************************************************
    //  Streaming
    //  =========
    // receive:
    public void readTBStream(DataInput inStream, TBXJavaConnection con) throws SQLException, IOException
    {
        // Overwrites the value in place, so one instance can serve as a slot that a reply fills.
        this.value = inStream.readInt();
    }

    // send:
    public void writeTBStream(DataOutput outStream, TBXJavaConnection con) throws SQLException, IOException
    {
        outStream.writeInt(this.value);
    }
    //***************************************************************************
}
