package peltanex.tbx.types;

import peltanex.tbx.types.helpers.TBCharBase;

/**
 * Object wrapper for SQL char data type.
 */
public class TBChar extends TBCharBase
{
	/**
	 * Constructor for TBChar.
	 */
	public TBChar()
	{
		super(4);
	}
}
