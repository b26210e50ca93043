/*
 * Carries one block of tuple data: an end-of-data flag, two integers and a raw byte buffer. These
 * are serialized in that order. After a read, getTupleVector splits the buffer into TBTuple
 * objects using a query descriptor. Those tuples get the connection remembered by the last read or
 * write, so getTupleVector should follow readTBStream.
 */
package peltanex.tbx.java.stypes;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Vector;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.tuple.TBTuple;

public class TBTypeTb implements TBStreamInterface, TBType {

  private TBTypeSh eod;
  private TBInteger high;
  private TBInteger low;
  private TBTypeBu buffer;
  /**
   * Stays null until readTBStream or writeTBStream has run. Until then, getTupleVector passes null
   * to each TBTuple.
   */
  private TBXJavaConnection mConnection = null;


  public TBTypeTb() {
    eod = new TBTypeSh();
    high = new TBInteger();
    low = new TBInteger();
    buffer = new TBTypeBu();
  }


  /**
   * For a buffer of 100 bytes this sets high to 100, low to 0 and eod to 0.
   */
  public TBTypeTb(byte[] tupleBuffer) {
    eod = new TBTypeSh((short) 0);
    buffer = new TBTypeBu(tupleBuffer);
    high = new TBInteger(tupleBuffer.length);
    low = new TBInteger(0);
  }


  /**
   * Any nonzero short counts as end of data.
   */
  public boolean isEod() {
    return eod.getValue() != 0;
  }


  /**
   * Builds TBTuple objects from one shared in-memory stream over the buffer until no bytes remain.
   * An empty buffer therefore yields an empty Vector. Any IOException is rethrown as SQLException
   * with its message kept.
   */
  public Vector getTupleVector(TBTypeQd queryDesc) throws SQLException {
    InputStream inStream = new ByteArrayInputStream(buffer.getValue());
    Vector tupleVect = new Vector(1, 30);
    try {
      while (inStream.available() > 0) {
        tupleVect.addElement(new TBTuple(queryDesc, inStream, mConnection));
      }
    }
    catch (IOException ex) {
      throw new SQLException("Error while getting TupleVector: " + ex.getMessage());
    }
    return tupleVect;
  }


  public String getLogString(TBXJavaConnection con) {
    return "Tb(" + eod.getLogString(con) + ", " + high.getLogString(con) + ", " + low.getLogString(con) + ", " +
        buffer.getLogString(con) + ")";
  }


  public void readTBStream(DataInput inStream, TBXJavaConnection con) throws SQLException, IOException {
    mConnection = con;
    eod.readTBStream(inStream, con);
    high.readTBStream(inStream, con);
    low.readTBStream(inStream, con);
    buffer.readTBStream(inStream, con);
  }


  public void writeTBStream(DataOutput outStream, TBXJavaConnection con) throws SQLException, IOException {
    mConnection = con;
    eod.writeTBStream(outStream, con);
    high.writeTBStream(outStream, con);
    low.writeTBStream(outStream, con);
    buffer.writeTBStream(outStream, con);
  }

}
