/*
 * Holds a host address that is either a 4-byte network address or a 6-byte node address, together
 * with a length byte that says which one is in use and an address type byte. setHostAddr picks the
 * slot by array length, and getHostAddr reads the slot back using the stored length. On the stream
 * the order is the network address, the length, the type and the node address. Reading or writing
 * is refused with error 30000 when the comm version is 1 or lower.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.TBConst;
import peltanex.tbx.TBException;
import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

/**
 *	A T C P / I P host address.
 *	Only IPv4 host addresses are supported yet.
 */
public class TBTypeH
implements TBStreamInterface, TBType
{
    /** 
     * the network address (IPv4)
     */
	private TBTypeBy addrnet = new TBTypeBy( 4 );

	/**
     *  the length of the address
     */
	private byte addrlen = 0;


    /**
     *  the address type
     */
	private byte addrtype = TBConst.AF_INET;

	/**
     *  the node address
     */
	private TBTypeBy addrnode = new TBTypeBy( 6 );

    private int comVersion;

	/**
	 * Replaces the 4-byte network slot with an empty array and sets the length to 0, so
	 * getHostAddr returns an empty array until an address is set or read.
	 */
	public TBTypeH() 
    {
	    this.addrnet = new TBTypeBy( new byte[0] );
	    this.addrlen = 0;
    }    
    
	/**
	 * Delegates to setHostAddr, so an array of any length other than 4 or 6 leaves the field
	 * defaults untouched.
	 */
	public TBTypeH(byte[] inetAddress) {
	    setHostAddr(inetAddress);
    }
        
    /**
     * Only lengths 4 and 6 are accepted. A 4-byte array fills the network slot and a 6-byte array
     * fills the node slot, leaving the other slot as it was. Any other length changes nothing, not
     * even addrlen.
     */
    public void setHostAddr( byte[] inetAddress ) {
        if (inetAddress.length == 4) {
            this.addrnet = new TBTypeBy( inetAddress );
            this.addrlen = 4;
        }
        if (inetAddress.length == 6) { 
            this.addrnode = new TBTypeBy( inetAddress );
            this.addrlen = 6;
        }
    }

	/**
	 * Chooses the slot by addrlen. A length of 0 or any other value yields an empty array.
	 */
	public byte[] getHostAddr() {
        byte[] b = new byte[0];
        if (addrlen == 4) {
            b = addrnet.getValue();
        }
        if (addrlen == 6) {
            b = addrnode.getValue();
        }
		return b;
	}

    public int getHostAddrAsInt() {
        byte[] b = addrnet.getValue();
        return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
     }

	public
	String getLogString( TBXJavaConnection con )
	{
		// Logs both slots, the length and the type in stream order, regardless of which slot
		// addrlen selects.
		return new StringBuffer("H(").
							   append(this.addrnet.getLogString( con )).
							   append(", ").
							   append("By(").append(this.addrlen).append("), ").
							   append("By(").append(this.addrtype).append("), ").
							   append(this.addrnode.getLogString( con )).
							   append(")").
							   toString();
	}

	public void
	readTBStream( DataInput inStream, TBXJavaConnection con )
	throws SQLException, IOException
	{
        // The host address layout exists only from comm version 2 on. Lower versions raise error
        // 30000, carrying the version number and this type's name.
        if (con.getCommVersion() <= 1) {
            throw TBException.getTBException(
                30000,
                new String[]{Integer.toString(con.getCommVersion()),"TBTypeH"});
        }
		// Field order must match writeTBStream exactly.
		this.addrnet.readTBStream( inStream, con );
		this.addrlen = inStream.readByte();
		this.addrtype = inStream.readByte();
		this.addrnode.readTBStream( inStream, con );
	}

	public
	void writeTBStream( DataOutput outStream, TBXJavaConnection con )
	throws SQLException, IOException
	{
        // Same version guard as reading, so an older peer is never sent this layout.
        if (con.getCommVersion() <= 1) {
            throw TBException.getTBException(
                30000,
                new String[]{Integer.toString(con.getCommVersion()),"TBTypeH"});
        }
		this.addrnet.writeTBStream( outStream, con );
		outStream.writeByte( this.addrlen );
		outStream.writeByte( this.addrtype );
		this.addrnode.writeTBStream( outStream, con );
	}
}
