/*
 * Supplies the default behaviour of every TBObject conversion and the shared error builders.
 * Unsupported conversions go through readException, with code 30033, and writeException, with code
 * 30032; each names the Java type and the name TBConst gives for getTBType(). The narrower integer
 * getters read through getLong and check its range, and the narrower integer setters widen into
 * setLong. A subclass that overrides only getLong and setLong therefore gets byte, short and int
 * conversions too. Subclasses must implement isNull and setNull.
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

import peltanex.tbx.TBConst;
import peltanex.tbx.TBException;

/**
 * Default for every TBObject conversion: each getter throws 30033 and each setter 30032, naming
 * the source and target types. Subclasses override only the conversions their type supports.
 */
public abstract class TBObjectBase implements TBObject {
	/**
	 * Set in the constructor, and read by both getCharEncoding and getCharEncodingFactory.
	 */
	private CharEncodingFactory mCharEncoding;

	public TBObjectBase() {
		// The constructor goes through setCharEncoding, so a subclass override of that method runs
		// here, before the subclass's own fields are initialised.
		setCharEncoding(CharEncodingFactory.getPlatformEncoding());
	}
	
	public CharEncodingFactory getCharEncoding() {
		return mCharEncoding;
	}
	
	public void setCharEncoding(CharEncodingFactory aEncoding) {
		mCharEncoding = aEncoding;
	}

	// Gets the PeltaNex type
	public int getTBType() {
		// Error messages report the default code 0 until a subclass overrides this; TBIntegerBase
		// returns the code given to its constructor.
		return 0;
	}

	public CharEncodingFactory getCharEncodingFactory() {
		return mCharEncoding;
	}

	// #GET
	public String getString() throws SQLException {
		throw readException(getTBType(), null, "java.lang.String");
	}

	public boolean getBoolean() throws SQLException {
		throw readException(getTBType(), null, "boolean");
	}

	public byte getByte() throws SQLException {
		// The range is checked on the long: getLong returning 200, for example, exceeds
		// Byte.MAX_VALUE 127 and raises 30034, while -128 passes and casts unchanged.
		long lv = getLong();
		if (lv > Byte.MAX_VALUE || lv < Byte.MIN_VALUE)
			throw new TBException(30034);

		return (byte)lv;			
	}

	public short getShort() throws SQLException {
		long lv = getLong();
		if (lv > Short.MAX_VALUE || lv < Short.MIN_VALUE)
			throw new TBException(30034);

		return (short)lv;
	}

	public int getInt() throws SQLException {
		// Without the check, the cast would keep only the low 32 bits, so 2^32 + 5 would read as
		// 5.
		long lv = getLong();
		if (lv > Integer.MAX_VALUE || lv < Integer.MIN_VALUE)
			throw new TBException(30034);

		return (int)lv;
	}

	public long getLong() throws SQLException {
		throw readException(getTBType(), null, "long");
	}

	public float getFloat() throws SQLException {
		throw readException(getTBType(), null, "float");
	}

	public double getDouble() throws SQLException {
		throw readException(getTBType(), null, "double");
	}

	public BigDecimal getBigDecimal() throws SQLException {
		throw readException(getTBType(), null, "java.math.BigDecimal");
	}

	public byte[] getBytes() throws SQLException {
		throw readException(getTBType(), null, "byte[]");
	}

	public Date getDate() throws SQLException {
		throw readException(getTBType(), null, "java.sql.Date");
	}

	public Time getTime() throws SQLException {
		throw readException(getTBType(), null, "java.sql.Time");
	}

	public Timestamp getTimestamp() throws SQLException {
		throw readException(getTBType(), null, "java.sql.Timestamp");
	}

	public InputStream getAsciiStream() throws SQLException {
		throw readException(getTBType(), null, "AsciiStream");
	}

	public InputStream getUnicodeStream() throws SQLException {
		throw readException(getTBType(), null, "UnicodeStream");
	}

	public InputStream getBinaryStream() throws SQLException {
		throw readException(getTBType(), null, "BinaryStream");
	}

	public Reader getCharacterStream() throws SQLException {
		throw readException(getTBType(), null, "CharacterStream");
	}

	public Ref getRef() throws SQLException {
		throw readException(getTBType(), null, "Ref");
	}

	public Blob getBlob() throws SQLException {
		throw readException(getTBType(), null, "Blob");
	}

	public Clob getClob() throws SQLException {
		throw readException(getTBType(), null, "Clob");
	}

	public Array getArray() throws SQLException {
		throw readException(getTBType(), null, "Array");
	}

	// #SET
	public void setBoolean(boolean v) throws SQLException {
		throw writeException("boolean", getTBType(), null);
	}

	public void setByte(byte v) throws SQLException {
		// Widening to long loses nothing, so the range check is left to setLong; TBIntegerBase's
		// setLong rejects, for example, 200 for type code 5.
		setLong(v);
	}

	public void setShort(short v) throws SQLException {
		setLong(v);
	}

	public void setInt(int v) throws SQLException {
		setLong(v);
	}

	public void setLong(long v) throws SQLException {
		throw writeException("long", getTBType(), null);
	}

	public void setFloat(float v) throws SQLException {
		throw writeException("float", getTBType(), null);
	}

	public void setDouble(double v) throws SQLException {
		throw writeException("double", getTBType(), null);
	}
	
	public void setBigDecimal(BigDecimal v) throws SQLException {
		throw writeException("java.math.BigDecimal", getTBType(), null);		
	}

	public void setString(String v) throws SQLException {
		throw writeException("java.lang.String", getTBType(), null);
	}

	public void setBytes(byte[] v) throws SQLException {
		throw writeException("byte[]", getTBType(), null);
	}

	public void setDate(Date v) throws SQLException {
		throw writeException("java.sql.Date", getTBType(), null);
	}

	public void setTime(Time v) throws SQLException {
		throw writeException("java.sql.Time", getTBType(), null);
	}

	public void setTimestamp(Timestamp v) throws SQLException {
		throw writeException("java.sql.Timestamp", getTBType(), null);
	}

	public void setAsciiStream(InputStream v, int length) throws SQLException {
		throw writeException("AsciiStream", getTBType(), null);
	}

	public void setUnicodeStream(InputStream v, int length)
			throws SQLException {
		throw writeException("UnicodeStream", getTBType(), null);
	}

	public void setBinaryStream(InputStream v, int length) throws SQLException {
		throw writeException("BinaryStream", getTBType(), null);
	}

	public void setCharacterStream(Reader reader, int length)
			throws SQLException {
		throw writeException("CharacterStream", getTBType(), null);
	}

	public void setRef(Ref v) throws SQLException {
		throw writeException("Ref", getTBType(), null);
	}

	public void setBlob(Blob v) throws SQLException {
		throw writeException("Blob", getTBType(), null);
	}

	public void setClob(Clob v) throws SQLException {
		throw writeException("Clob", getTBType(), null);
	}

	public void setArray(Array v) throws SQLException {
		throw writeException("Array", getTBType(), null);
	}

	/**
	 * Helper
	 */
	protected TBException readException(int tbType, String tbTypeQual,
			String javaType) {
		// The first argument joins the type name with the optional qualifier, and every call in
		// this class passes null, which gives the bare name. The arguments run source then target:
		// the database type name, then the Java type.
		return TBException.getTBException(
				30033,
				new String[] { TBConst.getTBTypeName(tbType)
						+ (tbTypeQual == null ? "" : tbTypeQual), javaType });
	}

	protected TBException writeException(String javaType, int tbType,
			String tbTypeQual) {
		// The argument order is reversed from readException: the Java type being written comes
		// first, then the target type name, so both codes list source before target.
		return TBException.getTBException(
				30032,
				new String[] { javaType,
						TBConst.getTBTypeName(tbType)
								+ (tbTypeQual == null ? "" : tbTypeQual) });
	}

	/**
	 * Left abstract because each concrete type keeps its own storage: TBIntegerBase uses a null
	 * Integer and TBTimeman a null long array.
	 */
	public abstract void setNull() throws SQLException;
	public abstract boolean isNull() throws SQLException;
	
}
