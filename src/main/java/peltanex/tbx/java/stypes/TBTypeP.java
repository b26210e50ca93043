/*
 * Describes one query parameter: a short type code followed by a type specification built for that
 * code. It is the same as the field descriptor TBTypeF, but without the flag byte and the name.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

/**
 *	Representing a parameter field descriptor.
 */
public
class TBTypeP
implements TBStreamInterface, TBType
{
	/**
     *  type of this param
     */
	int fieldtype;

	/**
     *  type specification
	 */	 
	TBTypeTspec tspec;

	/**
	 * Leaves tspec null, so readTBStream must run before getLogString or writeTBStream is used.
	 */
	public
	TBTypeP()
	{
	}

	public
	TBTypeP( int fieldtype, TBTypeTspec tspec )
	{
		this.fieldtype = fieldtype;
		this.tspec = tspec;
	}
    
    public TBTypeTspec getTspec() {
        return tspec;
    }
        
    public int getFieldType() {
        return fieldtype;
    }
        
	public
	String getLogString( TBXJavaConnection con )
	{
		return new StringBuffer("P(").
						   append(new TBShort( (short) this.fieldtype).getLogString( con )).
						   append(", ").
						   append(this.tspec.getLogString( con )).
						   append(")").
						   toString();
	}

	public void
	readTBStream( DataInput inStream, TBXJavaConnection con)
	throws SQLException, IOException
	{
		TBShort fieldtype = new TBShort();
		fieldtype.readTBStream( inStream, con );
		this.fieldtype = fieldtype.getValue();
        // The type specification is created from the type code just read before it reads its own
        // data.
        this.tspec = new TBTypeTspec( this.fieldtype );
		this.tspec.readTBStream( inStream, con );
	}

	public void
	writeTBStream( DataOutput outStream, TBXJavaConnection con )
	throws SQLException, IOException
	{
		// Only the low 16 bits of the type code are written.
		new TBShort( (short) this.fieldtype).writeTBStream( outStream, con );
		this.tspec.writeTBStream( outStream, con );
    }
}
