/*
 * Sends the literal request code 5 with one machine value and reads back five values: port,
 * multiplexed flag, database pid, type and apln. The constructor sets the outgoing value, then
 * sends and receives under a lock on the connection. All reply holders are created at declaration,
 * and the getters return those received objects themselves rather than copies.
 */
package peltanex.tbx.java.requests;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.java.stypes.TBType;
import peltanex.tbx.java.stypes.TBType24;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypePd;
import peltanex.tbx.java.stypes.TBTypeR;
import peltanex.tbx.java.stypes.TBTypeSh;

public class TBReqKernel extends TBRequest {
	private TBTypeR request = new TBTypeR(5); 
	private TBTypeM localMachine;
	/**
	 * These reply holders are created where they are declared. Field initializers run before the
	 * constructor body, so the holders already exist when con.receive runs.
	 */
	private TBType24 port = new TBType24();
	private TBTypeSh multiplexed = new TBTypeSh();
	private TBTypePd db_pid = new TBTypePd();
	private TBTypeM type = new TBTypeM();
	private TBTypeM apln = new TBTypeM();
	
	//---------------------------------------------------------------------------------------------
	public TBReqKernel(TBXJavaConnection con) throws SQLException {
    	// localMachine is the only value the constructor sets; the request code is fixed at
    	// declaration.
    	localMachine = new TBTypeM(0xffffffff);
		synchronized (con) {
			con.send(this);
			con.receive(this);
		}
	}

	//---------------------------------------------------------------------------------------------
	public TBType24 getPort() {
		return this.port;
	}
	
	//---------------------------------------------------------------------------------------------
    public boolean isMultiplexed() {
    	// Any nonzero short counts as multiplexed; for example, a value of 2 gives true and 0
    	// gives false.
    	return this.multiplexed.getValue() != 0;
    }

	//---------------------------------------------------------------------------------------------
	public TBTypePd getDBpid() {
		return this.db_pid;
	}
    
	//---------------------------------------------------------------------------------------------
    public TBTypeM getType() {
    	return this.type;
    }

	//---------------------------------------------------------------------------------------------
    public TBTypeM getApln() {
    	return this.apln;
    }

	//---------------------------------------------------------------------------------------------
	public TBTypeR getRequestCode() {
		return this.request;
	}
	
	//---------------------------------------------------------------------------------------------
	public TBType[] getValuesToSend(TBXJavaConnection con) {
		return new TBType[] {request, localMachine};
	}

	//---------------------------------------------------------------------------------------------
	public TBType[] getValuesToReceive(TBXJavaConnection con) {
		// The reply values are listed in this fixed order, so adding a value or reordering them
		// changes which holder each received value lands in.
		return new TBType[] {port, multiplexed, db_pid, type, apln};
	}
	//---------------------------------------------------------------------------------------------
}
