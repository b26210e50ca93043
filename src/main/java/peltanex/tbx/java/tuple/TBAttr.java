/*
 * Base class for a tuple attribute. Subclasses decode their value from a raw byte array in their
 * constructors and encode it back in getInternalValue. isNull and getTBType both delegate to the
 * subclass's getValue. The protected helpers read and write big-endian integers and shorts inside
 * byte arrays. Each of them first checks the array length and throws TBException code 30005 when
 * the array is too short.
 */
package peltanex.tbx.java.tuple;

import java.sql.SQLException;

import peltanex.tbx.TBException;
import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.types.helpers.TBObject;

public abstract class TBAttr implements TBAttribute {
  protected TBXJavaConnection mConnection ;

  public TBAttr() {}
  public TBAttr(TBXJavaConnection aConnection) throws SQLException
    {setConnection(aConnection);}

  public void setConnection(TBXJavaConnection aConnection){
  	mConnection = aConnection ;
  }
  
  public boolean isNull() throws SQLException{
    return (getValue().isNull());
  }

  abstract public byte[] getInternalValue() throws SQLException;
  
  abstract public TBObject getValue() throws SQLException;  

  public int getTBType() throws SQLException {
      return getValue().getTBType();
  }

  /**
   * Turns a signed byte into 0 to 255. For example, -1 becomes 255.
   */
  protected int unsignedInt(byte b) {
  	return (b < 0) ? b + 256 : b;
  }

  // big endian: the byte at start is the most significant
  protected int toInteger(byte[] b, int start, int end) {
    int value = 0;
    int shift = (end - start + 1) * 8;
    for (int i=start; i<=end; i++)
       value += unsignedInt(b[i]) << (shift -= 8);
    return value;
  }
  
  protected short toShort(byte[] b, int start, int end) {
    return (short)toInteger(b, start, end);
  }
  
  protected byte[] expandByBytes(byte[] srcArray, int numBytes){
    byte[] b = new byte[srcArray.length + numBytes];
    System.arraycopy(srcArray, 0, b, 0, srcArray.length);
    return b;
  }

  /**
   * Needs four bytes from position on. The first byte is the most significant.
   */
  protected int readInteger(byte[] srcArray, int position) throws SQLException {
    testArrayLength(srcArray, position+4);
    int ch1 = unsignedInt(srcArray[0+position]);
    int ch2 = unsignedInt(srcArray[1+position]);
    int ch3 = unsignedInt(srcArray[2+position]);
    int ch4 = unsignedInt(srcArray[3+position]);
    return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
  }

  protected short readShort(byte[] srcArray, int position) throws SQLException {
    testArrayLength(srcArray, position+2);
    int ch1 = unsignedInt(srcArray[0+position]);
    int ch2 = unsignedInt(srcArray[1+position]);
    return (short)((ch1 << 8) + (ch2 << 0));
  }

  /**
   * Writes the four bytes most significant first, mirroring readInteger.
   */
  protected void insertInteger(byte[] descArray, int position, int value) throws SQLException {
    testArrayLength(descArray, position+4);
    descArray[ position + 0 ] = (byte)((value & 0xff000000) >> 24);
    descArray[ position + 1 ] = (byte)((value & 0xff0000) >> 16);
    descArray[ position + 2 ] = (byte)((value & 0xff00) >> 8);
    descArray[ position + 3 ] = (byte)((value & 0xff) >> 0);
  }

  protected void insertShort(byte[] descArray, int position, short value) throws SQLException {
    testArrayLength(descArray, position+2);
    descArray[ position + 0 ] = (byte)((value & 0xff00) >> 8);
    descArray[ position + 1 ] = (byte)((value & 0xff) >> 0);
  }

  protected void testArrayLength(byte[] array, int length) throws SQLException {
    if (array.length < length)
      throw TBException.getTBException(30005,"TBAttr");
  }
}
