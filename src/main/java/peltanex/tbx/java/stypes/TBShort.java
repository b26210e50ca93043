/*
 * Holds a 16-bit signed value and streams it as two big-endian bytes, the short counterpart of
 * TBInteger; its log form is I2(value).
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

public class TBShort implements TBStreamInterface, TBType
{
    /**
     * Zero until it is set by the constructor or by a read; the no-argument form acts as an empty
     * slot that readTBStream fills.
     */
    private short value;

    public TBShort()
    {
    }
    public TBShort(short value)
    {
        this.value = value;
    }

    public String getLogString(TBXJavaConnection con)
    {
        return "I2(" + value + ")";
    }

    public short getValue()
    {
        return this.value;
    }

    //***************************************************************************
    //  Streaming
    //  =========
    // receive:
    public void readTBStream(DataInput inStream, TBXJavaConnection con) throws SQLException, IOException
    {
        this.value = inStream.readShort();
    }

    // send:
    public void writeTBStream(DataOutput outStream, TBXJavaConnection con) throws SQLException, IOException
    {
        // Exactly two bytes go out, matching the two that readShort consumes.
        outStream.writeShort(this.value);
    }
    //***************************************************************************
}
