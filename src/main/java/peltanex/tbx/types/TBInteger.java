package peltanex.tbx.types;

import peltanex.tbx.types.helpers.TBIntegerBase;

/**
 * Object wrapper for SQL integer data type.
 */
public class TBInteger extends TBIntegerBase
{
	/**
	 * Constructor for TBInteger.
	 */
	public TBInteger()
	{
		super(1);
	}
}
