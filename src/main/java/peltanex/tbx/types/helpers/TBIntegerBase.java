/*
 * Holds one nullable integer value for the column type code passed to the constructor, and
 * converts it to and from Java types. Every setter except setBoolean, and except null input, ends
 * in setLong, which checks the value against the range for that code before storing it. Getters
 * give 0, false or null while the value is null.
 */
package peltanex.tbx.types.helpers;

import java.math.BigDecimal;
import java.sql.SQLException;

import peltanex.tbx.TBException;

public abstract class TBIntegerBase extends TBObjectBase {
	private Integer val;

	private int type;

	public TBIntegerBase(int type) {
		super();
		this.type = type;
	}

	@Override
	public int getTBType() {
		return type;
	}

	@Override
	public boolean isNull() {
		return val == null;
	}

	@Override
	public void setNull() {
		this.val = null;
	}

	// getters 

	@Override
	public String getString() throws SQLException {
		return isNull() ? null : val.toString();
	}

	@Override
	public boolean getBoolean() throws SQLException {
		if (isNull())
			return false;
		int tmpInt = getInt();
		// Only 1 and 0 map to a boolean, so a stored 2, for example, raises 30034.
		if (tmpInt == 1)
			return true;
		else if (tmpInt == 0)
			return false;
		throw new TBException(30034);
	}

	@Override
	public long getLong() throws SQLException {
		return isNull() ? 0l : val.intValue();
	}

	@Override
	public float getFloat() throws SQLException {
		return isNull() ? 0.0f : val.floatValue();
	}

	@Override
	public double getDouble() throws SQLException {
		return isNull() ? 0.0d : val.doubleValue();
	}

	@Override
	public BigDecimal getBigDecimal() throws SQLException {
		return isNull() ? null : new BigDecimal((double) val.longValue());
	}

	// setters 

	@Override
	public void setBoolean(boolean v) throws SQLException {
		this.val = new Integer(v ? 1 : 0);
	}

	@Override
	public void setLong(long v) throws SQLException {
		long max = 0;
		long min = 0;
		// range depends on the PeltaNex type: 1 = integer, 5 = tinyint, 6 = smallint
		switch (getTBType()) {
		case 1:
			max = Integer.MAX_VALUE;
			min = Integer.MIN_VALUE;
			break;
		case 5:
			max = Byte.MAX_VALUE;
			min = Byte.MIN_VALUE;
			break;
		case 6:
			max = Short.MAX_VALUE;
			min = Short.MIN_VALUE;
			break;
		}
		// For any other type code both bounds stay 0, so only 0 passes.
		if (v > max || v < min) {
			throw new TBException(30034);
		}
		this.val = new Integer((int)v);
	}

	@Override
	public void setFloat(float v) throws SQLException {
		setDouble(v);
	}

	@Override
	public void setDouble(double v) throws SQLException {
		// The cast finds fractions: 2.5 casts to 2, and 2 != 2.5 throws, while 3.0 casts to 3 and
		// goes on to setLong's range check.
		long l = (long) v;
		if (l != v)
			throw new TBException(30034);
		setLong(l);
	}
	
	@Override
	public void setBigDecimal(BigDecimal v) throws SQLException {
		if (v == null)
			this.val = null;
		else
			setString(v.toString());
	}

	@Override
	public void setString(String v) throws SQLException {
		if (v == null) 
			this.val = null;
		else {
			try {
				// Text with a decimal point or exponent, such as setBigDecimal passes for 1.5,
				// fails parsing and is reported as 30034.
				long l = Long.parseLong(v);
				setLong(l);
			} catch (NumberFormatException ex) {
				throw new TBException(30034);
			}
		}
	}
}
