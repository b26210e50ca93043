package peltanex.tbx.types.helpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

import peltanex.tbx.TBException;

/** Superclass for all bytewise read character set types.
 * All these types support getAsciiStream(), getUnicodeStream() and getCharacterStream(),
 * i.e. ASCII reading, Unicode 16-bit Big-endian reading and Java character reading.
 */
public class TBCharBase extends TBObjectBase
{
  /** Holds the encoded character byte value */
  private byte[] value = null;
  /** Holds the sql type code.*/
  private int type = 0;
  
  /**
   * Constructs a new TBCharBase instance
   *
   * @param type codes for the char type
   */
  public TBCharBase(int type)
  {
    this.type = type;
  }
  
  /**
   * Gets the SQL data type code.
   * @return code for SQL data type
   */
  public int getTBType()
  {
    return type;
  }

  /**
   * Tests wether the field is a NULL value
   *
   * @return <code>true</code> if the type is null, otherwise <code>false</code>
   * @throws SQLException is never thrown.
   */
  public boolean isNull() throws SQLException
  {
    return (value == null);
  }

  /**
   * Sets the field to null.
   *
   * @throws SQLException is never thrown
   */
  public void setNull() throws SQLException
  {
    value = null;
  }

  /**
   * Returns the contents of the field as java.lang.String.
   *
   * @return The field value as java.lang.String or <code>null</code>,
   *         if the field is a NULL value
   * @throws SQLException if the value can not be decoded
   */
  public String getString() throws SQLException
  {
    if (isNull())
      return null;
    // Decoding uses getCharEncoding(), the same factory the setters use to encode, so text written
    // through a setter reads back unchanged.
    return getCharEncoding().getString(value);  
  }

  /**
   * Returns the contents of the field as boolean, or false, the field is null.
   * No conversions for numeric types will be performed (i.e. 1 must be "true" or
   * "TRUE").
   *
   * @return true, if the value of the field stands for true
   * @throws SQLException if the value of the field is not "true" or
   *                      "TRUE" or "false" or "FALSE".
   */
  public boolean getBoolean() throws SQLException
  {
    if (isNull())
      return false;
    // Surrounding spaces and case are ignored, so " True " is accepted; "1" is rejected with
    // 30034.
    String s = getString().trim().toUpperCase();
    if (s.equals("TRUE"))
      return true;
    if (s.equals("FALSE"))
      return false;
    throw new TBException(30034);
  }

  /**
   * Returns the contents of the field as long, or 0L the field is null.
   *
   * @return long based on the field value or 0, if the field is a NULL value
   * @throws SQLException not thrown, if the contents of the field represents
   *                      a number that can be parsed into a long value.
   */
  public long getLong() throws SQLException
  {
    if (isNull())
      return 0;
    try
    {
      // Only whole numbers parse: " 42 " gives 42, while "4.2" or "1.0E10" raise 30034.
      return Long.parseLong(getString().trim());
    }
    catch (NumberFormatException ex)
    {
      throw new TBException(30034);
    }
  }

  /**
   * Returns the contents of the field as float, or 0.0f the field is null.
   *
   * @return float based on the field value or 0.0f, if the field is a NULL value
   * @throws SQLException not thrown, if the contents of the field represents
   *                      a number that can be parsed into a float value.
   */
  public float getFloat() throws SQLException
  {
    if (isNull())
      return 0.0f;
    try
    {
      return Float.valueOf(getString().trim()).floatValue();
    }
    catch (NumberFormatException ex)
    {
      throw new TBException(30034);
    }
  }

  /**
   * Returns the contents of the field as double, or 0.0 the field is null.
   *
   * @return double based on the field value or 0.0, if the field is a NULL value
   * @throws SQLException not thrown, if the contents of the field represents
   *                      a number that can be parsed into a double value.
   */
  public double getDouble() throws SQLException
  {
    if (isNull())
      return 0.0d;
    try
    {
      return Double.valueOf(getString().trim()).doubleValue();
    }
    catch (NumberFormatException ex)
    {
      throw new TBException(30034);
    }
  }

  /**
   * Returns the contents of the field as java.math.BigDecimal.
   *
   * @return The field value as java.math.BigDecimal or <code>null</code>,
   *         if the field is a NULL value
   * @throws SQLException not thrown, if the contents of the field represents
   *                      a number that can be transformed into a BigDecimal value.
   */
  public BigDecimal getBigDecimal()throws SQLException
  {
    if (isNull())
      return null;
    try
    {
      // The scale of the text is kept; "1.50" gives a BigDecimal with scale 2.
      return new BigDecimal(getString().trim());
    }
    catch (NumberFormatException ex)
    {
      throw new TBException(30034);
    }
  }

  /**
   * Returns the contents of the field as java.sql.Date. The
   * field's contents must have the format "yyyy-mm-dd"
   *
   * @return The field's value as java.sql.Date or <code>null</code>,
   *         if the field is null.
   * @throws SQLException if the field's value can not be converted into a date
   */
  public Date getDate() throws SQLException
  {
    if (isNull())
      return null;
    try
    {
      // Date.valueOf accepts only the yyyy-[m]m-[d]d form; any other text raises 30034.
      return Date.valueOf(getString().trim());
    }
    catch (IllegalArgumentException ex)
    {
      throw new TBException(30034);
    }
  }

  /**
   * Returns the contents of the field as java.sql.Time. The
   * field's contents must have the format "hh:mm:ss"
   *
   * @return The field's value as java.sql.Time or <code>null</code>,
   *         if the field is null.
   * @throws SQLException if the field's value can not be converted into a time
   */
  public Time getTime() throws SQLException
  {
    if (isNull())
      return null;
    try
    {
      return Time.valueOf(getString().trim());
    }
    catch (IllegalArgumentException ex)
    {
      throw new TBException(30034);
    }
  }

  /**
   * Returns the contents of the field as java.sql.Timestamp. The
   * field's contents must have the format "yyyy-mm-dd xx:xx:xx.yyyyy..."
   * where only the part until seconds is obligatory.
   *
   * @return The field's value as java.sql.Timestamp or <code>null</code>,
   *         if the field is null.
   * @throws SQLException if the field's value can not be converted into a Timestamp
   */
  public Timestamp getTimestamp() throws SQLException
  {
    if (isNull())
      return null;
    try
    {
      // The fraction is optional; "2001-02-03 04:05:06" is accepted.
      return Timestamp.valueOf(getString().trim());
    }
    catch (IllegalArgumentException ex)
    {
      throw new TBException(30034);
    }
  }

  /**
   * Returns the fields contents as ASCII byte stream, converted from
   * the bytes of the field in this encoding.
   *
   * @return An ASCII stream as described above or <code>null</code>,
   *         if the field is null.
   */
  public InputStream getAsciiStream() throws SQLException
  {
    if (isNull())
      return null;
    // The stream reads the stored array directly; setters replace the array rather than change it.
    return getCharEncoding().getASCIIStream(getInternalBinaryStream());  
    }
  
  /**
   * Returns the fields contents as unicode byte stream, converted from
   * the bytes of the field in this encoding.
   *
   * @return A unicode stream as described above or <code>null</code>,
   *         if the field is null.
   */
  public InputStream getUnicodeStream() throws SQLException
  {
    if (isNull())
      return null;
    return getCharEncoding().getUnicodeStream(getInternalBinaryStream());  
  }

  /**
   * Returns the fields contents as character stream, decoded from
   * the bytes of the field in this encoding.
   *
   * @return A character stream as described above or <code>null</code>,
   *         if the field is null.
   */
  public Reader getCharacterStream() throws SQLException
  {
    if (isNull())
      return null;
    return getCharEncoding().getInputStreamReader(getInternalBinaryStream());
  }
  
  private InputStream getInternalBinaryStream() throws SQLException
  {
    // Wraps the array returned by getBytes without copying it.
    return new ByteArrayInputStream(getBytes());  
  }

  private void setInternalBinaryStream(InputStream aInputStream) throws SQLException
  {
    if (aInputStream == null)    
      value = null;
    else
    {
      int aBytesRead = 0;
      // Copies in 2048-byte chunks; a read of 0 bytes ends the copy as well as -1.
      byte[] aRes = new byte[2048];
      ByteArrayOutputStream aArrayOutput = new ByteArrayOutputStream();
      try
      {
        while ((aBytesRead =  aInputStream.read(aRes)) > 0)      
          aArrayOutput.write(aRes,0,aBytesRead);
        }
      catch (IOException ex)
      {
        // Any read failure becomes 30012, carrying this field's text and the cause's message.
        throw TBException.getTBException(30012, new String[] { this.toString(), "setBinaryStream: "+ex.getMessage() } );    
      }
      // The whole content is held in memory; an empty stream gives an empty array, not NULL.
      value = aArrayOutput.toByteArray();
    }
  }

  /**
   * Sets the character type to the specified boolean value.
   */
  public void setBoolean(boolean x) throws SQLException
  {
    // Written as "TRUE" or "FALSE" so that getBoolean reads it back.
    String aValue = x ? "TRUE" : "FALSE";
    value = getCharEncoding().getBytes(aValue);
  }

  /**
   * Sets the character type to the specified long value.
   */
  public void setLong(long x) throws SQLException
  {
    String aValue = Long.toString(x);
    value = getCharEncoding().getBytes(aValue);
  }

  /**
   * Sets the character type to the specified float value.
   */
  public void setFloat(float x) throws SQLException
  {
    // Float.toString may produce exponent form such as "1.0E10", which getFloat, getDouble and
    // getBigDecimal accept but getLong rejects.
    String aValue = Float.toString(x);
    value = getCharEncoding().getBytes(aValue);
  }

  /**
   * Sets the character type to the specified double value.
   */
  public void setDouble(double x) throws SQLException
  {
    String aValue = Double.toString(x);
    value = getCharEncoding().getBytes(aValue);
  }

  /**
   * Sets the character type to the specified BigDecimal value.
   */
  public void setBigDecimal(BigDecimal x) throws SQLException
  {
    if (x == null)
      value = null;
    else
    {  
      String aValue = x.toString();
      value = getCharEncoding().getBytes(aValue);
    }
  }

  /**
   * Sets the character type to the specified String value.
   */
  public void setString(String x) throws SQLException
  {
    if (x == null)
      value = null;
    else
      value = getCharEncoding().getBytes(x);
  }

  /**
   * Sets the character type to the specified byte array.
   * @throws SQLException is never thrown.
   */
  public void setBytes(byte[] x) throws SQLException
  {
    // The array is stored as given: no copy and no check against the encoding.
    if (x == null)
      value = null;
    else
      value = x;
  }

  /**
   * Gets the character type value as byte array.
   * @return byte array values of the character type
   */
  public byte[] getBytes() throws SQLException
  {
    // Returns the stored array itself, so changes to it change the field.
    return value;
  }

  /**
   * Sets the character type to the specified Date value. The representation
   * will be "yyyy-mm-dd"
   */
  public void setDate(Date x) throws SQLException
  {
    
    if (x == null)
      value = null;
    else
      value = getCharEncoding().getBytes(x.toString());
  }

  /**
   * Sets the character type to the specified Time value. The representation
   * will be "hh:mm:ss"
   */
  public void setTime(Time x) throws SQLException
  {
    if (x == null)
      value = null;
    else
      value = getCharEncoding().getBytes(x.toString());
  }

  /**
   * Sets the character type to the specified Timestamp value. The representation
   * will be "yyyy-mm-dd hh:mm:ss.fffff".
   */
  public void setTimestamp(Timestamp x) throws SQLException
  {
    if (x == null)
      value = null;
    else
      value = getCharEncoding().getBytes(x.toString());  
  }

  /**
   * Sets the content of the field to the data provided by the given stream.
   * The length parameter will be ignored.
   *
   * @param length ignored
   * @throws SQLException if reading from the stream fails
   */
  public void setCharacterStream(java.io.Reader reader, int length) throws SQLException
  {
    // The reader is read to its end and encoded through getCharToByteStream; length has no effect.
    if (reader == null)
      value = null;
    else
      setInternalBinaryStream(getCharEncoding().getCharToByteStream(reader));
  }

}
