package peltanex.tbx.types.helpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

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
    private CharsetEncoder mEncoder = null;
    private int mCharOffset = 0;
    private boolean mFinished = false;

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
        while (mBytePointer >= mByteCount) {
            if (mFinished) {
                return -1;
            }
            if (mEncoder == null) {
                // An unknown encoding shows up here as UnsupportedEncodingException, which is an
                // IOException.
                mEncoder = createEncoder();
            }
            int aCharCount = mCharStream.read(mCharBuffer, mCharOffset, MAX_CHARACTERS - mCharOffset);
            // A read of 0 characters is also treated as end of stream.
            mFinished = aCharCount <= 0;
            CharBuffer aChars = CharBuffer.wrap(mCharBuffer, 0, mCharOffset + Math.max(aCharCount, 0));
            ByteBuffer aBytes = ByteBuffer.allocate(
                (int) Math.ceil(mEncoder.maxBytesPerChar() * (aChars.remaining() + 1)));
            while (true) {
                CoderResult aResult = mEncoder.encode(aChars, aBytes, mFinished);
                if (mFinished && aResult.isUnderflow()) {
                    aResult = mEncoder.flush(aBytes);
                }
                if (!aResult.isOverflow()) {
                    break;
                }
                ByteBuffer aLarger = ByteBuffer.allocate(aBytes.capacity() * 2 + 1);
                aBytes.flip();
                aLarger.put(aBytes);
                aBytes = aLarger;
            }
            mCharOffset = aChars.remaining();
            System.arraycopy(mCharBuffer, aChars.position(), mCharBuffer, 0, mCharOffset);
            mByteBuffer = aBytes.array();
            mBytePointer = 0;
            mByteCount = aBytes.position();
        }
        // Masks to 0..255 so bytes of 0x80 and above are not returned as negative values;
        // (byte)0xFF gives 255, not the end marker -1.
        int aRetValue = mByteBuffer[mBytePointer] & 0xFF;
        mBytePointer++;
        return aRetValue;
    }
    
    private CharsetEncoder createEncoder() throws UnsupportedEncodingException {
        Charset aCharset;
        if (mEncoding == null) {
            aCharset = Charset.defaultCharset();
        }
        else {
            try {
                aCharset = Charset.forName(mEncoding);
            }
            catch (IllegalArgumentException e) {
                throw new UnsupportedEncodingException(mEncoding);
            }
        }
        return aCharset.newEncoder()
            .onMalformedInput(CodingErrorAction.REPLACE)
            .onUnmappableCharacter(CodingErrorAction.REPLACE);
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
