/*
 * Carries a Java string that travels on the stream as a zero-terminated byte buffer, wrapped in a
 * TBTypeBu. Reading strips the terminator and decodes the bytes with the connection's character
 * encoding factory. Writing encodes the string and appends the terminator.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

public class TBTypeSt implements TBStreamInterface, TBType {

  private TBTypeBu stringBuffer = new TBTypeBu();
  private String sValue = "";


  public TBTypeSt() {}


  public TBTypeSt(String value) {
    sValue = value;
  }


  public String getValue() {
    return sValue;
  }


  public String getLogString(TBXJavaConnection con) {
    return "St('" + sValue + "')";
  }


  /**
   * A buffer of exactly one zero byte gives an empty string. An empty buffer, or one whose last
   * byte is not zero, throws IOException. For example, the buffer {'a','b',0} decodes only the
   * first two bytes.
   */
  public void readTBStream(DataInput inStream, TBXJavaConnection con) throws SQLException, IOException {
    stringBuffer.readTBStream(inStream, con);
    sValue = "";
    byte[] buffer = stringBuffer.getValue();
    if(buffer.length >= 1 && buffer[buffer.length - 1] == 0) {
      if(buffer.length > 1) {
        sValue = con.getCharEncodingFactory().getString(buffer, 0, buffer.length - 1);
      }
    }
    else {
      throw new IOException("String isn't terminated with zero byte (TBTypeSt)!");
    }
  }


  /**
   * The buffer field is replaced on every write, so it always reflects the last value sent.
   */
  public void writeTBStream(DataOutput outStream, TBXJavaConnection con) throws SQLException, IOException {
    byte[] buffer = con.getCharEncodingFactory().getBytes(sValue);
    byte[] buffer0 = new byte[buffer.length + 1];
    System.arraycopy(buffer, 0, buffer0, 0, buffer.length);
    buffer0[buffer.length] = 0;
    stringBuffer = new TBTypeBu(buffer0);
    stringBuffer.writeTBStream(outStream, con);
  }

}
