/*
 * Raw bytes with no length prefix: the array's size alone decides how many bytes are read or
 * written. A receiver must therefore construct it with the expected length.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

public class TBTypeBy implements TBStreamInterface, TBType
{
    private byte[] buffer;

    /**
     * Used for receiving; readTBStream overwrites this zero-filled array.
     */
    public TBTypeBy(int length)
    {
		this.buffer = new byte[length];
    }

    public TBTypeBy(byte[] buffer)
    {
		this.buffer = buffer;
    }

    /**
     * Wraps a single byte; a null value throws when it is unboxed.
     */
    public TBTypeBy(Byte value)
    {
		this.buffer = new byte[1];
		this.buffer[0] = value.byteValue();
    }

    public byte[] getValue()
    {
        return this.buffer;
    }

    public String getLogString(TBXJavaConnection con)
    {
		String retValue = "By[](";

		for (int i = 0; i < this.buffer.length; i++)
        {
            retValue = retValue + this.buffer[i];
            if (i < this.buffer.length - 1)
            {
				retValue = retValue + ", ";
            }
		}

		retValue = retValue + ")";
		return retValue;
    }

    //***************************************************************************
    //  Streaming
    //  =========
    // receive:
    public void readTBStream(DataInput inStream, TBXJavaConnection con) throws SQLException, IOException
    {
        // readFully blocks until the whole array is filled, and throws EOFException if the stream
        // ends first.
        inStream.readFully(this.buffer, 0, this.buffer.length);
    }

    public void writeTBStream(DataOutput outStream, TBXJavaConnection con) throws SQLException, IOException
    {
        outStream.write(this.buffer, 0, this.buffer.length);
    }
}
