/*
 * Carries a blob as a run of TBTypeBu chunks ended by an empty chunk. Writing drains the held
 * InputStream in pieces of at most 4090 bytes. Reading gathers every chunk into memory, replaces
 * the held stream with a byte-array stream over the result, and takes the length from it.
 */
package peltanex.tbx.java.stypes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

public class TBTypeBl implements TBStreamInterface, TBType
{
    private static final int BUFLEN = 4090;
    private InputStream inStream;
    /**
     * Used only for logging; writeTBStream ignores it and sends until the stream ends.
     */
    private int inStreamLength;

    public TBTypeBl()
    {
        this.inStream = new ByteArrayInputStream(new byte[0]);
        this.inStreamLength = 0;
    }

    public TBTypeBl(InputStream inStream, int streamLength)
    {
        this.inStream = inStream;
        this.inStreamLength = streamLength;
    }

    public InputStream getValue()
    {
        return this.inStream;
    }

    public int getStreamLength()
    {
        return this.inStreamLength;
    }

    public String getLogString(TBXJavaConnection con)
    {
        return "Bl(blob of size " + this.inStreamLength + ")";
    }


    //***************************************************************************
    //  Streaming
    //  =========
    // receive:
    public void readTBStream(DataInput inStream, TBXJavaConnection con) throws SQLException, IOException
    {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] tmp;
        TBTypeBu buffer = new TBTypeBu();
        // chunks are read until an empty one terminates the blob
        do
        {
            buffer.readTBStream(inStream, con);
            tmp = buffer.getValue();
            bo.write(tmp);
        } while (tmp.length > 0);
        // The terminating empty chunk adds no bytes, so the total is the sum of the data chunks.
        tmp = bo.toByteArray();
        this.inStream = new ByteArrayInputStream(tmp);
        this.inStreamLength = tmp.length;
    }

    public void writeTBStream(DataOutput outStream, TBXJavaConnection con) throws SQLException, IOException
    {
        byte[] tmp = new byte[BUFLEN];
        int read = 0;
        // For example, 10000 bytes go out as chunks of 4090, 4090 and 1820 bytes. Each chunk is
        // copied into an exact-size array because TBTypeBu takes its length from the array.
        while ((read = this.inStream.read(tmp)) > 0)
        {
            byte[] tmp2 = new byte[read];
            System.arraycopy(tmp, 0, tmp2, 0, read);
            new TBTypeBu(tmp2).writeTBStream(outStream, con);
        }
        // The stream has been read to its end, so writing again would send only this terminator.
        new TBTypeBu(new byte[0]).writeTBStream(outStream, con);
    }
}
