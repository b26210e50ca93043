package peltanex.tbx.types;

import peltanex.tbx.types.helpers.TBCharBase;

/**
 * Object wrapper for SQL varchar data type.
 */
public class TBVarchar extends TBCharBase
{
	/**
	 * Constructor for TBVarchar.
	 */
	public TBVarchar()
	{
		super(29);
	}
}
