// Stand-in: part of the PeltaNex stand-in server (see StandInServer), not the real server.
package peltanex.standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * An open H2 result set under a client quid. EVAL sends its rows as the driver's tuples in
 * batches; a SELECT ... FOR UPDATE cursor sends one row per EVAL so that the H2 result set stays
 * on the client's current row for UPDPOS and DELPOS.
 */
final class Cursor {
	private static final int MAX_ROWS = 200, MAX_BYTES = 60000;
	/** The empty tuple that marks the end of data. */
	private static final byte[] END = { 0, 8, 0, 0, 0, 0, 0, 0 };

	final ResultSet rs;
	final Col[] cols;
	private final Statement own;
	private final Session session;
	private final boolean rowAtATime;
	private final List<Integer> blobIds = new ArrayList<>();
	private boolean done;

	Cursor(Session session, Statement own, ResultSet rs, List<Col> cols, boolean rowAtATime) {
		this.session = session;
		this.own = own;
		this.rs = rs;
		this.cols = cols.toArray(new Col[0]);
		this.rowAtATime = rowAtATime;
	}

	/** EVAL reply: Ct (tuple count) and Tb with the next rows, plus the end marker once exhausted. */
	void eval(DataOutputStream rep) throws SQLException, IOException {
		ByteArrayOutputStream tuples = new ByteArrayOutputStream();
		int n = 0;
		while (!done && n < (rowAtATime ? 1 : MAX_ROWS) && tuples.size() < MAX_BYTES) {
			if (rs.next()) {
				tuples.write(row());
				n++;
			} else
				done = true;
		}
		if (done)
			tuples.write(END);
		rep.writeInt(n);
		rep.writeInt(n);
		Session.writeTb(rep, tuples.toByteArray(), done);
	}

	/** One tuple: n+1 U2 offsets, the column data, float texts after the last offset (then padded to 8). */
	private byte[] row() throws SQLException, IOException {
		int n = cols.length;
		int[] off = new int[n + 1];
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		List<String> floats = new ArrayList<>();
		int head = 2 * (n + 1);
		for (int i = 0; i < n; i++) {
			off[i] = head + data.size();
			Col c = cols[i];
			if (c.type == 2 || c.type == 7) {
				Object v = c.type == 2 ? (Object) rs.getDouble(i + 1) : (Object) rs.getFloat(i + 1);
				floats.add(rs.wasNull() ? null : v.toString());
			} else {
				byte[] b = Tuples.encode(c, rs, i + 1, this);
				if (b != null)
					data.write(b);
			}
		}
		off[n] = head + data.size();
		if (off[n] > 0xffff)
			throw new SQLException("row longer than 65535 bytes", "22001", 22001);
		for (String f : floats) {
			if (f != null)
				data.write(f.getBytes(Session.CS));
			data.write(0);
		}
		if (!floats.isEmpty())
			while ((head + data.size()) % 8 != 0)
				data.write(0);
		ByteArrayOutputStream t = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(t);
		for (int x : off)
			o.writeShort(x);
		data.writeTo(o);
		return t.toByteArray();
	}

	/** Keeps blob content for GETBLOBPART while this cursor is open; returns its id (sent as segno). */
	int keepBlob(byte[] b) {
		int id = session.blobs.size() + 1;
		while (session.blobs.containsKey(id))
			id++;
		session.blobs.put(id, b);
		blobIds.add(id);
		return id;
	}

	void close() throws SQLException {
		for (Integer id : blobIds)
			session.blobs.remove(id);
		rs.close();
		if (own != null)
			own.close();
	}
}
