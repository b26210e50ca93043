package peltanex.tbx.types;

import peltanex.tbx.types.helpers.TBIntegerBase;

/**
 * Object wrapper for SQL smallint data type.
 */
public class TBSmallint extends TBIntegerBase
{
	/**
	 * Constructor for TBSmallint.
	 */
	public TBSmallint()
	{
		super(6);
	}
}
