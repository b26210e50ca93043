/*
 * Wraps a date-time value. The raw form is a four-byte qualifier followed by up to seven
 * big-endian shorts.
 */
package peltanex.tbx.java.tuple;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.types.TBDatetime;
import peltanex.tbx.types.helpers.TBObject;

public class TBAttrDatetime extends TBAttr {

  private TBDatetime value = new TBDatetime();

   
  public TBAttrDatetime(TBDatetime datetimeValue) {
      value = datetimeValue;
  }

  public TBObject getValue() throws SQLException {
      return value;
  }

  public TBAttrDatetime(TBXJavaConnection aConnection, byte[] attribute) throws SQLException {
    super(aConnection);
    if (attribute == null || attribute.length == 0) return;
    int qual = readInteger(attribute,0);			
    short[] val = new short[7];
    // Reads as many shorts as the array holds, up to seven. For a 10-byte array only three shorts
    // are read and the other four stay 0.
    for (int i=0; i<(attribute.length-4)/2 && i<7; i++) {
      val[i] = readShort(attribute,4+i*2);
    }
    value = new TBDatetime(qual,val);
    value.setCharEncoding(aConnection.getCharEncodingFactory()) ;
  }

  public byte[] getInternalValue() throws SQLException {
    if (isNull()) return new byte[0];
    // 18 bytes is 4 for the qualifier plus 7 shorts of 2 bytes each.
    byte[] b = new byte[18];
    insertInteger(b,0,value.getQual());
    short[] val = value.getVal();
    for (int i=0; i<7; i++) {
       insertShort(b,4+i*2,val[i]);
    }
    return b;
  }

}
