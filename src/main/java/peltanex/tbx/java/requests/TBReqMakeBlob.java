/*
 * Uploads a BlobStream under a name within a transaction. The constructor builds the name, the
 * transaction id and a blob package, then sends and receives under a lock on the connection. This
 * class has its own writeTBStream, which writes the four values one after another in the same
 * order that getValuesToSend lists them. Its readTBStream reads nothing, which matches the empty
 * receive list.
 */
package peltanex.tbx.java.requests;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.TBXJavaTransaction;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBTypeBl;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBTypeSt;
import peltanex.tbx.types.helpers.BlobStream;

public class TBReqMakeBlob extends TBRequest {
	private TBTypeR request = new TBTypeR(Request.MKBLOB_R);
	private TBTypeSt blobName;
	private TBTypeM taid;
	private TBTypeBl blobPackage;
	
	public TBReqMakeBlob(TBXJavaConnection con, TBXJavaTransaction trans, BlobStream blobStream, String blobName) throws SQLException {
		this.blobName = new TBTypeSt(blobName);
		this.taid = new TBTypeM(trans.getTaid());
		// The package is built from the stream and the size the stream itself reports.
		this.blobPackage = new TBTypeBl(blobStream, blobStream.getSize());
		// All fields are assigned before the lock is taken, so send sees every value set.
		synchronized (con) {
			con.send(this);
			con.receive(this);
		}
	}
	
	public TBTypeR getRequestCode() {
		return this.request;
	}

	public TBType[] getValuesToSend(TBXJavaConnection con) {
		return new TBType[] {this.request, this.blobName, this.taid, this.blobPackage};
	}

	public TBType[] getValuesToReceive(TBXJavaConnection con) {
		return new TBType[0];
	}
	
	public void readTBStream (DataInput inStream, TBXJavaConnection con) throws SQLException, IOException
	{
		// do nothing
	}

	public void writeTBStream (DataOutput outStream, TBXJavaConnection con) throws SQLException, IOException
	{
		// The write order here matches getValuesToSend, so a change to one list must be made in
		// the other too.
		this.request.writeTBStream(outStream, con);
		this.blobName.writeTBStream(outStream, con);
		this.taid.writeTBStream(outStream, con);
		this.blobPackage.writeTBStream(outStream, con);
	}
}
