/*
 * Receives two integers, nTupels then tried, and exposes them through getters. Both start at zero
 * until readTBStream fills them. Reading and writing use the same order, so the value takes eight
 * bytes on the wire.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

public class TBTypeCt implements TBStreamInterface, TBType
{
    TBInteger nTupels   = new TBInteger();
    TBInteger tried     = new TBInteger();

    public int getNTuples()
    {
        return this.nTupels.getValue();
    }

    public int getTried()
    {
        return this.tried.getValue();
    }

    public String getLogString(TBXJavaConnection con)
    {
        // For 5 tuples and 7 tried this gives "Ct(I4(5), I4(7))".
        return "Ct("
             + this.nTupels.getLogString(con) + ", "
             + this.tried.getLogString(con)
             + ")";
    }

    //***************************************************************************
    //  Streaming
    //  =========
    // receive:
    public void readTBStream(DataInput inStream,
                             TBXJavaConnection con)
        throws SQLException,
               IOException
    {
        // The order here must match writeTBStream: nTupels first, then tried.
        this.nTupels.readTBStream(inStream, con);
        this.tried.readTBStream(inStream, con);
    }

    // send:
    public void writeTBStream(DataOutput outStream,
                              TBXJavaConnection con )
        throws SQLException,
               IOException
    {
        this.nTupels.writeTBStream(outStream, con);
        this.tried.writeTBStream(outStream, con);
    }
    //***************************************************************************
}
