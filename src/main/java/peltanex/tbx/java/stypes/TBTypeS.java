/*
 * Status code, stored and streamed exactly like a TBInteger value.
 */
package peltanex.tbx.java.stypes;

/**
 *	A status code.
 */
public
class TBTypeS extends TBInteger
{
	public
	TBTypeS()
	{
	}

	public
	TBTypeS( int status )
	{
		super( status );
	}
}
