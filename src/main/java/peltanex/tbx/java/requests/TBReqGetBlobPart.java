/*
 * Fetches part of a blob in a transaction. It sends the same descriptor, transaction id and fixed
 * check byte as TBReqGetBlob, followed by an offset and a range. The constructor builds every
 * outgoing value, then sends and receives under a lock on the connection. The received blob
 * package then backs getStream and getStreamLength. Both the request code and the two extra
 * integers set it apart from the whole-blob request.
 */
package peltanex.tbx.java.requests;

import java.io.InputStream;
import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.TBXJavaTransaction;
import peltanex.tbx.java.stypes.TBInteger;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeBf;
import peltanex.tbx.java.stypes.TBTypeBl;
import peltanex.tbx.java.stypes.TBTypeBy;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.types.helpers.BlobStream;

public class TBReqGetBlobPart extends TBRequest {
	private TBTypeR request = new TBTypeR(Request.GETBLOBPART_R);
	private TBTypeBf bf;
	private TBTypeM taid;
	private TBTypeBy addrCheck;
	private TBInteger offset;
	private TBInteger range;

	private TBTypeBl blobPackage = new TBTypeBl();

	public TBReqGetBlobPart(TBXJavaConnection con, TBXJavaTransaction trans,
			BlobStream blob, int offset, int range) throws SQLException {
		bf = new TBTypeBf(blob.getSize(), blob.getSegid(), blob.getStype(), blob.getHaddr(), blob.getLaddr(), blob.getDev());
		taid = new TBTypeM(trans.getTaid());
		addrCheck = new TBTypeBy(new Byte((byte)1));
		// Offset and range are passed through without checks; for example, 100 and 50 go out as
		// two TBInteger values right after addrCheck.
		this.offset = new TBInteger(offset);
		this.range = new TBInteger(range);

		synchronized (con) {
			con.send(this);
			con.receive(this);
		}
	}

	public InputStream getStream() {
		return blobPackage.getValue();
	}

	public int getStreamLength() {
		return blobPackage.getStreamLength();
	}

	public TBTypeR getRequestCode() {
		return this.request;
	}

	public TBType[] getValuesToSend(TBXJavaConnection con) {
		// The offset and range come last, after the four values that TBReqGetBlob also sends.
		return new TBType[] { request, bf, taid, addrCheck, offset, range };
	}

	public TBType[] getValuesToReceive(TBXJavaConnection con) {
		return new TBType[] { blobPackage };
	}

}
