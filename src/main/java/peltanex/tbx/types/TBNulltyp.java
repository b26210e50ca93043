package peltanex.tbx.types;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import peltanex.tbx.types.helpers.TBObjectBase;

/**
 * Object wrapper for the SQL null type; its value is always null, so the getters return null,
 * 0 or false as for any null value.
 */
public class TBNulltyp extends TBObjectBase
{
	/**
	 * Constructor for TBNulltyp.
	 */
	public TBNulltyp()
	{
	}

	/**
	* @see peltanex.tbx.TBObject#getTBType()
	*/
	public int getTBType()
	{
		return 15;
	}

	/**
	* @see peltanex.tbx.TBObject#isNull()
	*/
	public boolean isNull()
	{
		return true;
	}

	/** A NULL reads as null text (JDBC getString of SQL NULL), e.g. "null as TABLE_CAT" in metadata. */
	public String getString()
	{
		return null;
	}

	/**
	* @see peltanex.tbx.TBObject#setNull()
	*/
	public void setNull()
	{
	}

	public boolean getBoolean() { return false; }
	public byte getByte() { return 0; }
	public short getShort() { return 0; }
	public int getInt() { return 0; }
	public long getLong() { return 0; }
	public float getFloat() { return 0; }
	public double getDouble() { return 0; }
	public BigDecimal getBigDecimal() { return null; }
	public byte[] getBytes() { return null; }
	public Date getDate() { return null; }
	public Time getTime() { return null; }
	public Timestamp getTimestamp() { return null; }
}
