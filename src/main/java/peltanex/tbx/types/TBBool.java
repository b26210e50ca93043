/*
 * Wraps a SQL boolean as a nullable Boolean, where null stands for SQL NULL. Reads give
 * "TRUE"/"FALSE" as text and 1/0 as a number, and float, double and BigDecimal reads go through
 * the inherited getByte. Numeric and string setters accept only 0/1 or TRUE/FALSE and throw
 * TBException 30034 for anything else, leaving the stored value unchanged.
 */
package peltanex.tbx.types;

import java.math.BigDecimal;
import java.sql.SQLException;

import peltanex.tbx.TBException;
import peltanex.tbx.types.helpers.TBObjectBase;

/**
 * Object wrapper for SQL bool data type.
 */
public class TBBool extends TBObjectBase
{
	private Boolean value = null;

	/**
	 * Constructor for TBBool.
	 */
	public TBBool()
	{
	}

	/**
	* @see peltanex.tbx.TBObject#isNull()
	*/
	public boolean isNull() throws SQLException
	{
		return value == null;
	}
	/**
	* @see peltanex.tbx.TBObject#setNull()
	*/
	public void setNull() throws SQLException
	{
		value = null;
	}
	/**
	* @see peltanex.tbx.TBObject#getTBType()
	*/
	public int getTBType()
	{
		return 11;
	}


	/**
	* @see peltanex.tbx.TBObject#getString()
	*/
	public String getString() throws SQLException
	{
		if (isNull())
			return null;
		return value.booleanValue() ? "TRUE" : "FALSE";
	}

	/**
	* @see peltanex.tbx.TBObject#getBoolean()
	*/
	public boolean getBoolean() throws SQLException
	{
		// A NULL value reads as false.
		if (isNull()) return false;
		return value.booleanValue();
	}
	/**
	* @see peltanex.tbx.TBObject#getLong()
	*/
	public long getLong() throws SQLException
	{
		// A NULL value reads as 0.
		if (isNull()) return 0;
		return value.booleanValue() ? 1 : 0;
	}
	/**
	* @see peltanex.tbx.TBObject#getFloat()
	*/
	public float getFloat() throws SQLException
	{
		return getByte();
	}
	/**
	* @see peltanex.tbx.TBObject#getDouble()
	*/
	public double getDouble() throws SQLException
	{
		return getByte();
	}
	/**
	* @see peltanex.tbx.TBObject#getBigDecimal()
	*/
	public BigDecimal getBigDecimal() throws SQLException
	{
		// The null check comes first, so NULL gives null rather than a number.
		if (isNull())
			return null;
		return new BigDecimal((double) getByte());
	}

	/**
	* @see peltanex.tbx.TBObject#setBoolean(boolean)
	*/
	public void setBoolean(boolean x) throws SQLException
	{
		value = new Boolean(x);
	}
	/**
	* @see peltanex.tbx.TBObject#setLong(long)
	*/
	public void setLong(long x) throws SQLException
	{
		// Only 0 and 1 are accepted: for example, 2 throws 30034 before the value changes.
		if (x != 1 && x != 0)
			throw new TBException(30034);
		value = new Boolean(x == 1);
	}
	/**
	* @see peltanex.tbx.TBObject#setFloat(float)
	*/
	public void setFloat(float x) throws SQLException
	{
		setDouble(x);
	}
	/**
	* @see peltanex.tbx.TBObject#setDouble(double)
	*/
	public void setDouble(double x) throws SQLException
	{
		// setFloat also lands here, so 0.5f is rejected, while 1.0 maps to true.
		if (x != 1 && x != 0)
			throw new TBException(30034);
		value = new Boolean(x == 1);
	}
	/**
	* @see peltanex.tbx.TBObject#setBigDecimal(java.math.BigDecimal)
	*/
	public void setBigDecimal(BigDecimal x) throws SQLException
	{
		if (x == null)
		{
			value = null;
			return;
		}
		// compareTo ignores scale, so both 1.00 and 1 match, unlike equals.
		if (x.compareTo(new BigDecimal(0.0)) == 0)
		{
			value = new Boolean(false);
			return;
		}
		if (x.compareTo(new BigDecimal(1.0)) == 0)
		{
			value = new Boolean(true);
			return;
		}
		throw new TBException(30034);
	}
	/**
	* @see peltanex.tbx.TBObject#setString(java.lang.String)
	*/
	public void setString(String x) throws SQLException
	{
		if (x == null)
		{
			value = null;
			return;
		}
		// Trimming and upper-casing let " true " and "False" match, while "yes" or "1" throws
		// 30034.
		String s = x.trim().toUpperCase();
		if (s.equals("TRUE"))
		{
			value = new Boolean(true);
			return;
		}
		if (s.equals("FALSE"))
		{
			value = new Boolean(false);
			return;
		}
		throw new TBException(30034);
	}

}
