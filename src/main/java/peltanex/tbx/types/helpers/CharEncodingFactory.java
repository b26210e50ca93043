package peltanex.tbx.types.helpers;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

import peltanex.tbx.TBException;

/**
 * Provides methods that will create instances of classes determined by 
 * the given preinitialized character encoding. These will only be created, 
 * if the given encoding is valid.
 *
 */
public class CharEncodingFactory
{
  /**
   * A null or empty name together with mUseDefault selects the platform default encoding.
   */
  private String    mCharEncoding = null;
  private boolean   mUseDefault = true;

  
  /* default only for internal use */
  private static CharEncodingFactory aStandardPlatformEncoding = null;
  /**
   * Builds the default-encoding instance once; the default cannot fail the encoding check, so a
   * failure here is wrapped as an initializer error.
   */
  static
  {
    try {
      aStandardPlatformEncoding = new CharEncodingFactory(null);
      } catch (SQLException ex) {
        // should never occur using default
        throw new ExceptionInInitializerError(ex);
        }
  }
  
    
  /**
   * The encoding is checked here by encoding a sample string, so an unknown name fails at
   * construction with 30039 instead of on first use.
   */
  public CharEncodingFactory(String charEncoding) throws SQLException
  {
    // Both null and an empty name mean the platform default.
    mUseDefault = charEncoding == null || charEncoding.length() == 0;
    mCharEncoding = charEncoding;
    // check wether character encoding is correct
    getBytes("TransAction");
  }
  
  /**
   * Always throws; the code after calls to this method runs only for the compiler's return.
   */
  private void throwEncodingException() throws SQLException
  {
    throw TBException.getTBException(30039, new String[] { mCharEncoding } );  
  }

  public static CharEncodingFactory getPlatformEncoding()
  {
    return aStandardPlatformEncoding;
  }

  /**
   * Factory method for instances of String.
   *
   * @param aValue byte array
   * @return An instance of String that contains the characters determined
   *         by the bytearray and the encoding.
   * @throws SQLException if the byte array contains an element that can
   *                      not be converted with the given character encoding.
   */
  public String getString(byte[] aValue) throws SQLException
  {
    return getString(aValue, 0, aValue.length);
  }

  /**
   * Factory method for instances of String.
   *
   * @param aValue byte array
   * @return An instance of String that contains the characters determined
   *         by the bytearray and the encoding.
   * @throws SQLException if the byte array contains an element that can
   *                      not be converted with the given character encoding.
   */
  public String getString(byte[] aValue, int aOffset, int aLength) throws SQLException
  {
    String aRetValue = null;
    try
    {
      if (mUseDefault)
        aRetValue = new String(aValue, aOffset, aLength);
      else    
        aRetValue = new String(aValue, aOffset, aLength, mCharEncoding);
    }
    catch (UnsupportedEncodingException ex)
    {
      throwEncodingException();
    }  
    return aRetValue;
  }

  /**
   * Factory method to convert an instance of String into a byte
   * array using the given char encoding.
   *
   * @param aValue instance of String
   * @return byte array that represents the string in this character encoding
   * @throws SQLException if the string contain elements that can not be
   *                      represented with the given character encoding
   */
  public byte[] getBytes(String aValue) throws SQLException
  {
    byte[] aRetValue = null;
    try
    {
      if (mUseDefault)
        aRetValue= aValue.getBytes();
      else
        aRetValue= aValue.getBytes(mCharEncoding);
    }
    catch (UnsupportedEncodingException ex)
    {
      throwEncodingException();
    }
    return aRetValue;
  }


    /**
     * Factory method that returns a byte stream for a reader.
     *
     * @param aReader An instance of Reader (which will not be shared, i.e.
     *                read/written by others than the stream)
     * @return An instance of TBCharToByteStream that will return the bytes
     *         that represent the read characters in the given encoding
     */
  public TBCharToByteStream getCharToByteStream(Reader aReader) throws SQLException
  {
    TBCharToByteStream aRetValue = null;
    if (mUseDefault)
      aRetValue = new TBCharToByteStream(aReader);
    else  
      aRetValue = new TBCharToByteStream(aReader,mCharEncoding);
    return aRetValue;
  }
  
  /**
   * Factory method that returns a reader using aInputStream as basic
   * stream and this character encoding.
   *
   * @param aInputStream Byte and character based input stream
   * @return A reader that will create characters from the bytestream
   *         using this encoding.
   *
   */
  public Reader getInputStreamReader(InputStream aInputStream) throws SQLException
  {
    Reader aRetValue = null;
    try {
      if (mUseDefault)
        aRetValue = new InputStreamReader(aInputStream);
      else  
        aRetValue = new InputStreamReader(aInputStream,mCharEncoding);
    } catch (UnsupportedEncodingException ex){
      throwEncodingException();
    }
    return aRetValue;
  }

  /**
   * Returns a TBEncodingConvertStream that receives a bytestream in this encoding
   * and converts it to a Unicode bytestream with bigendian byte order.
   *
   * @param aByteStream The stream that returns the bytes in this encoding.
   * @return New instance of TBEncodingConvertStream
   */
  public InputStream getUnicodeStream(InputStream aByteStream) throws SQLException
  {
    InputStream aRetValue = null;
    // The destination charset is UTF-16 big-endian with no byte order mark.
    if (mUseDefault)
      aRetValue = new TBEncodingConvertStream(aByteStream,null,"UnicodeBigUnmarked"); 
    else  
      aRetValue = new TBEncodingConvertStream(aByteStream,mCharEncoding,"UnicodeBigUnmarked");
    return aRetValue;
  }
  
  /**
   * Returns a TBEncodingConvertStream that receives Unicode bytestream in bigendian byte order
   * and converts it to a bytestream in this encoding
   *
   * @param aUnicodeStream The stream that returns the bytes in unicode
   *                       bigendian byteorder.
   * @return New instance of TBEncodingConvertStream that will return the
   *         byte reprensentation of the bytes in the unicode stream
   */
  public InputStream getUnicodeToByteStream(InputStream aUnicodeStream) throws SQLException
  {
    InputStream aRetValue = null;
    // The source is read as UnicodeBig, which accepts a leading byte order mark and otherwise
    // assumes big-endian.
    if (mUseDefault)
      aRetValue = new TBEncodingConvertStream(aUnicodeStream,"UnicodeBig",null);
    else  
      aRetValue = new TBEncodingConvertStream(aUnicodeStream,"UnicodeBig",mCharEncoding);
    return aRetValue;
  }

  /**
   * Returns a TBEncodingConvertStream that receives a bytestream in this encoding
   * and converts it to an ASCII bytestream
   *
   * @param aByteStream The stream that returns the bytes in this encoding.
   * @return New instance of TBEncodingConvertStream that will return the
   *         ASCII reprensentation of the bytes in the given stream
   */
  public InputStream getASCIIStream(InputStream aByteStream)
  {
    // Characters with no ASCII form are replaced by the replacement byte of String.getBytes, not
    // rejected.
    InputStream aRetValue = null;
    if (mUseDefault)
      aRetValue = new TBEncodingConvertStream(aByteStream,null,"ASCII");
    else  
      aRetValue = new TBEncodingConvertStream(aByteStream,mCharEncoding,"ASCII");
    return aRetValue;
  }

  /**
   * Returns a TBEncodingConvertStream that receives an ASCII bytestream
   * and converts it to a bytestream with this encoding
   *
   * @param aASCIIStream The stream that returns the bytes in ASCII.
   * @return New instance of TBEncodingConvertStream that will return the
   *         byte reprensentation of the bytes in the ASCII stream
   */
  public InputStream getASCIIToByteStream(InputStream aASCIIStream) throws SQLException
  {
    InputStream aRetValue = null;
    if (mUseDefault)
      aRetValue = new TBEncodingConvertStream(aASCIIStream,"ASCII",null);
    else  
      aRetValue = new TBEncodingConvertStream(aASCIIStream,"ASCII",mCharEncoding);
    return aRetValue;
  }

  
}
