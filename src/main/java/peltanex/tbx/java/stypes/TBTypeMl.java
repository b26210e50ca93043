/*
 * A growable list of ready message descriptors (TBTypeMd). On the stream it is an int element
 * count followed by each descriptor in list order. merge appends another list's elements that are
 * not already present. Every element must be a TBTypeMd, because logging and writing cast each
 * one.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Vector;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

/**
 *	Ready Messages
 */
public
class TBTypeMl
extends Vector
implements TBStreamInterface, TBType
{
	public
	TBTypeMl()
	{
		// Initial capacity 0, growing by one slot per addition.
		super( 0, 1 );
	}

	public
	void merge( TBTypeMl listToAdd )
	{
		for( int i=0; i<listToAdd.size(); i++ ) {
			// contains relies on equals, which TBTypeMd does not override. Only the very same
			// object counts as already present, so an equal-valued but separate descriptor is
			// still added.
			if( !this.contains( listToAdd.elementAt( i ) )) {
				this.addElement( listToAdd.elementAt( i ));
			}
		}
	}

	public
	String getLogString( TBXJavaConnection con )
	{
		String retValue = new StringBuffer("Ml(").
							   append(new TBInteger( this.size() ).getLogString( con )).
							   append(", ").toString();
		for( int i=0; i<this.size(); i++ ) {
			// The cast requires each element to be a TBTypeMd.
			retValue += "" + ((TBTypeMd)this.elementAt(i)).getLogString( con );
			if( i<this.size()-1 ) retValue += ", ";
		}
		retValue += ")";
		return retValue;
	}

	public
	void readTBStream( DataInput inStream, TBXJavaConnection con )
	throws SQLException, IOException
	{
		// Clears the list first, so a read replaces the content instead of appending to it.
		this.removeAllElements();
		TBInteger numElem = new TBInteger();
		numElem.readTBStream( inStream, con );
		// The count comes from the stream; a count of 0 or less leaves the list empty.
		for( int i=0; i<numElem.getValue(); i++ ) {
			TBTypeMd elem = new TBTypeMd();
			elem.readTBStream( inStream, con );
			this.addElement( elem );
		}
	}

	public
	void writeTBStream( DataOutput outStream, TBXJavaConnection con )
	throws SQLException, IOException
	{
		TBInteger numElem = new TBInteger( this.size() );
		numElem.writeTBStream( outStream, con );
		for( int i=0; i<numElem.getValue(); i++ ) {
			((TBTypeMd)this.elementAt(i)).writeTBStream( outStream, con );
		}
	}
}
