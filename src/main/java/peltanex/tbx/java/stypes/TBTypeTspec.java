/*
 * Describes the extra parameters of a column type, keyed by a numeric type code. Codes 3, 8 and 9
 * carry two values that travel as one unsigned byte each. Codes 4, 12, 14 and 29 carry one value
 * that travels as a TBShort. Each getter returns its field only for the matching codes and 0 for
 * all others. Read and write do nothing for any other code.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.types.helpers.TSpec;

public class TBTypeTspec implements TSpec, TBType {

  private int typeCode;
  /**
   * All three values start at -1 and keep it until a constructor or a read sets them.
   */
  private short val1 = -1;
  private short val2 = -1;
  private short strPrec = -1;


  public TBTypeTspec(int typeCode) {
    this.typeCode = typeCode;
  }


  public TBTypeTspec(int typeCode, short strPrec) {
    this.typeCode = typeCode;
    this.strPrec = strPrec;
  }


  public TBTypeTspec(int typeCode, short val1, short val2) {
    this.typeCode = typeCode;
    this.val1 = val1;
    this.val2 = val2;
  }


  public short getLowf() {
    switch (typeCode) {
      case 8:
      case 9:
        return val1;
      default:
        return 0;
    }
  }


  public short getHighf() {
    switch (typeCode) {
      case 8:
      case 9:
        return val2;
      default:
        return 0;
    }
  }


  public short getPrecision() {
    switch (typeCode) {
      case 3:
        return val1;
      default:
        return 0;
    }
  }


  public short getScale() {
    switch (typeCode) {
      case 3:
        return val2;
      default:
        return 0;
    }
  }


  public short getStrPrec() {
    switch (typeCode) {
      case 4:
      case 12:
      case 14:
      case 29:
        return strPrec;
      default:
        return 0;
    }
  }


  public int getType() {
    return typeCode;
  }


  public String getLogString(TBXJavaConnection con) {
    switch (typeCode) {
      case 3:
      case 8:
      case 9:
        return "TSpec(" + val1 + ", " + val2 + ")";
      case 4:
      case 12:
      case 14:
      case 29:
        return "TSpec(" + strPrec + ")";
      default:
        return "";
    }
  }


  public void readTBStream(DataInput inStream, TBXJavaConnection con) throws SQLException, IOException {
    switch (typeCode) {
      case 3:
      case 8:
      case 9:
        // Each value is one byte read as unsigned, so the range is 0 to 255.
        val1 = (short) inStream.readUnsignedByte();
        val2 = (short) inStream.readUnsignedByte();
        break;
      case 4:
      case 12:
      case 14:
      case 29:
        TBShort strPrec = new TBShort();
        strPrec.readTBStream(inStream, con);
        this.strPrec = strPrec.getValue();
        break;
    }
  }


  public void writeTBStream(DataOutput outStream, TBXJavaConnection con) throws SQLException, IOException {
    switch (typeCode) {
      case 3:
      case 8:
      case 9:
        // DataOutput.write(int) sends only the low eight bits. A value of 300 therefore goes out
        // as 44.
        outStream.write(val1);
        outStream.write(val2);
        break;
      case 4:
      case 12:
      case 14:
      case 29:
        new TBShort(strPrec).writeTBStream(outStream, con);
        break;
    }
  }

}
