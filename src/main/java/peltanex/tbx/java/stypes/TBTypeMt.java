/*
 * A tentative ready message: a Life value (TBTypeLi) plus one extra int. That int is read, written
 * and logged after all of the parent's fields, through super calls followed by the int wrapper.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;

/**
 *	Tentative Ready Message
 */
public
class TBTypeMt extends TBTypeLi
{
	private TBInteger mtaLn;


	public
	TBTypeMt()
	{
		super();
		// The extra int starts at 0.
		this.mtaLn = new TBInteger( 0 );
	}

	public
	TBTypeMt( TBTypeA applId, int lfId, int mtaLn )
	{
		super( applId, lfId );
		this.mtaLn = new TBInteger( mtaLn );
	}

	public int
	getMtaLn()
	{
		return this.mtaLn.getValue();
	}

	public void
	setMtaLn( int mtaLn )
	{
		// Replaces the wrapper object instead of changing its value, so a reference handed out
		// earlier keeps the old number.
		this.mtaLn = new TBInteger( mtaLn );
	}


	public
	String getLogString( TBXJavaConnection con )
	{
		return new StringBuffer("Mt(").
						   append(super.getLogString( con )).
						   append(", ").
						   append(this.mtaLn.getLogString( con )).
						   append(")").
						   toString();
	}

	public void
	readTBStream( DataInput inStream, TBXJavaConnection con )
	throws SQLException, IOException
	{
		// The parent's fields come first on the stream, then the extra int; the write order
		// matches.
		super.readTBStream( inStream, con );
		this.mtaLn.readTBStream( inStream, con );
	}

	public
	void writeTBStream( DataOutput outStream, TBXJavaConnection con )
	throws SQLException, IOException
	{
		super.writeTBStream( outStream, con );
		this.mtaLn.writeTBStream( outStream, con );
	}
}
