package peltanex.tbx.types;

import peltanex.tbx.types.helpers.TBDoubleBase;

/**
 * Object wrapper for SQL double data type.
 */
public class TBDouble extends TBDoubleBase
{
	/**
	 * Constructor for TBDouble.
	 */
	public TBDouble()
	{
		super(2);
	}
}
