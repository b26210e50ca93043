/*
 * Message type code, handled exactly like a TBInteger on the stream.
 */
package peltanex.tbx.java.stypes;

/**
 *	Message type.
 */
public
class TBTypeM extends TBInteger
{
	public
	TBTypeM()
	{
	}

	public
	TBTypeM( int value )
	{
		super( value );
	}
}
