/*
 * Holds an error code and a message. The message travels only when the code is nonzero, so reading
 * and writing both test the code before touching the message.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

public class TBTypeError implements TBStreamInterface, TBType
{
    private TBInteger   errorCode;
    private TBTypeSt    errorMessage;

    public TBTypeError()
    {
        // Defaults to code 0 and an empty message, the same state that reading a zero code leaves
        // behind.
        errorCode = new TBInteger(0);
        errorMessage = new TBTypeSt("");
    }

    public TBTypeError(int errorCode, String errorMessage)
    {
        this.errorCode = new TBInteger(errorCode);
        this.errorMessage = new TBTypeSt(errorMessage);
    }

    public int getErrorCode()
    {
        return this.errorCode.getValue();
    }

    public String getErrorMessage()
    {
        return this.errorMessage.getValue();
    }

    public String getLogString(TBXJavaConnection con)
    {
        return "Error(" + this.errorCode.getLogString(con) + ", " + this.errorMessage.getLogString(con) + ")";
    }

    //***************************************************************************
    //  Streaming
    //  =========
    // receive:
    public void readTBStream(DataInput inStream,
                             TBXJavaConnection con)
        throws SQLException, IOException
    {
        this.errorCode.readTBStream(inStream, con);
        // For code 0 only four bytes are consumed, and the message is reset to empty so a text
        // from an earlier read on this object cannot remain. For a nonzero code the message
        // follows directly.
        if (this.errorCode.getValue() != 0)
            this.errorMessage.readTBStream(inStream, con);
        else
            this.errorMessage = new TBTypeSt("");
    }

    // send:
    public void writeTBStream(DataOutput outStream,
                              TBXJavaConnection con)
        throws SQLException, IOException
    {
        this.errorCode.writeTBStream(outStream, con);
        // Must mirror readTBStream: a zero code sends no message, even if one was set in the
        // constructor.
        if (this.errorCode.getValue() != 0)
            this.errorMessage.writeTBStream(outStream, con);
    }
    //***************************************************************************
}
