package peltanex.tbx.java.tuple;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.types.TBTimespan;
import peltanex.tbx.types.helpers.TBObject;

/**
 * Class for PeltaNex-attribute of Timespan.
 */
public class TBAttrTimespan extends TBAttr {
	private TBTimespan value = new TBTimespan();

	/**
	 * Constructor for creating a TimespanAttr
	 */
	public TBAttrTimespan() {
		super();
	}

	/**
	 * Constructor for a timespan from passed one.
	 * 
	 * @param aValue
	 *            the value to be set
	 */
	public TBAttrTimespan(TBTimespan aValue) {
		if (aValue != null) {
			this.value = aValue;
		}
	}

	// documentation inherited
	public TBObject getValue() throws SQLException {
		return value;
	}

	/**
	 * Constructor from <i>TBProtocol</i>-formated byte array.
	 */
	public TBAttrTimespan(TBXJavaConnection aConnection, byte[] aStreamArr)
			throws SQLException {
		super(aConnection);
		// An empty stream keeps the default TBTimespan, whose char encoding is not set.
		if (aStreamArr == null || aStreamArr.length == 0)
			return;
		// Layout is a 4-byte qualifier, then up to seven 4-byte values; a 20-byte stream gives
		// (20-4)/4 = 4 values, the other three stay 0, and bytes past 32 are ignored.
		int qual = readInteger(aStreamArr, 0);
		int[] vals = new int[7];
		int i = 0;
		while (i < ((aStreamArr.length - 4) / 4) && i < 7) {
			vals[i] = readInteger(aStreamArr, 4 + i * 4);
			i++;
		}
		value = new TBTimespan(qual, vals);
		value.setCharEncoding(aConnection.getCharEncodingFactory());
	}

	// documentation inherited
	public byte[] getInternalValue() throws SQLException {
		if (isNull()) {
			return new byte[0];
		}
		// 32 = 4 + 7*4, so all seven values are always written, even if fewer were read.
		byte[] retArr = new byte[32];
		insertInteger(retArr, 0, value.getQual());
		int[] myVals = value.getVal();
		for (int i = 0; i < 7; i++) {
			insertInteger(retArr, 4 + i * 4, myVals[i]);
		}
		return retArr;
	}
}
