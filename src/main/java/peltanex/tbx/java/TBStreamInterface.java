package peltanex.tbx.java;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

/**
 * A value or request that reads itself from and writes itself to the connection's streams.
 */
public interface TBStreamInterface {

	// receive:
	public abstract void readTBStream(DataInput inStream, TBXJavaConnection con)
			throws SQLException, IOException;

	// send:
	public abstract void writeTBStream(DataOutput outStream, TBXJavaConnection con)
			throws SQLException, IOException;
}
