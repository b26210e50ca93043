/*
 * Groups an integer size, a TBTypeSi segment id and a TBTypeLa value, which are streamed and
 * logged in that fixed order. The no-argument constructor creates empty parts for readTBStream to
 * fill; the other builds them from raw numbers for sending.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

public class TBTypeBf implements TBStreamInterface, TBType
{
    private TBInteger   size;
    private TBTypeSi    segid;
    private TBTypeLa    laddr;

    public TBTypeBf()
    {
        size    = new TBInteger();
        segid   = new TBTypeSi();
        laddr   = new TBTypeLa();
    }

    public TBTypeBf(int size, int segno, byte stype, int haddr, short laddr, byte dev)
    {
        this.size   = new TBInteger(size);
        // Arguments go to TBTypeSi as stype, dev, segno, which is not the constructor's own
        // parameter order.
        segid       = new TBTypeSi(stype, dev, segno);
        // The short laddr argument goes to TBTypeLa together with haddr.
        this.laddr  = new TBTypeLa(haddr, laddr);
    }

    public String getLogString(TBXJavaConnection con)
    {
        return "Bf("
            + size.getLogString(con) + ", "
            + segid.getLogString(con) + ", "
            + laddr.getLogString(con)
            + ")";
    }

    //***************************************************************************
    //  Streaming
    //  =========
    // receive:
    public void readTBStream(DataInput inStream, TBXJavaConnection con) throws SQLException, IOException
    {
        // The read order must match writeTBStream: size, then segid, then laddr.
        size.readTBStream(inStream, con);
        segid.readTBStream(inStream, con);
        laddr.readTBStream(inStream, con);
    }

    // send:
    public void writeTBStream(DataOutput outStream, TBXJavaConnection con) throws SQLException, IOException
    {
        size.writeTBStream(outStream, con);
        segid.writeTBStream(outStream, con);
        laddr.writeTBStream(outStream, con);
    }
}
