/*
 * Converts a byte stream from a source encoding into a destination encoding one character at a
 * time. read() gathers source bytes until they decode to at least one char, re-encodes that text
 * into mBuffer and hands it out byte by byte before gathering more. A null encoding means the
 * platform default, both in isIncomplete and in the String conversions.
 */
package peltanex.tbx.types.helpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

/**
 * Converts a byte stream in a source encoding into a byte stream in a
 * destination encoding, character by character. A <code>null</code>
 * encoding stands for the platform default encoding.
 *
 */
public class TBEncodingConvertStream extends InputStream {
    /**
     * Cap on bytes gathered for one character; once reached, the bytes are converted even if the
     * decoder still sees them as incomplete.
     */
    private static final int MAX_SRC_BYTES = 32;
    
    private byte[] mInputBuffer = new byte[MAX_SRC_BYTES];
    private String mSrcEncoding;
    private String mDestEncoding;
    private InputStream mInputStream;
    private byte[] mBuffer = new byte[0];
    private int mBufferPointer = 0;
    
    /**
     * Constructs a converting stream.
     *
     * @param aInputStream the stream providing bytes in the source encoding
     * @param aSrcEncoding the source encoding
     * @param aDestEncoding the destination encoding
     */
    public TBEncodingConvertStream(InputStream aInputStream,String aSrcEncoding, String aDestEncoding) {
        mInputStream = aInputStream;
        mSrcEncoding = aSrcEncoding;
        mDestEncoding = aDestEncoding;
    }
    
    public int read() throws java.io.IOException{
        if (mBufferPointer >= mBuffer.length ) {
            // fill buffer
            int tmpRes = 0;
            int aInputBufferPointer = -1;
            // Bytes are read singly so nothing beyond the current character is taken from the
            // source stream.
            while ((tmpRes = mInputStream.read()) >= 0) {
                aInputBufferPointer++;
                mInputBuffer[aInputBufferPointer] = (byte)tmpRes;
                // Example: for a two-byte character, the first byte alone decodes to no char, so
                // the loop reads the second before converting.
                if (aInputBufferPointer + 1 < MAX_SRC_BYTES && isIncomplete(aInputBufferPointer + 1)) {
                    continue;
                }
                
                String aConvertedChar;
                if (mSrcEncoding == null) {
                    aConvertedChar = new String(mInputBuffer, 0,aInputBufferPointer+1);
                }
                else {
                    aConvertedChar = new String(mInputBuffer, 0, aInputBufferPointer+1,mSrcEncoding);
                }
                // An empty decode result keeps the gathered bytes and goes on reading.
                if (aConvertedChar.length() > 0) {
                    if (mDestEncoding == null) {
                        mBuffer = aConvertedChar.getBytes();
                    }
                    else {
                        mBuffer = aConvertedChar.getBytes(mDestEncoding);
                    }
                    mBufferPointer = 0;
                    break;
                }
            }
            // Reached only when the source ended before any character was converted; bytes still
            // gathered at that point are dropped.
            if (mBufferPointer >= mBuffer.length) {
                return -1;
            }
        }
        byte byteRes= mBuffer[mBufferPointer];
        mBufferPointer++;
        
        int res = byteRes;
        // Maps the signed byte to 0..255 so a byte such as 0xFF is not taken for end of stream.
        if (res < 0) res = 256+res;
        return res;
    }
    
    /**
     * Decodes with endOfInput false, so a partial sequence yields no char and counts as
     * incomplete, while malformed bytes become a replacement char and count as complete.
     */
    private boolean isIncomplete(int aLength) throws IOException {
        Charset tmpCharset;
        try {
            tmpCharset = mSrcEncoding == null ? Charset.defaultCharset() : Charset.forName(mSrcEncoding);
        } catch (IllegalArgumentException e) {
            throw new UnsupportedEncodingException(mSrcEncoding);
        }
        CharsetDecoder tmpDecoder = tmpCharset.newDecoder()
            .onMalformedInput(CodingErrorAction.REPLACE)
            .onUnmappableCharacter(CodingErrorAction.REPLACE);
        CharBuffer tmpOut = CharBuffer.allocate(aLength * 2 + 2);
        tmpDecoder.decode(ByteBuffer.wrap(mInputBuffer, 0, aLength), tmpOut, false);
        return tmpOut.position() == 0;
    }
    
    
}
