package peltanex.tbx.types.helpers;

import java.math.BigDecimal;
import java.sql.SQLException;

import peltanex.tbx.TBException;

/** Superclass for double valued types
 */
public abstract class TBDoubleBase extends TBObjectBase
{
  /** Holds the double value */
  private Double value = null;
  /** Holds the sql type code.*/
  private int type = 0;
  
  /**
   * Constructs a new TBDoubleBase instance
   *
   * @param type codes for the number type
   */
  public TBDoubleBase(int type)
  {
    this.type = type;
  }
  
  /**
   * Gets the SQL data type code.
   * @return code for SQL data type for doubles
   */
  public int getTBType()
  {
    return type;
  }

  /**
   * Tests wether the field is a NULL value
   *
   * @return <code>true</code> if the type is null, otherwise <code>false</code>
   */
  public boolean isNull()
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
   * @throws SQLException is never thrown
   */
  public String getString() throws SQLException
  {
    if (isNull())
      return null;
    return value.toString();  
  }

  /**
   * Returns the contents of the field as boolean, or false, the field is null.
   *
   * @return true, if the value of the field is 1, false if it is 0.
   * @throws SQLException if the value of the field is not 1 or 0.
   */
  public boolean getBoolean() throws SQLException
  {
    if (isNull())
      return false;
    // Only values whose int form is 1 or 0 are booleans; any other value raises 30034.
    int i = getInt();
    if (i == 1)
      return true;
    if (i == 0)
      return false;
    throw new TBException(30034);
  }

  /**
   * Returns the contents of the field as long, or 0L the field is null.
   *
   * @return long based on the field value or 0, if the field is a NULL value
   * @throws SQLException is never thrown
   */
  public long getLong() throws SQLException
  {
    if (isNull())
      return 0;
    // longValue truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
    return value.longValue();
  }

  /**
   * Returns the contents of the field as float, or 0.0f the field is null.
   *
   * @return float based on the field value or 0.0f, if the field is a NULL value
   * @throws SQLException is never thrown
   */
  public float getFloat() throws SQLException
  {
    if (isNull())
      return 0.0f;
    return value.floatValue();
  }

  /**
   * Returns the contents of the field as double, or 0.0 the field is null.
   *
   * @return double based on the field value or 0.0, if the field is a NULL value
   * @throws SQLException is never thrown
   */
  public double getDouble() throws SQLException
  {
    if (isNull())
      return 0.0d;
    return value.doubleValue();
  }

  /**
   * Returns the contents of the field as java.math.BigDecimal.
   *
   * @return The field value as java.math.BigDecimal or <code>null</code>,
   *         if the field is a NULL value
   * @throws SQLException if the value is NaN or infinite
   */
  public BigDecimal getBigDecimal()throws SQLException
  {
    if (isNull())
      return null;
    // Goes through the shortest decimal text, so 0.1 becomes BigDecimal 0.1 rather than the exact
    // binary value 0.1000000000000000055...
    try
    {
      return new BigDecimal(value.toString());
    }
    catch (NumberFormatException ex)
    {
      throw new TBException(30034);
    }
  }

  /**
   * Sets the double type to the specified boolean value.
   * The boolean value is converted into the values 0 and 1.
   * @throws SQLException is never thrown.
   */
  public void setBoolean(boolean x) throws SQLException
  {
    value = new Double(x ? 1 : 0);
  }

  /**
   * Sets the double type to the specified long value.
   * @throws SQLException is never thrown. 
   */
  public void setLong(long x) throws SQLException
  {
    // Longs above 2^53 are rounded to the nearest double; e.g. 9007199254740993 is stored as
    // 9007199254740992.
    setString(Long.toString(x));
  }

  /**
   * Sets the double type to the specified float value.
   * @throws SQLException is never thrown. 
   */
  public void setFloat(float x) throws SQLException
  {
    // Widening is exact but keeps float error: 0.1f becomes 0.10000000149011612.
    value = new Double(x);
  }

  /**
   * Sets the double type to the specified double value.
   * @throws SQLException is never thrown. 
   */
  public void setDouble(double x) throws SQLException
  {
    value = new Double(x);
  }

  /**
   * Sets the double type to the specified BigDecimal value.
   * @throws SQLException if the value can not be converted
   */
  public void setBigDecimal(BigDecimal x) throws SQLException
  {
    if (x == null)
      value = null;
    else
      setString(x.toString());
  }

  /**
   * Sets the double type to the specified String value.
   * @throws SQLException if the String does not contain a valid value
   */
  public void setString(String x) throws SQLException
  {
    if (x == null)
      value = null;
    else
    {  
      try
      {
        // Surrounding whitespace, exponent forms, "NaN" and "Infinity" are accepted; other text
        // raises 30034.
        value = new Double(x);
      }
      catch (NumberFormatException ex)
      {
        throw new TBException(30034);
      }
    }
  }

}
