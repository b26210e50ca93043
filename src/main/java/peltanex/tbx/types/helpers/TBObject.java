/*
 * Declares the conversions between one stored database value and Java types: a type code, a
 * character encoding, null handling, then paired getters and setters for primitives, numbers,
 * strings, bytes, dates and times, streams, and SQL LOB, reference and array objects. TBObjectBase
 * implements each one by raising a conversion error, and concrete types override the pairs they
 * support.
 */
package peltanex.tbx.types.helpers;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

public interface TBObject {

	// Gets the PeltaNex type
	public abstract int getTBType();

	/**
	 * TBObjectBase keeps this in one field, starting from
	 * CharEncodingFactory.getPlatformEncoding(), and returns it unchanged.
	 */
	public abstract CharEncodingFactory getCharEncoding();

	public abstract void setCharEncoding(CharEncodingFactory aCharEncodingName);

	/**
	 * In TBIntegerBase, null means the stored value is null, and the numeric getters then return
	 * zero or false instead of failing.
	 */
	public abstract boolean isNull() throws SQLException;

	public abstract void setNull() throws SQLException;

	// #GET
	public abstract String getString() throws SQLException;

	public abstract boolean getBoolean() throws SQLException;

	/**
	 * TBObjectBase derives getByte, getShort and getInt from getLong with a range check, so an
	 * implementation that supplies only getLong gets all four.
	 */
	public abstract byte getByte() throws SQLException;

	public abstract short getShort() throws SQLException;

	public abstract int getInt() throws SQLException;

	public abstract long getLong() throws SQLException;

	public abstract float getFloat() throws SQLException;

	public abstract double getDouble() throws SQLException;

	public abstract BigDecimal getBigDecimal() throws SQLException;

	public abstract byte[] getBytes() throws SQLException;

	public abstract Date getDate() throws SQLException;

	public abstract Time getTime() throws SQLException;

	public abstract Timestamp getTimestamp() throws SQLException;

	public abstract InputStream getAsciiStream() throws SQLException;

	public abstract InputStream getUnicodeStream() throws SQLException;

	public abstract InputStream getBinaryStream() throws SQLException;

	public abstract Reader getCharacterStream() throws SQLException;

	public abstract Ref getRef() throws SQLException;

	public abstract Blob getBlob() throws SQLException;

	public abstract Clob getClob() throws SQLException;

	public abstract Array getArray() throws SQLException;

	// #SET
	public abstract void setBoolean(boolean v) throws SQLException;

	/**
	 * Likewise, setByte, setShort and setInt widen into setLong in TBObjectBase.
	 */
	public abstract void setByte(byte v) throws SQLException;

	public abstract void setShort(short v) throws SQLException;

	public abstract void setInt(int v) throws SQLException;

	public abstract void setLong(long v) throws SQLException;

	public abstract void setFloat(float v) throws SQLException;

	public abstract void setDouble(double v) throws SQLException;

	public abstract void setBigDecimal(BigDecimal v) throws SQLException;

	public abstract void setString(String v) throws SQLException;

	public abstract void setBytes(byte[] v) throws SQLException;

	public abstract void setDate(Date v) throws SQLException;

	public abstract void setTime(Time v) throws SQLException;

	public abstract void setTimestamp(Timestamp v) throws SQLException;

	/**
	 * Each stream setter takes a length argument; TBObjectBase ignores it and raises 30032.
	 */
	public abstract void setAsciiStream(InputStream v, int length)
			throws SQLException;

	public abstract void setUnicodeStream(InputStream v, int length)
			throws SQLException;

	public abstract void setBinaryStream(InputStream v, int length)
			throws SQLException;

	public abstract void setCharacterStream(Reader reader, int length)
			throws SQLException;

	public abstract void setRef(Ref v) throws SQLException;

	public abstract void setBlob(Blob v) throws SQLException;

	public abstract void setClob(Clob v) throws SQLException;

	public abstract void setArray(Array v) throws SQLException;
}
