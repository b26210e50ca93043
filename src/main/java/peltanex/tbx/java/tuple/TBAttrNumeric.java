package peltanex.tbx.java.tuple;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.types.TBNumeric;
import peltanex.tbx.types.helpers.TBObject;

/**
 * Class for PeltaNex-Attribute NUMERIC.
 */
public class TBAttrNumeric extends TBAttr {

	private TBNumeric mValue;

	/** Constructor for creating TBAttrNumeric */
	public TBAttrNumeric(TBNumeric numeric) throws SQLException {
		// A null argument leaves mValue null.
		if (numeric != null)
			this.mValue = numeric;
	}


	// documentation inherited
	public int getTBType() throws SQLException {
		// Code 3 is the one TBTuple maps to TBAttrNumeric when parsing.
		return 3;
	}

	/**
	 * Constructor from the internal byte-array representation of a NUMERIC.
	 */
	public TBAttrNumeric(TBXJavaConnection aConnection, byte[] aStreamArr)
			throws SQLException {
		super(aConnection);
		this.mValue = new TBNumeric();
		// The BCD bytes are handed over as received; with a null stream the TBNumeric is left
		// without a BCD array.
		if (aStreamArr != null){
			mValue.setBcdArray(aStreamArr);
		}
		mValue.setCharEncoding(aConnection.getCharEncodingFactory());
	}

	// documentation inherited
	public TBObject getValue() throws SQLException {
		return mValue;
	}

	// documentation inherited
	public byte[] getInternalValue() throws SQLException {
		return mValue.getBcdArray();
	}
}
