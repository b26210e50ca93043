package peltanex.tbx.java.tuple;

import java.sql.SQLException;

import peltanex.tbx.TBException;
import peltanex.tbx.types.helpers.TBObject;

/**
 *	Attribute of a type code the driver does not know (TB__UNDEF).
 *	It has no value: reading it raises 30035.
 */
public class TBAttrUndef extends TBAttr {

	public TBAttrUndef() {
	}

	public boolean isNull() throws SQLException {
		throw new TBException(30035);
	}

	public byte[] getInternalValue() throws SQLException {
		throw new TBException(30035);
	}

	/** @see peltanex.tbx.java.tuple.TBAttr#getTBType() */
	public int getTBType() {
		return 0;
	}

	public TBObject getValue() throws SQLException {
		throw new TBException(30035);
	}
}
