package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;

/**
 *	Life.
 *
 *	The Life data type represents an "application identifier" (type A) together
 *	with a <i>lifeindex</i>. The combination of the three components "host address",
 *	"application process identifier" (together type A) and "life index" identifies a
 *	Peltanex (R) process instance. The last two components "application process
 *	identifier" and "life index" together constitute a Peltanex (R) transaction.
 */
public
class TBTypeLi extends TBTypeA
{
	private TBInteger lfId;


	public
	TBTypeLi()
	{
		super();
		// Without a life index given, it starts at 0.
		this.lfId = new TBInteger( 0 );
	}

	public
	TBTypeLi( TBTypeA applId, int lfId )
	{
		// Only the host address and ap id are taken from applId. applId itself is not referenced
		// afterwards.
		super( applId.getHostAddr(), applId.getApId() );
		this.lfId = new TBInteger( lfId );
	}

	public int
	getLfId()
	{
		return this.lfId.getValue();
	}

	public
	String getLogString( TBXJavaConnection con )
	{
		return new StringBuffer("Li(").
						   append(super.getLogString( con )).
						   append(", ").
						   append(this.lfId.getLogString( con ) ).
						   append(")").
						   toString();
	}

	public void
	readTBStream( DataInput inStream, TBXJavaConnection con )
	throws SQLException, IOException
	{
		// The life index follows the TBTypeA fields on the stream. The superclass part must
		// therefore be read and written first, in both directions.
		super.readTBStream( inStream, con );
		this.lfId.readTBStream( inStream, con );
	}

	public void
	writeTBStream( DataOutput outStream, TBXJavaConnection con )
	throws SQLException, IOException
	{
		super.writeTBStream( outStream, con );
		this.lfId.writeTBStream( outStream, con );
	}
}
