/*
 * Wraps a boolean that is stored as a single byte, with nulls stored as an empty array.
 */
package peltanex.tbx.java.tuple;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.types.TBBool;
import peltanex.tbx.types.helpers.TBObject;

public class TBAttrBool extends TBAttr {

  private TBBool value = new TBBool();

  public TBAttrBool(TBBool value) {
    if (value != null) this.value = value;
  }

  public TBObject getValue() throws SQLException {
    return value;
  }

  public TBAttrBool(TBXJavaConnection aConnection, byte[] attribute) throws SQLException {
    super(aConnection);
    if (attribute == null || attribute.length == 0) return;
    // Any nonzero byte reads as true. Bytes after the first are ignored.
    value.setBoolean((attribute[0] != 0) ? true : false);
    value.setCharEncoding(aConnection.getCharEncodingFactory()) ;
  }

  public byte[] getInternalValue() throws SQLException {
    byte[] b;
    if (isNull()) {
      b = new byte[0];
    }
    else {
      b = new byte[1] ;
      // True is written as 1 and false as 0.
      b[0] = (byte) ((value.getBoolean() == true) ? 1 : 0);
    }
    return b;
  }

}
