package peltanex.tbx.types.helpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Converts the characters of a character stream into a byte stream in
 * a specified encoding.
 * If the specified encoding is <code>null</code>, the default encoding
 * (as specified by the virtual machine) is used.
 *
 */
public class TBCharToByteStream extends InputStream {
    
    private Reader mCharStream;
    private String mEncoding = null;
    /**
     * At most 512 characters are read from the reader and encoded per refill.
     */
    private static final int MAX_CHARACTERS = 512;
    private byte[] mByteBuffer;
    /**
     * A pointer at or past the count makes the first read() fill the buffer.
     */
    private int mBytePointer = 1;
    private int mByteCount = 0;
    private char[] mCharBuffer = new char[MAX_CHARACTERS];
    private IOException mEncodingException = null;

    /**
     * Constructs a stream that will read characters from a
     * reader and returns the byte array representation of the
     * chars in the default encoding.
     *
     * @param aCharStream The character stream
     */
    public TBCharToByteStream(Reader aCharStream) {
        mCharStream = aCharStream;
    }

    /**
     * Constructs a stream that will read characters from a
     * reader and returns the byte array representation of the
     * chars in the given encoding.
     *
     * @param aCharStream The character stream
     * @param aEncoding The char encoding
     */
    public TBCharToByteStream(Reader aCharStream, String aEncoding) {
        mCharStream = aCharStream;
        mEncoding = aEncoding;
    }
    
    /**
     * Returns the next byte that represents a character.
     *
     * @return next byte that represents a character
     * @throws IOException if an error occurs during the  conversion
     *                     of the characters of the stream
     */
    public int read () throws java.io.IOException {
        if( mEncodingException != null ) {
            throw mEncodingException;
        }
        if (mBytePointer >= mByteCount) {
            int aCharCount = mCharStream.read(mCharBuffer);
            // A read of 0 characters is also treated as end of stream.
            if (aCharCount <= 0) {
                return -1;
            }
            String aAssembledString = new String (mCharBuffer,0,aCharCount);
            if (mEncoding == null) {
                mByteBuffer = aAssembledString.getBytes();
            }
            else {
                // An unknown encoding shows up here as UnsupportedEncodingException, which is an
                // IOException.
                mByteBuffer = aAssembledString.getBytes(mEncoding);
            }
            mBytePointer = 0;
            mByteCount = mByteBuffer.length;
        }
        // Masks to 0..255 so bytes of 0x80 and above are not returned as negative values;
        // (byte)0xFF gives 255, not the end marker -1.
        int aRetValue = mByteBuffer[mBytePointer] & 0xFF;
        mBytePointer++;
        return aRetValue;
    }
    
    /**
     * Returns the number of bytes that are currently available through this
     * stream. Since it is unknown how many characters the char stream provides,
     * 0 is returned always.
     *
     * @return number of bytes that are currently available through this
     *         stream
     * @throws IOException is never thrown
     */
    public int available() throws IOException {
        // can not determine the number of chars left in stream
        return 0;
    }
    
    /**
     * Returns whether the stream supports to mark the current byte
     * position in the stream, i.e. <code>true</code> or not, i.e.
     * <code>false</code>. Mark/reset support is not provided by this stream.
     *
     * @return <code>false</code> (mark/reset is not supported)
     */
    public boolean markSupported() {
        return false;
    }
    
    /**
     * Closes this stream. The call is forwarded to the underlying character
     * stream, i.e. <code>mCharStream.close()</code>.
     *
     * @throws IOException if mCharStream.close throws an IOException
     */
    public void close() throws IOException {
        // Closing this stream also closes the reader.
        mCharStream.close();
    }
}
