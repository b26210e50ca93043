/*
 * A link address made of an int high part and a short low part, read, written and logged in that
 * order through TBInteger and TBShort.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

/**
 *	Link address.
 */
public
class TBTypeLa
implements TBStreamInterface, TBType
{
	private TBInteger highAddr;
	private TBShort lowAddr;


	/**
	 * Both parts start as default-constructed wrappers, so readTBStream can fill them in place.
	 */
	public
	TBTypeLa()
	{
		this.highAddr = new TBInteger();
		this.lowAddr = new TBShort();
	}

	public
	TBTypeLa( int highAddr, short lowAddr )
	{
		this.highAddr = new TBInteger( highAddr );
		this.lowAddr = new TBShort( lowAddr );
	}

	public
	String getLogString( TBXJavaConnection con )
	{
		return new StringBuffer("La(").
						   append(this.highAddr.getLogString( con )).
						   append(", ").
						   append(this.lowAddr.getLogString( con )).
						   append(")").
						   toString();
	}

	public void
	readTBStream( DataInput inStream, TBXJavaConnection con )
	throws SQLException, IOException
	{
		// High part first, then low part; writeTBStream uses the same order.
		this.highAddr.readTBStream( inStream, con );
		this.lowAddr.readTBStream( inStream, con );
	}

	public void
	writeTBStream( DataOutput outStream, TBXJavaConnection con )
	throws SQLException, IOException
	{
		this.highAddr.writeTBStream( outStream, con );
		this.lowAddr.writeTBStream( outStream, con );
	}
}
