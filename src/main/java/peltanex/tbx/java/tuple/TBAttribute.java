package peltanex.tbx.java.tuple;

import java.sql.SQLException;

import peltanex.tbx.types.helpers.TBObject;

/**
 * One column value of a tuple: the value object and its bytes in the tuple buffer.
 */
public interface TBAttribute {

	public abstract boolean isNull() throws SQLException;

	public abstract TBObject getValue() throws SQLException;

	// Gets the PeltaNex type
	public abstract int getTBType() throws SQLException;

	public abstract byte[] getInternalValue() throws SQLException;
}
