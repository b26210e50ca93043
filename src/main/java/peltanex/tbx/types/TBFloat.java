package peltanex.tbx.types;

import peltanex.tbx.types.helpers.TBDoubleBase;

/**
 * Object wrapper for SQL float data type.
 */
public class TBFloat extends TBDoubleBase
{
	/**
	 * Constructor for TBFloat.
	 */
	public TBFloat()
	{
		super(7);
	}
}
