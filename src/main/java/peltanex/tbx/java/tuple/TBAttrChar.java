/*
 * Wraps a character value whose concrete TBObject comes from TypeToClass for the given type code.
 * The raw form is bytes ending in a zero byte.
 */
package peltanex.tbx.java.tuple;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.types.TypeToClass;
import peltanex.tbx.types.helpers.TBObject;

public class TBAttrChar extends TBAttr {

  private TBObject value;

  public TBAttrChar(int fieldType) throws SQLException {
    value = TypeToClass.getInstance(fieldType);
  }

  public TBAttrChar(TBObject value) {
      if (value != null) this.value = value;
  }

  public TBAttrChar(TBXJavaConnection aConnection, byte[] attribute,int aPeltaNexType) throws SQLException {
    super(aConnection);
    value = TypeToClass.getInstance(aPeltaNexType);
    if (attribute == null || attribute.length == 0) return;
    // find '\000'
    int l = attribute.length;
    int i = 0;
    // Stops at the first zero or at the end of the array. For example, {'a','b',0,'x'} keeps only
    // "ab", and an array with no zero keeps all of its bytes.
    for (i=0; i<l && attribute[i]!=0; i++);
    byte[] aRetValue = new byte[i];
    System.arraycopy(attribute, 0, aRetValue, 0, i);

    value.setBytes (aRetValue);

    value.setCharEncoding(aConnection.getCharEncodingFactory()) ;
  }

  public TBObject getValue() throws SQLException {
      return value ;
  }

  /**
   * Appends one zero byte to the value's bytes, so the result is always one byte longer than
   * getBytes.
   */
  public byte[] getInternalValue() throws SQLException {
    if (isNull()) return new byte[0];
    byte[] b = value.getBytes();
    byte[] res = new byte[b.length + 1];
    System.arraycopy(b, 0, res, 0, b.length);
    //Terminating zero byte:
    res[b.length] = 0;
    return res;
  }

}
