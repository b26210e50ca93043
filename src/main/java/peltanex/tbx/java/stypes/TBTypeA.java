/*
 * Extends TBTypeH with an integer apId that is streamed right after the TBTypeH part. Reading and
 * writing both keep that order, so the two halves stay in the same place on the wire.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;

public class TBTypeA extends TBTypeH
{
    TBInteger   apId;

    public TBTypeA()
    {
        apId = new TBInteger(0);
    }

    public TBTypeA(byte[] hostAddr, int apId)
    {
        super(hostAddr);
        this.apId = new TBInteger(apId);
    }

    public int getApId()
    {
        return apId.getValue();
    }

    public void setApId(int apId)
    {
        // Replaces the TBInteger object rather than changing the existing one.
        this.apId =new TBInteger(apId);
    }

    public TBTypeA getTaApIdent()
    {
        // Builds a separate TBTypeA from the current host address and apId, so later setApId calls
        // on this object do not affect it.
        return new TBTypeA(this.getHostAddr(), apId.getValue());
    }

    public String getLogString(TBXJavaConnection con)
    {
        return "A("
            + super.getLogString(con)
            + ", "
            + apId.getLogString(con)
            + ")";
    }

    //***************************************************************************
    //  Streaming
    //  =========
    // receive:
    public void readTBStream(DataInput inStream, TBXJavaConnection con) throws SQLException, IOException
    {
        // The TBTypeH part must be read first because it comes before apId in the stream.
        super.readTBStream(inStream, con);
        apId.readTBStream(inStream, con);
    }

    // send:
    public void writeTBStream(DataOutput outStream, TBXJavaConnection con) throws SQLException, IOException
    {
        super.writeTBStream(outStream, con);
        apId.writeTBStream(outStream, con);
    }
}
