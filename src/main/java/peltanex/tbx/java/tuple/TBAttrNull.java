/*
 * Represents a NULL attribute that reports a type code and holds a matching value object from
 * TypeToClass, but carries no data bytes.
 */
package peltanex.tbx.java.tuple;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.types.TypeToClass;
import peltanex.tbx.types.helpers.TBObject;

/**
 *	Attribute without data, representing a NULL value
 * 	of a given type.
 */
public class TBAttrNull extends TBAttr {
	/**
	 * Defaults to 15; the stream constructor leaves it unchanged, so attributes read from a stream
	 * always report type 15.
	 */
	private int peltanexType = 15;
	private TBObject mValue;
	
	public TBAttrNull(int peltanexType) throws SQLException {
		this.peltanexType = peltanexType;
		mValue = TypeToClass.getInstance(peltanexType);
	}
	
	public TBAttrNull(TBXJavaConnection aConnection,
			byte[] aStreamArr) throws SQLException {
		super(aConnection);
		mValue = TypeToClass.getInstance(peltanexType);
		mValue.setCharEncoding(aConnection.getCharEncodingFactory());
	}

	public byte[] getInternalValue() {
		// Always empty, so TBTuple's data tuple gets no bytes for this column.
		return new byte[0];
	}
	
	/** @see peltanex.tbx.java.tuple.TBAttr#getTBType() */
	public int getTBType()  {
		return peltanexType;
	}
		
	public TBObject getValue() {
		return mValue;
	}	
}
