/*
 * Describes one field of a query result: a type code, a type specification built for that code, a
 * flag byte and a field name. The stream layout is a short type code, then the type specification,
 * then the flag byte (only when the connection's comm version is above 0), then the name as a
 * TBTypeSt string. readTBStream creates the type specification from the type code it has just
 * read, so the code must come first on the stream. getLogString follows the same layout and the
 * same version check.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

/**
 *	Representing a field descriptor.
 */
public class TBTypeF implements TBStreamInterface, TBType {

	/**
     *  type of this field
	 */
	int fieldtype;

	/**
     *  type specification
	 */
	TBTypeTspec tspec;

	/**
	 * Sent and read only when the comm version is above 0. The default constructor sets it to 1,
	 * while reading under version 0 sets it to 0.
	 */
	byte unnamed;

	/**
     *  name of this field
	 */
	String fieldname;


    /**
     * Type 0 with a matching type specification, flag 1 and an empty name.
     */
    public TBTypeF() {
	    this.fieldtype = 0;
	    this.tspec	   = new TBTypeTspec( this.fieldtype );
	    this.unnamed   = (byte) 1;
	    this.fieldname = "";
    }

    /**
     * Keeps the given objects as they are, without checking that the tspec belongs to the given
     * field type.
     */
    public TBTypeF( int fieldtype, TBTypeTspec tspec,
                    byte unnamed, String fieldname ) {
	    this.fieldtype = fieldtype;
	    this.tspec	   = tspec;
	    this.unnamed   = unnamed;
	    this.fieldname = fieldname;
    }

    public TBTypeTspec getTspec() {
        return tspec;
    }

    public String getFieldName() {
        return fieldname;
    }

    public int getFieldType() {
        return fieldtype;
    }


	public String
	getLogString( TBXJavaConnection con )
	{
		// The int type code is narrowed to short before logging, as it is on the stream.
		String	retValue = new StringBuffer("F(").
						   append(new TBShort((short) this.fieldtype).getLogString( con )).
						   append(", ").
						   append(this.tspec.getLogString( con )).
						   append(", ").
                           toString();
		// Keeps the log in step with the stream, which carries the flag byte only above version 0.
		if (con.getCommVersion() > 0) {
 			retValue += ""+this.unnamed +", ";
        }
        retValue += new TBTypeSt(this.fieldname).getLogString( con ) +")";
		return retValue;
	}

	public void
	readTBStream( DataInput inStream, TBXJavaConnection con )
	throws SQLException, IOException
	{
		TBShort fieldtype = new TBShort();
		fieldtype.readTBStream( inStream, con );
		this.fieldtype = fieldtype.getValue();
        // The type specification is built for the type just read before it reads its own data, so
        // its content follows that type.
        this.tspec = new TBTypeTspec( this.fieldtype );
		this.tspec.readTBStream( inStream, con );
        if (con.getCommVersion() > 0) {
		    this.unnamed = inStream.readByte();
        } else {
            // Older peers send no flag, so fields read this way get 0, not the 1 of the default
            // constructor.
            this.unnamed = (byte) 0;
        }
        TBTypeSt fieldname = new TBTypeSt();
		fieldname.readTBStream( inStream, con );
		this.fieldname = fieldname.getValue();
	}

	public void
	writeTBStream( DataOutput outStream, TBXJavaConnection con )
	throws SQLException, IOException
	{
		// The cast keeps only the low 16 bits. For example, 70000 is sent as 4464.
		new TBShort( (short) this.fieldtype).writeTBStream( outStream, con );
		this.tspec.writeTBStream( outStream, con );
        // Write order must stay identical to readTBStream, or the peer will misread every later
        // value.
        if (con.getCommVersion() > 0) {
            outStream.writeByte(this.unnamed);
        }
	    new TBTypeSt( this.fieldname).writeTBStream( outStream, con );
        
	}
}
