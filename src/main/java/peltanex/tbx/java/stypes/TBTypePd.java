/*
 * An int packed decimal indicator whose wire form depends on the comm version. Version 1 or lower
 * uses TBType24, and higher versions use TBInteger. Reading, writing and logging all make the same
 * choice, so both ends must agree on the version.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

/**
 *	Packed Decimal Indicator.
 */
public
class TBTypePd
implements TBStreamInterface, TBType
{
	/**
	 * Holds the value in memory as a plain int, whatever width it has on the stream.
	 */
	private int pd = 0;


	public
	TBTypePd()
	{
	}

	public
	TBTypePd( int value )
	{
		this.pd = value;
	}

	public int
	getValue()
	{
		return this.pd;
	}

	public
	String getLogString( TBXJavaConnection con )
	{
		// Logs through the same wrapper that the stream uses, so the log shows the wire form.
		if (con.getCommVersion() <= 1) {
			return new TBType24(this.pd).getLogString( con );
		} else {
			return new TBInteger(this.pd).getLogString( con );
		}
	}

	public void
	readTBStream( DataInput inStream, TBXJavaConnection con )
	throws SQLException, IOException
	{
		// read as INT or TBType24
		if (con.getCommVersion() <= 1) {
			// For version 1 or lower, the value goes through TBType24.
			TBType24 tmp = new TBType24();
			tmp.readTBStream( inStream, con );
			this.pd = tmp.getValue();
		} else {
			TBInteger tmp = new TBInteger();
			tmp.readTBStream( inStream, con );
			this.pd = tmp.getValue();
		}
	}

	public void
	writeTBStream( DataOutput outStream, TBXJavaConnection con )
	throws SQLException, IOException
	{
		// write as INT or TBType24
		if (con.getCommVersion() <= 1) {
			// The write applies the same version test as the read, so the value round-trips.
			TBType24 tmp = new TBType24( this.pd );
			tmp.writeTBStream( outStream, con );
		} else {
			TBInteger tmp = new TBInteger( this.pd );
			tmp.writeTBStream( outStream, con );
		}
	} 
}
