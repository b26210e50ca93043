package peltanex.tbx.java.tuple;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.types.TypeToClass;
import peltanex.tbx.types.helpers.TBObject;

/**
 *
 * Class for PeltaNex-attribute of type INTEGER, SHORT or BYTE.
 */
public class TBAttrInteger extends TBAttr {

	private TBObject mValue = null;

	/**
	 * Constructor for an integer with the passed type
	 * (INTEGER,SMALLINT,TINYINT).
	 * 
	 * @param aPeltanexType
	 *            integer type
	 * @throws SQLException
	 *             if no value object can be created for aPeltanexType
	 */
	public TBAttrInteger(int aPeltanexType) throws SQLException {
		mValue = TypeToClass.getInstance(aPeltanexType);
	}

	/**
	 * Constructor for an integer from passed attribute of type
	 * {@link TBObject}
	 * 
	 * @param value
	 *            to set the internal value to
	 */
	public TBAttrInteger(TBObject value) throws SQLException {
		this.mValue = value;
	}

	// documentation inherited
	public TBObject getValue() throws SQLException {
		return mValue;
	}

	/** Constructor from the internal byte-array representation of an integer. */
	public TBAttrInteger(TBXJavaConnection aConnection, byte[] aStreamArr,
			int aPeltanexType) throws SQLException {
		super(aConnection);
		mValue = TypeToClass.getInstance(aPeltanexType);
		// A null or empty stream keeps the fresh value object from TypeToClass, reads nothing and
		// leaves its char encoding unset.
		if (aStreamArr==null || aStreamArr.length == 0)
			return;
		int byteSize;
		// Type 5 needs one byte, type 6 two, and every other type four; the check below turns a
		// short array into an SQLException instead of an index error.
		switch (aPeltanexType) {
		case 5:
			byteSize = 1;
			break;
		case 6:
			byteSize = 2;
			break;
		default:
			byteSize = 4;
		} 
		if (aStreamArr.length < byteSize) {
			throw new SQLException(
					"Not enough bytes on Stream for TBAttrInteger");
		}

		// Types other than 1, 6 and 5 pass the length check but set no value.
		switch (aPeltanexType) {
		case 1:
			mValue.setInt(readInteger(aStreamArr, 0));
			break;
		case 6:
			mValue.setShort(readShort(aStreamArr, 0));
			break;
		case 5:
			mValue.setByte(aStreamArr[0]);
			break;
		}
		mValue.setCharEncoding(aConnection.getCharEncodingFactory());
	}

	// documentation inherited
	public byte[] getInternalValue() throws SQLException {
		byte[] bArr;
		// A null value, like an unknown type, serializes to an empty array; the widths match those
		// read by the stream constructor.
		if(isNull()){
			bArr = new byte[0];
		} else {
			switch(getTBType()) {
			case 1:
				bArr = new byte[4];
				insertInteger(bArr, 0,mValue.getInt());
				break;
			case 6:
				bArr = new byte[2];
				insertShort(bArr, 0, mValue.getShort());
				break;
			case 5:
				bArr = new byte[1];
				bArr[0] = mValue.getByte();
				break;
			default:
				bArr = new byte[0];
			}	
		}
		return bArr; 
	}
}
