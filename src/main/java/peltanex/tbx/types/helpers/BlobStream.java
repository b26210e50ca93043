package peltanex.tbx.types.helpers;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import peltanex.tbx.TBException;
import peltanex.tbx.TBXCursorIf;

/**
 * An InputStream over one column value, fed from a byte array, a user stream, or a BLOB fetched
 * from the database part by part through the cursor. The counter read and the fixed size decide
 * whether another part is fetched.
 */
public class BlobStream extends InputStream{
    
    /** Buffer size for user streams and maximum size of a BLOB part
     * fetched from the database at once.
     */
    private static final int BUFFER_SIZE = 512000; 
    
    /** Number of bytes that may be read from the stream. */
    private int size = 0;
    /** Holds the archive wise segment id. */
    private int segid = 0;
    /** Holds the absolute address required for reading. */
    private int haddr = 0;
    /** Holds the relative address required for reading. */
    private short laddr = 0;
    /** Holds the segment type. */
    private byte stype = 0;
    /** Holds the archive wise device id. */
    private byte dev = 0;
    /** Holds the column content if it was given as byte array;
     * a zero-sized array otherwise.
     */
    private byte[] blobBuffer = new byte[0];
    /** The internal input stream that will be used to get data from the data
     * source, i.e.
     * <ul>
     * <li>database (BLOB)
     * <li>byte array
     * <li>user stream (input stream)
     * </ul> */
    private InputStream internalStream = null;
    
    /** Column name of this stream */
    private String name = "";
    
    /** Number of bytes read from the stream so far. */
    private int read = 0;
    
    /** The cursor which is the parent of this stream, i.e. 
     * that is used to fetch further parts of the BLOB.
     */
    private TBXCursorIf cursor = null;
    
    /** Saves state of stream */
    private boolean closed = false;

    /**
     * Flag indicating that current BlobStream was started as an InputStream towards 
     * a BLOB kernel entity, i.e. its content is fetched part by part via the cursor.
     */
    private boolean isPeltaNexKernelStream = false;
    
    /**
     * Kernel BLOB constructor. setCursor must be called before the first read, otherwise refilling
     * throws an IOException with message 30021.
     */
    public BlobStream(int size,
                      int segid,
                      byte stype,
                      byte dev,
                      int haddr,
                      short laddr) {
    this.size = size;
     this.segid = segid;
     this.haddr = haddr;
     this.laddr = laddr;
     this.stype = stype;
     this.dev = dev;
     isPeltaNexKernelStream = true;
     // Starts with an empty stream, so the first read finds end of data and fetches the first
     // part.
     internalStream = new ByteArrayInputStream(blobBuffer);
  }

    public void setCursor(TBXCursorIf c){
        cursor = c;
    }
    
    public BlobStream(byte[] x) {
        blobBuffer = x;
        size = blobBuffer.length;
        internalStream = new ByteArrayInputStream(blobBuffer);
    }
    
    public BlobStream(InputStream iStream, int l) {
        size = l;
        // The given length is taken as the size without checking it against the stream; reads go
        // through a 512000-byte buffer.
        internalStream = new BufferedInputStream(iStream, BUFFER_SIZE);
    }
    
    /**
     * Offset and length of the part now held in internalStream; gotoPosition uses them to decide
     * whether a position can be reached inside that part.
     */
    int mLastKernelOffset = 0;
    int mLastKernelRange = 0;

    private void refillInternalStream() throws IOException {
      if (!isPeltaNexKernelStream)
        return;
      if (cursor != null) {
        int offset = read;
        mLastKernelOffset = offset;
        // A part never exceeds BUFFER_SIZE; e.g. size 1,200,000 with 1,024,000 already read gives
        // a last part of 176,000 bytes.
        int range = size - read;
        if (range > BUFFER_SIZE)
          range = BUFFER_SIZE;
        mLastKernelRange = range;
        try {
          // The new part replaces the current stream; its first byte is the one at absolute
          // position read.
          internalStream = cursor.getNextBlobStreamPart(this, offset, range);
        } catch (SQLException ex) {
          throw new IOException("Error while receiving part of BLOB from database: " + ex.getMessage());
        }
      } else {
        throw new IOException("Error while reading from BLOB input stream: " + new TBException(30021).getMessage());
      }
    }
    
    public int read() throws java.io.IOException {
        if (closed) {
            return -1;
        }
        
        int retValue = internalStream.read();
        // A refill happens only while fewer than size bytes were delivered, so reading past the
        // end returns -1 without a database call.
        if (retValue == -1 && read < size) {
          if (isPeltaNexKernelStream) {
            refillInternalStream();
            retValue = internalStream.read();
          }
        }
        if (retValue != -1) {
            read++;
        }
        return retValue;
    }

    /**
     * Fills the whole array unless the end is reached first, fetching further parts as needed;
     * returns -1 only when no byte was read.
     */
    public int read(byte[] b) throws java.io.IOException {/* Different implementation than that one of superclass.
     * Instead of overriding the read(b,off,len) method, this one is provided. */
      
      if (b.length == 0) {
            return 0;
        }
        
        // An empty value reports end of stream at once.
        if (closed || size == 0) {
            return -1;
        }
        
        int retValue = 0;
        int byteArrayLength = b.length;
        
        while (retValue < byteArrayLength) { 
            int res = internalStream.read(b, retValue, byteArrayLength - retValue);
            if (res >= 0) {
                retValue += res;
                read += res;
            }
          
            // Stops exactly at size bytes, so no part beyond the BLOB is ever requested.
            if (read == size) {
                return (retValue == 0 ? -1 : retValue);
            }
            
            // refill stream
            if (res < 0) {
              // For kernel streams a negative count means the current part is used up; the next
              // part is fetched from position read and the loop continues.
              if (isPeltaNexKernelStream) {
              refillInternalStream();
                } else {
                    return (retValue == 0 ? -1 : retValue);
                }
            }
            
        }
        
        return retValue;
    }
    
    public void close() throws java.io.IOException {
        closed = true;
        internalStream.close();
    }
    
    /** Creates a new byte array and copies the data.
     *
     * @throws java.io.IOException If a given IOException occurs during reading
     * @return The byte array
     */
    public byte[] getByteArray() throws java.io.IOException {
      if (closed) {
            return new byte[0];
        } else {
            // The array has room for the full size, and one read(byte[]) call fills it by looping
            // over parts.
            byte[] retVal = new byte[getSize()];
            read(retVal);
            return retVal;
        }
    }
    
    public int getSize() {
        return size;
    }
    
    public int getSegid() {
        return segid;
    }
    
    public int getHaddr() {
        return haddr;
    }
    
    public short getLaddr() {
        return laddr;
    }
    
    public byte getStype() {
        return stype;
    }
    
    public byte getDev() {
        return dev;
    }
    
    /** Setter for property name.
     * @param name New value of property name.
     *
     */
    public void setName (String name) {
        this.name = name;
    }
    
    /** Getter for property name.
     * @return Value of property name.
     *
     */
    public String getName () {
        return this.name;
    }
    
    /** Methods overridden in order to support mark() and reset() for b/dblobs
     * Default implementation for other streams
     *
     */
    public boolean markSupported() {
        if (isPeltaNexKernelStream) {
            return true;
        } 
        return super.markSupported();
   }
    
    private int mCurrentReadlimit = 0;
    private int mCurrentMark = -1;
    
    /** mark() and reset() are only supported for blobs
     *
     * @param readlimit Number of bytes that may be read since last call to mark()
     */
    public void mark(int readlimit) {
    if (isPeltaNexKernelStream){
            mCurrentReadlimit = readlimit;
            // Only the absolute position is remembered; nothing is buffered.
            mCurrentMark = read;
        } else {
            super.mark(readlimit);
        }           
    }
    
    /** reset() works only for kernel BLOB streams, which must have been
     * marked before; other streams use the default implementation.
     */
    public void reset() throws IOException {
        if (isPeltaNexKernelStream) {
            if (mCurrentMark < 0) {
                throw new IOException ("mark() not called before reset() " +
                "on this stream");
            }
            // E.g. mark at 100 with readlimit 50: reset works up to position 150 and fails at 151.
            if (read - mCurrentMark > mCurrentReadlimit) {
                throw new IOException ("readlimit of last call to mark() "+
                        "exceeded");
            }
            gotoPosition (mCurrentMark);
        }
          else {
            super.reset();
        }
    }

    /**
     * Relies on reset() of the part stream returning to the part's first byte, which sits at
     * mLastKernelOffset; only then is skipping the difference correct.
     */
    private void gotoPosition(int aPosition) throws IOException {
    if (    internalStream != null 
        && internalStream.markSupported()
        && aPosition >= mLastKernelOffset
        && aPosition < mLastKernelOffset + mLastKernelRange)
      {
        internalStream.reset();
        internalStream.skip(aPosition  - mLastKernelOffset);
        read = aPosition;
        return;
      }
      else
      {
        // position lies outside the current part: the next read fetches it anew
        read = aPosition;
        // An empty stream makes the next read refill from read, which now equals the target
        // position.
        internalStream = new ByteArrayInputStream(new byte[0]);
        mLastKernelOffset = read;
        // A range of 0 keeps later positions from counting as inside this empty part.
        mLastKernelRange = 0;
      }
    }
    
    public long skip(long n) throws IOException {
        if (isPeltaNexKernelStream) {
            if (n < 0) {
                n = 0;
            }
            int aGotoPos = 0;
            // Skips are clamped to the remaining bytes; e.g. size 1000, read 900, n 500 skips 100
            // and returns 100.
            if (n + read > size) {
                n = size - read;
                aGotoPos = size;
            } else {
                aGotoPos = (int)(n + read);
            }
            gotoPosition (aGotoPos);
            
            return n;
        } else {
            return super.skip(n);
        }
    }
    
}
