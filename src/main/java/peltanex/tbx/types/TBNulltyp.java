package peltanex.tbx.types;

import peltanex.tbx.types.helpers.TBObjectBase;

/**
 * Object wrapper for the SQL null type; its value is always null.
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
}
