/*
 * Holds a SQL binary value as a private byte array, where a null array stands for SQL NULL. The
 * byte-array setter and getter copy data in and out, so callers never share the stored array.
 * String and ASCII/Unicode stream access convert through the inherited character encoding. The
 * ASCII and Unicode stream setters turn their input into a byte stream, then hand it to
 * setBinaryStream, which reads it to the end.
 */
package peltanex.tbx.types;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import peltanex.tbx.TBException;
import peltanex.tbx.types.helpers.TBObjectBase;

/**
 * Object wrapper for SQL binary data type.
 */
public class TBBinchar extends TBObjectBase
{

	/**
	 * Null means SQL NULL, and each getter checks isNull first and returns null in that case.
	 */
	private byte[] value = null;

	public TBBinchar() {}

	/* (non-Javadoc)
	 * @see peltanex.tbx.TBObject#isNull()
	 */
	public boolean isNull() throws SQLException
	{
		return value == null;
	}
	/* (non-Javadoc)
	 * @see peltanex.tbx.TBObject#setNull()
	 */
	public void setNull() throws SQLException
	{
		value = null;
	}
	/* (non-Javadoc)
	 * @see peltanex.tbx.TBObject#getTBType()
	 */
	public int getTBType()
	{
		return 12;
	}


	/* (non-Javadoc)
	 * @see peltanex.tbx.TBObject#getString()
	 */
	public String getString() throws SQLException
	{
		if (isNull())
			return null;
		return getCharEncoding().getString(value);
	}

	/* (non-Javadoc)
	 * @see peltanex.tbx.TBObject#getBytes()
	 */
	public byte[] getBytes() throws SQLException
	{
		if (isNull())
			return null;
		// Returns a copy, so changes the caller makes cannot reach the stored value.
		byte[] b = new byte[value.length];
		System.arraycopy(value,0,b,0,value.length);
		return b;
	}
	/* (non-Javadoc)
	 * @see peltanex.tbx.TBObject#getAsciiStream()
	 */
	public InputStream getAsciiStream() throws SQLException
	{
		if (isNull())
			return null;
		return getCharEncoding().getASCIIStream(getBinaryStream());
	}
	/* (non-Javadoc)
	 * @see peltanex.tbx.TBObject#getUnicodeStream()
	 */
	public InputStream getUnicodeStream() throws SQLException
	{
		if (isNull())
			return null;

		return getCharEncoding().getUnicodeStream(getBinaryStream());
	}

	/* (non-Javadoc)
	 * @see peltanex.tbx.TBObject#getBinaryStream()
	 */
	public InputStream getBinaryStream() throws SQLException
	{
		if (isNull()) return null;
		// Built from getBytes, so reading the stream works on a copy of the stored bytes.
		return new ByteArrayInputStream(getBytes());
	}
	/* (non-Javadoc)
	 * @see peltanex.tbx.TBObject#setString(java.lang.String)
	 */
	public void setString(String x) throws SQLException
	{
		if (x == null)
			value = null;
		else
			value = getCharEncoding().getBytes(x);
	}

	/* (non-Javadoc)
	 * @see peltanex.tbx.TBObject#setBytes(byte[])
	 */
	public void setBytes(byte x[]) throws SQLException
	{
		if (x == null)
			value = null;
		else
		{
			// Copies the input so later changes to the caller's array do not alter this value.
			value = new byte[x.length];
			System.arraycopy(x, 0, value, 0, x.length);

		}
	}

	/* (non-Javadoc)
	 * @see peltanex.tbx.TBObject#setAsciiStream(java.io.InputStream, int)
	 */
	public void setAsciiStream(InputStream x, int length) throws SQLException
	{
		// The length argument is not used; setBinaryStream reads the converted stream until it
		// ends.
		if (x == null)
			value = null;
		else
			setBinaryStream(getCharEncoding().getASCIIToByteStream(x), -1);
	}
	/* (non-Javadoc)
	 * @see peltanex.tbx.TBObject#setUnicodeStream(java.io.InputStream, int)
	 */
	public void setUnicodeStream(InputStream x, int length) throws SQLException
	{
		if (x == null)
			value = null;
		else
			setBinaryStream(getCharEncoding().getUnicodeToByteStream(x), -1);
	}

	/* (non-Javadoc)
	 * @see peltanex.tbx.TBObject#setBinaryStream(java.io.InputStream, int)
	 */
	public void setBinaryStream(InputStream x, int length) throws SQLException
	{
		if (x == null)
			value = null;
		else
		{
			int bytesRead = 0;
			// Reads in 2048-byte chunks: for example, a 5000-byte stream gives reads of 2048, 2048
			// and 904, then -1 ends the loop.
			byte buffer[] = new byte[2048];
			ByteArrayOutputStream output = new ByteArrayOutputStream();

			try
			{
				while ((bytesRead = x.read(buffer)) > 0)
				{
					output.write(buffer, 0, bytesRead);
				}
			} catch (IOException ex)
			{
				// On a read failure the IOException becomes an SQLException with code 30012, and
				// the previous value is kept.
				throw TBException.getTBException(
					30012,
					new String [] {toString(), "setBinaryStream: " + ex.getMessage()});
			}
			// The value is replaced only once the whole stream has been read.
			value = output.toByteArray();
		}
	}

}
