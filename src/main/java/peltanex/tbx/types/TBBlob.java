package peltanex.tbx.types;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;

import peltanex.tbx.TBException;
import peltanex.tbx.TBXCursorIf;
import peltanex.tbx.types.helpers.BlobStream;
import peltanex.tbx.types.helpers.TBObjectBase;

/**
 * Object wrapper for SQL blob data type.
 */
public class TBBlob extends TBObjectBase
{

	/**
	 * Null means SQL NULL. Otherwise the value is a BlobStream built from bytes or from a caller's
	 * stream.
	 */
	private BlobStream value = null;

	/**
	 * Constructor for TBBlob.
	 */
	public TBBlob()
	{
	}
	/**
	 * Assigns the cursor used to receive the data of this TBBlob.
	 * @param cursor the object to be set
	 */
	public void setCursor(TBXCursorIf cursor)
	{
		// A NULL blob ignores the cursor. The cursor is not kept, so a stream set later does not
		// receive it.
		if (value != null)
		{
			value.setCursor(cursor);
		}
	}

	/**
	* @see peltanex.tbx.TBObject#isNull()
	*/
	public boolean isNull() throws SQLException
	{
		return value == null;
	}
	/**
	* @see peltanex.tbx.TBObject#setNull()
	*/
	public void setNull() throws SQLException
	{
		value = null;
	}
	/**
	* @see peltanex.tbx.TBObject#getTBType()
	*/
	public int getTBType()
	{
		return 13;
	}




	/**
	* @see peltanex.tbx.TBObject#getString()
	*/
	public String getString() throws SQLException
	{
		if (isNull())
			return null;
		// Goes through getBytes, so a read failure surfaces as error 30012.
		return getCharEncoding().getString(getBytes());
	}

	/**
	* @see peltanex.tbx.TBObject#getBytes()
	*/
	public byte[] getBytes() throws SQLException
	{
		if (isNull())
			return null;
		byte[] b = null;
		try
		{
			// The IOException is wrapped as SQLException 30012, with this object and the message
			// as parameters.
			b = value.getByteArray();
		} catch (IOException ex)
		{
			throw TBException.getTBException(
				30012,
				new String [] {toString(), "getBytes: " + ex.getMessage()});
		}
		return b;
	}
	/**
	* @see peltanex.tbx.TBObject#getAsciiStream()
	*/
	public InputStream getAsciiStream() throws SQLException
	{
		if (isNull())
			return null;
		return getCharEncoding().getASCIIStream(getBinaryStream());
	}
	/**
	* @see peltanex.tbx.TBObject#getUnicodeStream()
	*/
	public InputStream getUnicodeStream() throws SQLException
	{
		if (isNull())
			return null;
		return getCharEncoding().getUnicodeStream(getBinaryStream());
	}

	/**
	* @see peltanex.tbx.TBObject#getBinaryStream()
	*/
	public InputStream getBinaryStream() throws SQLException
	{
		if (isNull())
			return null;
		// Returns the stored BlobStream itself rather than a new stream per call, so every caller
		// gets the same object.
		return value;
	}

	/**
	 * Returns the stream of this object.
	 * @return a BlobStream
	 */
	public BlobStream getBlobStream() throws SQLException
	{
		if (isNull())
			return null;
		return value;
	}

	/**
	 * Sets the stream of this object.
	 * @param x the object to be set
	 */
	public void setBlobStream(BlobStream x) throws SQLException
	{
		// Stored as given without copying. Passing null makes the value SQL NULL.
		value = x;
	}

	/**
	* @see peltanex.tbx.TBObject#setString(java.lang.String)
	*/
	public void setString(String x) throws SQLException
	{
		if (x == null)
			value = null;
		else
		{
			byte[] b = getCharEncoding().getBytes(x);
			value = new BlobStream(b);
		}
	}

	/**
	* @see peltanex.tbx.TBObject#setBytes(byte[])
	*/
	public void setBytes(byte x[]) throws SQLException
	{
		if (x == null)
			value = null;
		else
		{
			// Copy so later changes to the caller's array do not reach the blob.
			byte[] b = new byte[x.length];
			System.arraycopy(x, 0, b, 0, x.length);
			value = new BlobStream(b);
		}
	}

	/**
	* @see peltanex.tbx.TBObject#setAsciiStream(java.io.InputStream, int)
	*/
	public void setAsciiStream(InputStream x, int length) throws SQLException
	{
		// The length argument is ignored, and the converted stream is passed on with -1.
		if (x == null)
			value = null;
		else
			setBinaryStream(getCharEncoding().getASCIIToByteStream(x), -1);
	}

	/**
	* @see peltanex.tbx.TBObject#setUnicodeStream(java.io.InputStream, int)
	*/
	public void setUnicodeStream(InputStream x, int length) throws SQLException
	{
		if (x == null)
			value = null;
		else
			setBinaryStream(getCharEncoding().getUnicodeToByteStream(x), -1);
	}

	/**
	* @see peltanex.tbx.TBObject#setBinaryStream(java.io.InputStream, int)
	*/
	public void setBinaryStream(InputStream x, int length) throws SQLException
	{
		// Unlike TBBinchar, the stream is not read here. It is handed to BlobStream together with
		// the length.
		if (x == null)
			value = null;
		else
			value = new BlobStream(x, length);
	}

	/**
	* @see peltanex.tbx.TBObject#getCharacterStream()
	*/
	public Reader getCharacterStream() throws SQLException
	{
		if (isNull())
			return null;
		// The reader is built over the same stored stream that getBinaryStream returns.
		return getCharEncoding().getInputStreamReader(value);
	}

	/**
	* @see peltanex.tbx.TBObject#setCharacterStream(java.io.Reader, int)
	*/
	public void setCharacterStream(Reader reader, int length)
		throws SQLException
	{
		if (reader == null)
			value = null;
		else
			setBinaryStream(getCharEncoding().getCharToByteStream(reader), -1);
	}

}
