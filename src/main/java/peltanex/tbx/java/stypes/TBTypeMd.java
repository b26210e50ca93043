/*
 * A ready message descriptor made of a host address (TBTypeH), a transaction count and a database
 * identifier. Each part reads, writes and logs itself in that fixed order. Because the host
 * address refuses comm version 1 or lower, the whole descriptor can only be streamed from version
 * 2 on.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

/**
 *	Rdy Host Addr Linkcnt
 *	Ready message descriptor: host address, transaction count and
 *	database identifier.
 */
public
class TBTypeMd
implements TBStreamInterface, TBType
{
	TBTypeH haddr;
	TBInteger taCnt;
	TBInteger dbIdent;


	public
	TBTypeMd()
	{
		// Starts with an empty host address and default integers, ready to be filled by
		// readTBStream.
		this.haddr = new TBTypeH();
		this.taCnt = new TBInteger();
		this.dbIdent = new TBInteger();
	}

	public
	TBTypeMd( byte[] haddr, int taCnt, int dbIdent )
	{
		// The host address keeps its defaults unless the array is 4 or 6 bytes long.
		this.haddr = new TBTypeH( haddr );
		this.taCnt = new TBInteger( taCnt );
		this.dbIdent = new TBInteger( dbIdent );
	}


	public
	String getLogString( TBXJavaConnection con )
	{
		return new StringBuffer("Md(").
						   append(this.haddr.getLogString( con )).
						   append(", ").
						   append(this.taCnt.getLogString( con )).
						   append(", ").
						   append(this.dbIdent.getLogString( con )).
						   append(")").
						   toString();
	}

	public
	void readTBStream( DataInput inStream, TBXJavaConnection con )
	throws SQLException, IOException
	{
		// Host address, transaction count, database identifier: the same order as writeTBStream.
		this.haddr.readTBStream( inStream, con );
		this.taCnt.readTBStream( inStream, con );
		this.dbIdent.readTBStream( inStream, con );
	}

	public
	void writeTBStream( DataOutput outStream, TBXJavaConnection con )
	throws SQLException, IOException
	{
		this.haddr.writeTBStream( outStream, con );
		this.taCnt.writeTBStream( outStream, con );
		this.dbIdent.writeTBStream( outStream, con );
	}
}
