/*
 * Holds an unsigned 16-bit value in an int and sends it as two big-endian bytes.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

public class TBUnsignedShort implements TBStreamInterface, TBType {

  private int value;


  public TBUnsignedShort() {}


  public TBUnsignedShort(int value) {
    this.value = value;
  }


  public String getLogString(TBXJavaConnection con) {
    return "I2u(" + value + ")";
  }


  public int getValue() {
    return value;
  }


  public void readTBStream(DataInput inStream, TBXJavaConnection con) throws SQLException, IOException {
    value = inStream.readUnsignedShort();
  }


  /**
   * The high byte goes first to match readUnsignedShort. For example, 0x1234 becomes 0x12, 0x34.
   * Bits above 16 are dropped.
   */
  public void writeTBStream(DataOutput outStream, TBXJavaConnection con) throws SQLException, IOException {
    outStream.write(value >>> 8 & 0xFF);
    outStream.write(value >>> 0 & 0xFF);
  }

}
