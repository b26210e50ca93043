/*
 * Wraps a bit string. The raw form is a four-byte bit count followed by the bits packed eight to a
 * byte.
 */
package peltanex.tbx.java.tuple;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.types.TBBits;
import peltanex.tbx.types.helpers.TBObject;

public class TBAttrBits extends TBAttr {

  private TBBits value = new TBBits();

  public TBAttrBits(TBBits bitsValue) {
    if (bitsValue != null) value = bitsValue;
  }

  public TBObject getValue() throws SQLException {
      return value;
  }

  public TBAttrBits(TBXJavaConnection aConnection, byte[] attribute) throws SQLException {
    super(aConnection);
    if (attribute == null || attribute.length == 0) return;
    // number of bits, followed by the bits packed into bytes
    int length = readInteger(attribute,0);
    int pos = 4;
    // Rounds up to whole bytes. For example, 10 bits need (10+7)/8 = 2 bytes.
    byte[] b = new byte[(length+7)/8];
    System.arraycopy(attribute, pos, b, 0, b.length);
    value = new TBBits(length, b) ;
    value.setCharEncoding(aConnection.getCharEncodingFactory()) ;
  }

  public byte[] getInternalValue() throws SQLException {
    if (isNull()) return new byte[0];
    int length = value.getLength();
    byte[] b = new byte[4+(length+7)/8];
    insertInteger(b,0,length);
    // The copy length comes from the bit count, so the bit array must hold at least that many
    // bytes.
    System.arraycopy(value.getBitArray(), 0, b, 4, b.length - 4);
    return b;
  }

}
