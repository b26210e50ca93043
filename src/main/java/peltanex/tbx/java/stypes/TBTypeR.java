/*
 * Request type code, handled exactly like a TBInteger on the stream.
 */
package peltanex.tbx.java.stypes;

/**
 *	Request type.
 */
public
class TBTypeR extends TBInteger
{
	public
	TBTypeR()
	{
	}

	public
	TBTypeR( int request )
	{
		super( request );
	}
}
