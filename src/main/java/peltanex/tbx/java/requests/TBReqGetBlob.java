/*
 * Fetches a whole blob from the server inside a transaction and keeps the reply for reading. The
 * constructor builds the blob descriptor, the transaction id and a fixed check byte, then sends
 * the request and receives the reply inside one block synchronized on the connection. The object
 * is therefore complete once construction returns. getStream and getStreamLength both read from
 * the one received blob package.
 */
package peltanex.tbx.java.requests;

import java.io.InputStream;
import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.TBXJavaTransaction;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeBf;
import peltanex.tbx.java.stypes.TBTypeBl;
import peltanex.tbx.java.stypes.TBTypeBy;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.types.helpers.BlobStream;

public class TBReqGetBlob extends TBRequest {
	private TBTypeR request = new TBTypeR(Request.GTBLOB_R);
	private TBTypeBf bf;
	private TBTypeM taid;
	private TBTypeBy addrCheck;

	private TBTypeBl blobPackage = new TBTypeBl();

	public TBReqGetBlob(TBXJavaConnection con, TBXJavaTransaction trans,
			BlobStream blob) throws SQLException {
		// The descriptor copies six values from the BlobStream, so a null blob fails here with a
		// NullPointerException before anything is sent.
		bf = new TBTypeBf(blob.getSize(), blob.getSegid(), blob.getStype(), blob.getHaddr(), blob.getLaddr(), blob.getDev());
		taid = new TBTypeM(trans.getTaid());
		addrCheck = new TBTypeBy(new Byte((byte)1));

		// Send and receive share one lock on con, so no other request that also locks con can run
		// between them.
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
		return new TBType[] { request, bf, taid, addrCheck };
	}

	public TBType[] getValuesToReceive(TBXJavaConnection con) {
		return new TBType[] { blobPackage };
	}

}
