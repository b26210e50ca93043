/*
 * Wraps a numeric value created by TypeToClass, with its type code kept in a separate field. The
 * subclass-facing helpers move the value in and out as a zero-terminated text string.
 * setValueFromStream parses text from a stream, and getStringArray produces the terminated bytes.
 */
package peltanex.tbx.java.tuple;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.types.TypeToClass;
import peltanex.tbx.types.helpers.TBObject;

public class TBAttrFloat extends TBAttr {

  /**
   * Starts as 2 until a constructor replaces it.
   */
  private int type = 2;
  private TBObject mValue;

  /**
   * Returns the stored code, not the value's own type, so a code given at construction takes
   * effect even while the value is null.
   */
  public int getTBType() {
    return type;
  }

  public TBAttrFloat(int fieldType) throws SQLException {
    type = fieldType;
    mValue = TypeToClass.getInstance(fieldType);
  }

  public TBAttrFloat(TBObject value) throws SQLException {
    type = value.getTBType();
    mValue = value;
  }

  public TBObject getValue() throws SQLException {
      return mValue;
  }

  /**
   * Only sets up an empty value with the connection's encoding. Subclasses fill it, for example
   * through setValueFromStream.
   */
  protected TBAttrFloat(TBXJavaConnection aConnection, byte[] attribute, int fieldType) throws SQLException {
    super(aConnection);
    type = fieldType ;
    mValue = TypeToClass.getInstance(fieldType);
    mValue.setCharEncoding(aConnection.getCharEncodingFactory()) ;
  }

  // reads a zero-terminated string and returns the number of bytes consumed
  protected int setValueFromStream(InputStream inStream) throws SQLException {
    int count = 0;
    char[] result = new char[50];
    try {
      int val = inStream.read();
      while (val != 0 && val != -1) {
        if (count == result.length) {
          char[] newResult = new char[result.length + 10];
          System.arraycopy(result, 0, newResult, 0, result.length);
          result = newResult;
        }
        result[count] = (char) val;
        count++;
        val = inStream.read();
      }
    }
    catch (IOException ex) {
      throw new SQLException(ex.getMessage());
    }
    if(count > 0) mValue.setString(new String(result, 0, count));
    return count + 1;
  }

  protected byte[] getStringArray() throws SQLException {
    // A null value becomes a lone zero byte, which is the encoding of an empty string.
    if (isNull())
      return new byte[] {0};
    byte[] b = mValue.getString().getBytes();
    byte[] ret = new byte[b.length + 1];
    ret[b.length] = 0;
    System.arraycopy(b, 0, ret, 0, b.length);
    return ret;
  }

  public byte[] getInternalValue() throws SQLException {
    if (isNull()) return new byte[0];
    // because a double is 8 Bytes ...
    return new byte[] {0,0,0,0,0,0,0,0};
  }

}
