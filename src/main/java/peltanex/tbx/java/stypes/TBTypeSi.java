/*
 * Holds three fields and serializes them in a fixed order: a type byte, a device byte and an
 * integer segment number. readTBStream and writeTBStream walk the fields in the same order, so a
 * value written by one instance can be read back by another.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

public class TBTypeSi implements TBStreamInterface, TBType {

  private TBTypeBy sType;
  private TBTypeBy dev;
  private TBInteger segno;


  /**
   * Both byte fields start at 1 and segno starts at TBInteger's own default.
   */
  public TBTypeSi() {
    sType = new TBTypeBy( (byte) 1);
    dev = new TBTypeBy( (byte) 1);
    segno = new TBInteger();
  }


  public TBTypeSi(byte sType, byte dev, int segno) {
    this.sType = new TBTypeBy(new Byte(sType));
    this.dev = new TBTypeBy(new Byte(dev));
    this.segno = new TBInteger(segno);
  }


  public String getLogString(TBXJavaConnection con) {
    return "Si(" + sType.getLogString(con) + ", " + dev.getLogString(con) + ", " + segno.getLogString(con) + ")";
  }


  /**
   * The field order here must stay identical to writeTBStream, or the stream falls out of step.
   */
  public void readTBStream(DataInput inStream, TBXJavaConnection con) throws SQLException, IOException {
    sType.readTBStream(inStream, con);
    dev.readTBStream(inStream, con);
    segno.readTBStream(inStream, con);
  }


  public void writeTBStream(DataOutput outStream, TBXJavaConnection con) throws SQLException, IOException {
    sType.writeTBStream(outStream, con);
    dev.writeTBStream(outStream, con);
    segno.writeTBStream(outStream, con);
  }

}
