/*
 * Wraps a binary character value. The raw form is a four-byte big-endian length followed by that
 * many bytes.
 */
package peltanex.tbx.java.tuple;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.types.TBBinchar;
import peltanex.tbx.types.helpers.TBObject;

public class TBAttrBinchar extends TBAttr {

  private TBBinchar value = new TBBinchar();

  public TBAttrBinchar(TBBinchar bincharValue) {
      value = bincharValue;
  }

  public TBObject getValue() throws SQLException {
      return value;
  }

  public TBAttrBinchar(TBXJavaConnection aConnection, byte[] attribute) throws SQLException
  {
    super(aConnection);
    // A null or empty array leaves the default TBBinchar in place, without a character encoding
    // set.
    if (attribute == null || attribute.length == 0) return;
    int length = readInteger(attribute,0);
    byte[] b = new byte[length];
    System.arraycopy(attribute, 4, b, 0, length);
    value.setCharEncoding(aConnection.getCharEncodingFactory()) ;
    value.setBytes(b);
  }

  public byte[] getInternalValue() throws SQLException {
    // A null value is sent as an empty array, not as a length-prefixed one.
    if (isNull()) return new byte[0];
    byte[] val = value.getBytes();
    // The full length is written into the four-byte length field.
    int length = val.length;
    int pos = 0;
    byte[] b = new byte[4+length];
    insertInteger(b,pos,length);
    System.arraycopy(val, 0, b, 4, length);
    return b;
  }

}
