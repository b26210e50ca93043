package peltanex.tbx.java.stypes;

/**
 *	Life order.
 *
 *	The Lifeorder represents the Lifeorder of a waiting communication
 *	partner.
 */
public
class TBTypeLo extends TBInteger
{
	/**
	 * Streams exactly as a TBInteger and only gives the value its own type.
	 */
	public
	TBTypeLo()
	{
	}

	public
	TBTypeLo( int value )
	{
		super( value );
	}
}
