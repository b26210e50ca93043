package peltanex.tbx.types;

import java.sql.SQLException;

import peltanex.tbx.types.helpers.TBObjectBase;

/**
 * Object wrapper for SQL bit data type.
 */
public class TBBits extends TBObjectBase {

	/**
	 * length counts bits. Bit pos sits in byte pos/8 under mask 0x80 >> (pos % 8), so the leftmost
	 * bit comes first.
	 */
	private int length;
	private byte[] value;
	private boolean isNull;

	/**
	 * The NULL state still holds an empty array, so code that reads value.length never meets null.
	 */
	public TBBits() {
		length = 0;
		value = new byte[0];
		isNull = true;
	}

	/**
	 * The array is copied. length is not checked against the array size.
	 */
	public TBBits(int length, byte[] value) {
		this.length = length;
		this.value = new byte[value.length];
		System.arraycopy(value, 0, this.value, 0, value.length);
		isNull = false;
	}
	/* (non-Javadoc)
	 * @see peltanex.tbx.TBObject#isNull()
	 */
	public boolean isNull() throws SQLException {
		return isNull;
	}
	/* (non-Javadoc)
	 * @see peltanex.tbx.TBObject#setNull()
	 */
	public void setNull() throws SQLException {
		isNull = true;
		length = 0;
		value = new byte[0];
	}
	/* (non-Javadoc)
	 * @see peltanex.tbx.TBObject#getTBType()
	 */
	public int getTBType() {
		return 14;
	}

	/**
	 * Returns the length of this object.
	 * @return the length
	 */
	public int getLength() {
		return length;
	}

	/**
	 * Returns this object as byte array.
	 * @return the value
	 */
	public byte[] getBitArray() {
		if (isNull)
			return null;
		// Returns the internal array itself, not a copy.
		return value;
	}

	/**
	 * Extracts a specific bit.
	 *
	 * @param	pos the bit position counted from left starting with 0
	 * @return	1 if bit is set, 0 iff not set
	 */
	public int testBit(int pos) {
		// Positions at or beyond length read as 0.
		if (pos >= length)
			return 0;
		// Example: pos 10 gives byte 1 and mask 0x80 >> 2 = 0x20.
		return (value[pos / 8] & (0x80 >> (pos % 8))) != 0 ? 1 : 0;
	}

	/**
	 * Sets a specific bit.
	 *
	 * @param	pos the bit position counted from left starting with 0
	 */
	public void addSingleBit(int pos) {
		isNull = false;
		if (pos >= length) {
			// Grow to hold bit pos. For example, pos 9 needs (9+8)/8 = 2 bytes, and length becomes
			// 10.
			byte b[] = new byte[(pos + 8) / 8];
			System.arraycopy(value, 0, b, 0, value.length);
			value = b;
			length = pos + 1;
		}
		value[pos / 8] |= 0x80 >> (pos % 8);
	}

	/**
	 * Clears a specific bit.
	 *
	 * @param	pos the bit position counted from left starting with 0
	 */
	public void delSingleBit(int pos) {
		// Clearing a bit also makes the object non-null, even when pos is out of range.
		isNull = false;
		if (pos < length) {
			value[pos / 8] &= ~(0x80 >> (pos % 8));
			trimArray();
		}
	}

	/**
	 * Returns a string of the bits, one character per bit.
	 */
	public String getString() throws SQLException {
		if (isNull()) return null;
		String ret = "";
		for (int i = 0; i < length; i++)
			ret += testBit(i);
		return ret;
	}

	/**
	 * Returns -1 when no bit is set.
	 */
	public int getMaxBitPos() {
		//scan byte-array from back to front
		for (int i = value.length - 1; i >= 0; i--) {
			if (value[i] != 0) {
				//bit is contained in this byte
				for (int j = 7; j >= 0; j--) {
					if ((value[i] & (0x80 >> j)) != 0) {
						//calc position
						return (i * 8) + j;
					}
				}
			}
		}
		//empty bitstring
		return -1;
	}

	private void trimArray() {
		// With no bit set, length becomes 0 and the array becomes empty.
		length = getMaxBitPos() + 1;
		byte[] tmp = new byte[(length + 7) / 8];
		System.arraycopy(value, 0, tmp, 0, tmp.length);
		value = tmp;
	}
}
