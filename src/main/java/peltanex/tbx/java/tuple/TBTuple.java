package peltanex.tbx.java.tuple;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.Vector;

import peltanex.tbx.TBException;
import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBTypeQd;
import peltanex.tbx.java.stypes.TBTypeTb;

/**
 * A tuple is an array of columnCount+1 big-endian 16-bit offsets, counted from the tuple start,
 * followed by attribute data; float values lie after the last offset, and the whole is padded to 8
 * bytes.
 */
public class TBTuple  {

	private Vector columnValues;
	
	/**
	 * Count of bytes consumed so far; offsets are absolute, so every read or skip must add to it.
	 */
	private int bytesPulled = 0;

	private int columnCount = 0;
	
	private boolean isEmptyTuple;
	
	/**
	 * Constructor for an empty tuple.
	 */
	public TBTuple() throws SQLException {
		isEmptyTuple = true;
		columnValues = new Vector(0);
	}

	/**
	 * Constructor for creating a Tuple from the underlying bytearray.
	 * @param aQd the queryDesc for the tuple
	 * @param aDataStream the inputstream including one tuple
	 * @param aConnection the current connection
	 */
	public TBTuple(TBTypeQd aQd, InputStream aDataStream,
			TBXJavaConnection aConnection) throws IOException, SQLException {
		constructFromStream(aQd,aDataStream,aConnection);
	}
    /**
	 * Parses the inputstream for constructing the Tuple attributes
	 * @param aQd
	 * @param aDataStream
	 * @param aConnection
	 * @throws IOException
	 * @throws SQLException
	 */
	private void constructFromStream(TBTypeQd aQd,
			InputStream aDataStream, TBXJavaConnection aConnection)
			throws IOException, SQLException {
		Vector floats = new Vector(0,1);
		TBAttribute tmp;
		// read offset-array (columncount +1 16bit-integers)
		int fEntryPointer = getOffset(aDataStream);
		// The first offset is the byte length of the offset array itself; a first offset of 8
		// means four entries, i.e. three columns.
		int[] offset = new int[fEntryPointer / 2];
		offset[0] = fEntryPointer;
		for (int i = 1; i < offset.length; i++) {
			offset[i] = getOffset(aDataStream);
		}
		
		// A last entry smaller than the first holds the column count rather than an end offset,
		// the form getDataTuple writes.
		if (offset[0] > offset[offset.length - 1]) {
			this.columnCount = offset[offset.length - 1];
		} else {
			this.columnCount = offset.length - 1;
		}
		
		isEmptyTuple = (columnCount == 0);

		// if the empty tuple
		if (isEmptyTuple) {
			this.columnValues = new Vector(0);
			return;
		}

		if (columnCount != aQd.getAttrNo()) {
			throw new IOException(
					"Internal Error in TBTuple: columns in stream != columns in qd!");
		}

		this.columnValues = new Vector(columnCount);

		// parse attributes one by one:
		for (int i = 1; i <= columnCount; i++) {
			// Column i spans offset[i-1] to offset[i]; equal offsets yield an empty array.
			byte[] tmpAr = getAttributeFromStream(aDataStream, offset[i - 1], // start
					offset[i]); // end
			int ADataType = aQd.getFieldType(i);
			switch (ADataType) {
			case 1:
				tmp = new TBAttrInteger(aConnection, tmpAr,1);
				break;
			case 2:
			case 7:
				tmp = new TBAttrFloat(aConnection,tmpAr,ADataType);
				// Float values are not inside the offset spans; they are read in column order in a
				// second pass.
				floats.addElement(tmp);
				break;
			case 3:
				tmp = new TBAttrNumeric(aConnection, tmpAr);
				break;
			case 8:
				tmp = new TBAttrDatetime(aConnection, tmpAr);
				break;
			case 9:
				tmp = new TBAttrTimespan(aConnection, tmpAr);
				break;
			case 12:
			    tmp = new TBAttrBinchar(aConnection,tmpAr);
			    break;
			case 4:
			case 29:
            tmp = new TBAttrChar(aConnection, tmpAr, ADataType);
            break;
			case 6:
				tmp = new TBAttrInteger(aConnection, tmpAr,6);
				break;
			case 5:
				tmp = new TBAttrInteger(aConnection, tmpAr,5); 
				break;
			case 13:
				tmp = new TBAttrBlob(aConnection, tmpAr);
				break;
			case 11:
				tmp = new TBAttrBool(aConnection,tmpAr);
				break;
			case 14:
				tmp = new TBAttrBits(aConnection, tmpAr);
				break;
			case 15:
				tmp = new TBAttrNull(aConnection, tmpAr);
				break;
			default:
				tmp = new TBAttrUndef();
			}
			columnValues.addElement(tmp);
		}
		// for floats move to data:
		moveStreamToPos(aDataStream, offset[columnCount]);
		for (int i = 0; i < floats.size(); i++) {
			tmp = (TBAttribute) floats.elementAt(i);
			bytesPulled += ((TBAttrFloat) tmp).setValueFromStream(aDataStream);
		}
	    int newPos;
	    // Only after floats is the stream skipped to the next multiple of 8, e.g. 27 bytes pulled
	    // moves to 32.
	    if (floats.size() > 0 && bytesPulled % 8 !=0) {
	        newPos = bytesPulled + 8 - bytesPulled % 8;
	        moveStreamToPos(aDataStream,newPos);
	    }

	}


    /**
	 * Reads from aDataStream until there have been read
	 * <code>(aEndPos - aStartPos)</code> bytes
	 * @param aDataStream
	 * @param aStartPos
	 * @param aEndPos
	 * @return the read data
	 * @throws IOException
	 */
	private byte[] getAttributeFromStream(InputStream aDataStream,
			int aStartPos, int aEndPos) throws IOException {

		byte[] buf = new byte[aEndPos - aStartPos];
		long num;
		// move to current position (Attention! here we use <b><i>skip</i></b> 
		// and not <b><i>read</i></b>, so eventually be careful with performance):
	    moveStreamToPos(aDataStream,aStartPos);

		if (buf.length > 0){
		    // One read only; any short read raises IOException.
		    num = aDataStream.read(buf);
		    bytesPulled += num;
		    if (num < buf.length )
		        throw new IOException(
					"Internal Error in TBTuple: no more bytes on stream");
		}
		return buf;
	}
	
	/**
	 * Skips dataStream forward until the current reading position
	 * is <code>target_pos</code>
	 * @param dataStream
	 * @param target_pos
	 * @throws IOException
	 */
	private void moveStreamToPos(InputStream dataStream,
			int target_pos) throws IOException {
		long numSkips;
		long pos_diff;
	    // A target behind the current position cannot be reached by skipping.
	    pos_diff = target_pos - bytesPulled;
	    // move to current position (Attention! here we use <b><i>skip</i></b> 
		// and not <b><i>read</i></b>, so eventually be careful with performance):
	    numSkips = dataStream.skip(pos_diff);
		if(numSkips < pos_diff){
			throw new IOException(
					"Internal Error in TBTuple: no more bytes on stream");
		}
		bytesPulled += (int) pos_diff;
	}
	
	/**
	 * Reads out a 16bit integer from aStream.
	 * @param aStream which is to be read out
	 * @return a 16bit integer constructed from two bytes which has been 
	 * read out from aStream
	 * @throws IOException if there is no more data on the stream
	 */
	private int getOffset(InputStream aStream) throws IOException {
		int b1;
		int b2;
		b1 = aStream.read(); // high byte
		b2 = aStream.read(); // low byte
		// Counted before the end-of-stream check, so the count includes bytes that were never
		// returned.
		bytesPulled = bytesPulled + 2;
		if (b1 < 0 || b2 < 0) {
			throw new IOException(
					"Internal Error in TBTuple: no more bytes on stream");
		}
		// Unsigned big-endian, 0 to 65535; bytes 0x01,0x02 give 258.
		return (b1 << 8) 
			 + (b2 << 0);
	}

	/**
	 * A tuple is emptytuple iff set so during construction.
	 */
	public boolean isEmptyTuple() {
		return isEmptyTuple;
	}

	/**
	 * Returns an attribute-object which contains the appropriate value.
	 * @param aColumnPos is the column position - counting starts with 1.
	 */
	public TBAttribute getColumnValue(int aColumnPos) throws SQLException {
		return (TBAttribute) columnValues.elementAt(aColumnPos - 1);
	}

	/**
	 * Sets the value of a column of a given position
	 * @param aColumnPos the column position - counting starts with 1.
	 * @param aValue the attribute which will be set as the column value.
	 */
	public void setColumnValue(int aColumnPos, TBAttribute aValue)
			throws SQLException {
		isEmptyTuple = false;
				
		// Gaps are filled with type-15 nulls; setting column 5 on a 2-column tuple adds nulls at
		// columns 3 and 4.
		if (aColumnPos > columnCount) {
			columnValues.setSize(aColumnPos);
			for (int i = columnCount; i < aColumnPos; i++) {
				columnValues.setElementAt(new TBAttrNull(15), i);
			}
			columnCount = aColumnPos;
		}
		columnValues.setElementAt(aValue, aColumnPos - 1);
	}
	
	/**
	 * Shared array returned without copying; getTupleBuffer only copies from it.
	 */
	private byte[] mEmptyTuple = {0,8,0,0,0,0,0,0};
	
	private byte[] getEmptyTuple() {
		return mEmptyTuple;
	}
	
	private byte[] getTypeTuple() throws SQLException, IOException {
		if (columnCount == 0)
			return getEmptyTuple();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dataOut = new DataOutputStream(out);
		int i = 0;

		int aDataType;
		for (; i < columnCount; i++) {
			// write fake-offset to typetuple
			dataOut.writeShort((columnCount + 1 + i) * 2);
		}
		// last offset of typetuple
		int lastOffset = columnCount * 4 + 2; // column count * ((offset + type) * 2 bytes) + num of bytes uint16
		int difference = (8 - lastOffset % 8) % 8;
		dataOut.writeShort(lastOffset);
		for (i = 0; i < columnCount; i++) {
			// write the corresponding types to typetuple (2bytes)
			aDataType = ((TBAttribute) columnValues.elementAt(i)).getTBType();
			// Types 13 and 29 are written here as 27 and 4; the data tuple still uses the
			// attribute's own type.
			switch (aDataType) {
			case 13: 
				dataOut.writeShort(27);
				break;
			case 29: 
				dataOut.writeShort(4);
				break;
			default: 
				dataOut.writeShort(aDataType);
			}
		}
		for(i = 0; i < difference; i++) {
			dataOut.write(0x00);
		}
		dataOut.flush();
		out.flush();
		return out.toByteArray();
	}
	
	private byte[] getDataTuple() throws SQLException, IOException {
		if (columnCount == 0)
			return getEmptyTuple();
		ByteArrayOutputStream baOffset = new ByteArrayOutputStream();
		ByteArrayOutputStream baData = new ByteArrayOutputStream();
		DataOutputStream dosOffset = new DataOutputStream(baOffset);
		int[] offset = new int[columnCount + 1];
		int difference;
		TBAttribute currentAttribute;
		int aCurrentTBType;
		boolean floatSeen = false;
		// Data starts right after the (columnCount+1)*2 bytes of offsets.
		int pointer = (columnCount + 1) * 2;
		int i = 0;
		byte[] tmp;
		byte[] offsetByteA;
		byte[] dataByteA;

		for (; i < columnCount; i++) {
			currentAttribute = (TBAttribute) columnValues.elementAt(i);
			aCurrentTBType = currentAttribute.getTBType(); 
			// pad to the alignment required by the attribute's type
			pointer = align(baData,pointer,TBAlignment.getRequiredAlignment(aCurrentTBType));
			offset[i] = pointer;
			tmp = currentAttribute.getInternalValue();
			baData.write(tmp);
			
			pointer += tmp.length; 
		}
		offset[columnCount]=pointer;
		for (i = 0; i < columnCount; i++) {
			currentAttribute = (TBAttribute) columnValues.elementAt(i);
			aCurrentTBType = currentAttribute.getTBType(); 
			
			// Float values go after the offset-indexed area in column order, which is where the
			// parser reads them; a null float writes a single zero byte.
			if (aCurrentTBType == 2 ||
				aCurrentTBType == 7) {
				floatSeen = true;
				
				if (currentAttribute.isNull()) {
					tmp = new byte[1];
					tmp[0] = 0;
				} else {
					tmp = ((TBAttrFloat)currentAttribute).getStringArray();
				}
				pointer += tmp.length;
				baData.write(tmp);
			}
		}
		// end of data tuple
		difference = (8 - pointer % 8) % 8;
		for(i = 0; i < difference; i++) {
			baData.write(0x00);
		}
		// null attributes point to the offset of their successor
		for (i = columnCount - 1; i >=0; i--) {
			currentAttribute = (TBAttribute) columnValues.elementAt(i);
			if (currentAttribute.isNull() && offset[i] < offset[i + 1]) {
				offset[i] = offset[i+1];
			}
		}
		for (i=0;i<=columnCount;i++) {
			dosOffset.writeShort(offset[i]);
		}
	
		dosOffset.flush();
		baOffset.flush(); 
		baData.flush();
		offsetByteA = baOffset.toByteArray();
		dataByteA = baData.toByteArray();
		tmp = new byte[offsetByteA.length + dataByteA.length];
		System.arraycopy(offsetByteA,0,tmp,0,offsetByteA.length);
		System.arraycopy(dataByteA,0,tmp,offsetByteA.length,dataByteA.length);
		// Reads back the last offset entry, which sits just before offset[0]; a zero is replaced
		// by the column count.
		short lastOffset = (short) ((tmp[offset[0]-2] << 8) + tmp[offset[0]-1]);
		if (lastOffset == 0 ) {
			lastOffset = (short) columnCount;
			tmp[offset[0]-2] = (byte) ((lastOffset & 0xFF00) >> 8);
			tmp[offset[0]-1] = (byte) ((lastOffset & 0x00FF));
		}
		return tmp;
	}
	
	public TBTypeTb getTupleBuffer() throws SQLException {
		byte[] tt;
		byte[] dt;
		byte[] emptyTuple;
		try {
			tt = getTypeTuple();
			dt = getDataTuple();
			emptyTuple = getEmptyTuple();
		} catch (IOException ex) {
			throw TBException.getTBException(30011,
					new String[]{"peltanex.tbx.java.tuple.TBTuple"});
		}
        // the tupleBuffer must contain the typeTuple, dataTuple, and an empty 
        // tuple
        byte[] ret = new byte[tt.length+dt.length + emptyTuple.length];
        System.arraycopy(tt,0,ret,0,tt.length);
        System.arraycopy(dt,0,ret,tt.length,dt.length);
        System.arraycopy(emptyTuple,0,ret,tt.length + dt.length,emptyTuple.length );
		
		return new TBTypeTb(ret);
	}
	
	private int align(OutputStream out, int pos, int alignment) throws IOException {
		// Alignment must be positive; zero would throw ArithmeticException.
		while(pos % alignment != 0) {
			out.write(0);
			++pos;
		}
		return pos;
	}
}
