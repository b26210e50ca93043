/*
 * A length-prefixed byte buffer: a four-byte count followed by that many raw bytes, which TBTypeBl
 * uses as one blob chunk.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

public class TBTypeBu implements TBStreamInterface, TBType
{
    private byte[]      buffer;
    private TBInteger   length;

    public TBTypeBu()
    {
        this.buffer = new byte[0];
        this.length = new TBInteger(0);
    }

    public TBTypeBu(byte[] buffer)
    {
        this.buffer = buffer;
        this.length = new TBInteger(buffer.length);
    }

    public byte[] getValue()
    {
        return this.buffer;
    }

    public String getLogString(TBXJavaConnection con)
    {
        String retValue = "Bu("
            + this.length.getLogString(con) + ", By[]("
            ;

        // For the buffer {1, 2, 3} the result is "Bu(I4(3), By[](1, 2, 3))".
        for (int i = 0; i < this.buffer.length; i++)
        {
            retValue = retValue + this.buffer[i];
            if (i < this.buffer.length - 1)
            {
                retValue = retValue + ", ";
            }
        }

        retValue = retValue + "))";
        return retValue;
    }

    //***************************************************************************
    //  Streaming
    //  =========
    // receive:
    public void readTBStream(DataInput inStream, TBXJavaConnection con) throws SQLException, IOException
    {
        this.length.readTBStream(inStream, con);
        // The array is sized from the received count, so a count of zero reads no bytes; a
        // negative count makes the allocation throw.
        buffer = new byte[this.length.getValue()];
        if (buffer.length != 0)
            inStream.readFully(this.buffer, 0, this.buffer.length);
    }

    public void writeTBStream(DataOutput outStream, TBXJavaConnection con) throws SQLException, IOException
    {
        // Throws IOException if the stored length and the buffer size differ, so the prefix never
        // disagrees with the bytes that are written.
        if (this.length.getValue() != this.buffer.length)
            throw new IOException("Buffer out of Sync (TBTypeBu)!");
        this.length.writeTBStream(outStream, con);
        outStream.write(this.buffer, 0, this.buffer.length);
    }
}
