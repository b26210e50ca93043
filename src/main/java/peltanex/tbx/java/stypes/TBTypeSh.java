/*
 * Short integer, stored and streamed exactly like its parent TBShort.
 */
package peltanex.tbx.java.stypes;

/**
 *	Short integer.
 */
public
class TBTypeSh extends TBShort
{
	public
	TBTypeSh()
	{
		super();
	}

	public
	TBTypeSh( short value )
	{
		super( value );
	}
}
