package peltanex.tbx.types;

import peltanex.tbx.types.helpers.TBIntegerBase;

/**
 * Object wrapper for SQL tinyint data type.
 */
public class TBTinyint extends TBIntegerBase
{
	/**
	 * Constructor for TBTinyint.
	 */
	public TBTinyint()
	{
		super(5);
	}
}
