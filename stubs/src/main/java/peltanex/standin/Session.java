// Stand-in: part of the PeltaNex stand-in server (see StandInServer), not the real server.
package peltanex.standin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One client socket of the stand-in (see {@link StandInServer}): reads a request, answers it,
 * until the client closes the socket. Request codes and layouts as in
 * {@code peltanex.tbx.java.requests}: a request is {@code [I4 code][fields][I4 0]}, a reply
 * {@code [I4 0][payload][I4 0]}, an error reply {@code [I4 code][St message]}.
 */
final class Session {
	static final Charset CS = Charset.defaultCharset(); // the driver's default "characterencoding"
	private static final Pattern FOR_UPDATE = Pattern.compile("(?is).*\\bfor\\s+update\\b.*");
	private static final Pattern POSITIONED = Pattern.compile(
			"(?is)\\s*update\\s+\\S+\\s+set\\s+(.*?)\\s+where\\s+current\\s+of\\s+\\S+\\s*");

	private final StandInServer server;
	private final Socket socket;
	private DataInputStream in;
	private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
	private final DataOutputStream rep = new DataOutputStream(buf);
	private Connection h2;
	private final Map<Integer, Cursor> cursors = new HashMap<>();
	private final Map<Integer, PreparedStatement> stored = new HashMap<>();
	private final Map<String, byte[]> madeBlobs = new HashMap<>();
	final Map<Integer, byte[]> blobs = new HashMap<>();
	private int nextId = 1;

	Session(StandInServer server, Socket socket) {
		this.server = server;
		this.socket = socket;
	}

	void serve() {
		try (Socket s = socket) {
			in = new DataInputStream(new BufferedInputStream(s.getInputStream(), 65536));
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream(), 65536));
			while (true) {
				int code;
				try {
					code = in.readInt();
				} catch (IOException eof) {
					break;
				}
				buf.reset();
				rep.writeInt(0);
				try {
					handle(code);
					rep.writeInt(0);
					buf.writeTo(out);
				} catch (SQLException e) {
					error(out, e.getErrorCode() > 0 ? e.getErrorCode() : 50000, e.getMessage());
				} catch (RuntimeException e) {
					error(out, 50000, e.toString());
				}
				out.flush();
			}
		} catch (IOException | ProtocolException e) {
			// connection lost or unparsable request: drop the connection
		} finally {
			disconnect();
		}
	}

	private static void error(DataOutputStream out, int code, String msg) throws IOException {
		out.writeInt(code);
		writeSt(out, msg == null ? "" : msg);
	}

	static final class ProtocolException extends Exception {
		ProtocolException(String m) {
			super(m);
		}
	}

	/** Reads the request fields, the empty-error trailer, then acts and writes the payload. */
	private void handle(int code) throws IOException, SQLException, ProtocolException {
		switch (code) {
		case 5: // KERNEL: own port, not multiplexed, pid (U2 at comm version 0), type, apln
			in.readInt();
			end();
			rep.writeShort(server.getPort());
			rep.writeShort(0);
			rep.writeShort((int) ProcessHandle.current().pid());
			rep.writeInt(0);
			rep.writeInt(1);
			break;
		case 10: { // CONN
			String db = readSt();
			end();
			disconnect();
			h2 = server.open(db);
			rep.writeShort(0);
			break;
		}
		case 60: { // COMMVERS: always version 3
			int n = in.readUnsignedShort();
			for (int i = 0; i < n; i++)
				in.readUnsignedShort();
			end();
			rep.writeShort(1);
			rep.writeShort(3);
			break;
		}
		case 9: // LOGIN: any user and password
			readSt();
			readSt();
			readMt();
			end();
			break;
		case 31: // VERSION
			end();
			writeSt(rep, "PeltaNex stand-in V1.0 on H2 " + org.h2.engine.Constants.VERSION);
			break;
		case 11: // DCONN
			end();
			disconnect();
			break;
		case 12: // BT: H2 runs without auto-commit, so a transaction is always open
			readMt();
			in.readInt();
			in.readShort();
			in.readInt();
			end();
			break;
		case 13: // CT
			readMt();
			in.readInt();
			in.readInt();
			end();
			db().commit();
			rep.writeInt(16);
			break;
		case 14: // AT
			readMt();
			in.readInt();
			end();
			db().rollback();
			rep.writeInt(32);
			break;
		case 17: { // DML: open a cursor for a SELECT under the client's quid
			String sql = Catalog.toH2(readSt());
			in.readInt();
			in.readInt();
			int quid = in.readInt();
			in.readShort();
			end();
			boolean upd = FOR_UPDATE.matcher(sql).matches();
			Statement st = db().createStatement(ResultSet.TYPE_FORWARD_ONLY,
					upd ? ResultSet.CONCUR_UPDATABLE : ResultSet.CONCUR_READ_ONLY);
			try {
				openCursor(quid, st, st.executeQuery(sql), upd);
			} catch (SQLException e) {
				st.close();
				throw e;
			}
			break;
		}
		case 26: { // EVAL
			int quid = in.readInt();
			end();
			cursor(quid).eval(rep);
			break;
		}
		case 25: { // CLOSE
			int quid = in.readInt();
			end();
			closeCursor(quid);
			break;
		}
		case 23: { // RU_MQL: insert/update/delete, answered with the update count
			String sql = Catalog.toH2(readSt());
			in.readInt();
			in.readInt();
			in.readShort();
			end();
			int n;
			try (Statement st = db().createStatement()) {
				n = st.executeUpdate(sql);
			}
			writeCountReply(n);
			break;
		}
		case 22: // RU_DDL
		case 24: { // RU_LCK and load/unload: same layout
			String sql = Catalog.toH2(readSt());
			in.readInt();
			in.readInt();
			end();
			try (Statement st = db().createStatement()) {
				st.execute(sql);
			}
			writeQd(rep, 0, 15, 0, List.of(), List.of());
			break;
		}
		case 39: { // STORE: prepare; descriptor with result columns (SELECT) and parameter types
			String sql = Catalog.toH2(readSt());
			readMt();
			in.readInt();
			end();
			boolean upd = FOR_UPDATE.matcher(sql).matches();
			PreparedStatement ps = db().prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
					upd ? ResultSet.CONCUR_UPDATABLE : ResultSet.CONCUR_READ_ONLY);
			ResultSetMetaData md = ps.getMetaData();
			ParameterMetaData pm = ps.getParameterMetaData();
			List<Col> params = new ArrayList<>();
			for (int i = 1; i <= pm.getParameterCount(); i++)
				params.add(Col.describe(pm.getParameterType(i), pm.getParameterTypeName(i),
						pm.getPrecision(i), pm.getScale(i), ""));
			int id = nextId++;
			stored.put(id, ps);
			rep.writeInt(id);
			writeQd(rep, 0, md != null ? 42 : 33, upd ? 1 : 0, md != null ? columns(md) : List.of(), params);
			break;
		}
		case 38: { // RUNSTO
			PreparedStatement ps = statement(in.readInt());
			in.readInt();
			byte[] tb = readTb();
			in.readInt();
			in.readShort();
			end();
			bind(ps, tb);
			writeCountReply(ps.executeUpdate());
			break;
		}
		case 37: { // OPSTO
			PreparedStatement ps = statement(in.readInt());
			in.readInt();
			int quid = in.readInt();
			byte[] tb = readTb();
			in.readInt();
			in.readShort();
			end();
			bind(ps, tb);
			openCursor(quid, null, ps.executeQuery(), ps.getResultSetConcurrency() == ResultSet.CONCUR_UPDATABLE);
			break;
		}
		case 40: { // DROPSTO
			int id = in.readInt();
			end();
			PreparedStatement ps = stored.remove(id);
			if (ps != null)
				ps.close();
			break;
		}
		case 28: { // UPDPOS: "UPDATE t SET c = expr, ... WHERE CURRENT OF x" on the cursor's row
			String sql = Catalog.toH2(readSt());
			int quid = in.readInt();
			end();
			updatePositioned(cursor(quid).rs, sql);
			break;
		}
		case 27: { // DELPOS
			int quid = in.readInt();
			end();
			cursor(quid).rs.deleteRow();
			break;
		}
		case 45: { // MKBLOB: blob data for a following RUNSTO/OPSTO parameter "B<col>"
			String name = readSt();
			in.readInt();
			byte[] data = readBl();
			end();
			madeBlobs.put(name, data);
			break;
		}
		case 65: { // GETBLOBPART
			in.readInt(); // size
			in.readUnsignedByte(); // stype
			in.readUnsignedByte(); // dev
			int id = in.readInt(); // segno
			in.readInt(); // haddr
			in.readShort(); // laddr
			in.readInt(); // taid
			in.readByte();
			byte[] b = blobs.get(id);
			int off = in.readInt(), len = in.readInt();
			end();
			if (b == null)
				throw new SQLException("blob " + id + " is no longer available", "HY000", 50000);
			off = Math.min(Math.max(off, 0), b.length);
			len = Math.min(len, b.length - off);
			if (len > 0) {
				rep.writeInt(len);
				rep.write(b, off, len);
			}
			rep.writeInt(0);
			break;
		}
		default:
			throw new ProtocolException("unknown request " + code);
		}
	}

	// ---------------------------------------------------------------- cursors and statements

	private Connection db() throws SQLException {
		if (h2 == null)
			throw new SQLException("not connected to a database", "08003", 30020);
		return h2;
	}

	private PreparedStatement statement(int id) throws SQLException {
		PreparedStatement ps = stored.get(id);
		if (ps == null)
			throw new SQLException("unknown stored statement " + id, "HY000", 50000);
		return ps;
	}

	private Cursor cursor(int quid) throws SQLException {
		Cursor c = cursors.get(quid);
		if (c == null)
			throw new SQLException("no open cursor " + quid, "24000", 50000);
		return c;
	}

	private void openCursor(int quid, Statement own, ResultSet rs, boolean updatable) throws SQLException, IOException {
		closeCursor(quid);
		Cursor c = new Cursor(this, own, rs, columns(rs.getMetaData()), updatable);
		cursors.put(quid, c);
		writeQd(rep, quid, 42, updatable ? 1 : 0, Arrays.asList(c.cols), List.of());
	}

	private void closeCursor(int quid) throws SQLException {
		Cursor c = cursors.remove(quid);
		if (c != null)
			c.close();
	}

	private List<Col> columns(ResultSetMetaData md) throws SQLException {
		List<Col> cols = new ArrayList<>();
		for (int i = 1; i <= md.getColumnCount(); i++) {
			Col c = Col.describe(md.getColumnType(i), md.getColumnTypeName(i), md.getPrecision(i), md.getScale(i),
					md.getColumnLabel(i));
			if ((c.type == 29 || c.type == 4) && !md.getTableName(i).isEmpty()
					&& Catalog.isBits(h2, md.getSchemaName(i), md.getTableName(i), md.getColumnName(i)))
				c = new Col(14, c.v1, 0, c.name);
			cols.add(c);
		}
		return cols;
	}

	private void updatePositioned(ResultSet rs, String sql) throws SQLException {
		Matcher m = POSITIONED.matcher(sql);
		if (!m.matches())
			throw new SQLException("not a positioned update: " + sql, "42000", 42000);
		List<String> names = new ArrayList<>(), exprs = new ArrayList<>();
		for (String a : Catalog.splitTopLevel(m.group(1))) {
			int eq = a.indexOf('=');
			names.add(a.substring(0, eq).trim().replace("\"", ""));
			exprs.add(a.substring(eq + 1).trim());
		}
		try (Statement st = h2.createStatement(); ResultSet v = st.executeQuery("SELECT " + String.join(", ", exprs))) {
			v.next();
			for (int i = 0; i < names.size(); i++)
				rs.updateObject(names.get(i), v.getObject(i + 1));
		}
		rs.updateRow();
	}

	private void bind(PreparedStatement ps, byte[] tb) throws SQLException {
		Object[] values = Tuples.parameters(tb, madeBlobs);
		for (int i = 0; i < values.length; i++) {
			if (values[i] == null)
				ps.setNull(i + 1, java.sql.Types.NULL);
			else
				ps.setObject(i + 1, values[i]);
		}
	}

	private void disconnect() {
		try {
			for (Cursor c : cursors.values())
				c.close();
			for (PreparedStatement ps : stored.values())
				ps.close();
			if (h2 != null) {
				h2.rollback();
				h2.close();
			}
		} catch (SQLException e) {
			// closing anyway
		}
		cursors.clear();
		stored.clear();
		blobs.clear();
		madeBlobs.clear();
		h2 = null;
	}

	// ---------------------------------------------------------------- reading requests

	private void end() throws IOException {
		if (in.readInt() != 0)
			readBu();
	}

	private String readSt() throws IOException, ProtocolException {
		byte[] b = readBu();
		if (b.length == 0 || b[b.length - 1] != 0)
			throw new ProtocolException("string without terminating zero byte");
		return new String(b, 0, b.length - 1, CS);
	}

	private byte[] readBu() throws IOException {
		byte[] b = new byte[in.readInt()];
		in.readFully(b);
		return b;
	}

	/** Tb: I2 eod, I4 high, I4 low, Bu tuples. */
	private byte[] readTb() throws IOException {
		in.readShort();
		in.readInt();
		in.readInt();
		return readBu();
	}

	/** Bl: Bu chunks ended by an empty one. */
	private byte[] readBl() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (byte[] chunk = readBu(); chunk.length > 0; chunk = readBu())
			b.write(chunk);
		return b.toByteArray();
	}

	/** Mt: H (addrnet of 4 bytes for IPv4, else none; addrlen; addrtype; 6 bytes node), apId, lfId, mtaLn. */
	private void readMt() throws IOException {
		if (in.readUnsignedByte() != 0) // first octet of an IPv4 addrnet, else addrlen 0
			in.readFully(new byte[4]); // 3 more octets, addrlen
		in.readFully(new byte[1 + 6 + 4 + 4 + 4]);
	}

	// ---------------------------------------------------------------- writing replies

	static void writeSt(DataOutputStream o, String s) throws IOException {
		byte[] b = s.getBytes(CS);
		o.writeInt(b.length + 1);
		o.write(b);
		o.writeByte(0);
	}

	/** Reply of RU_MQL and RUNSTO: Qd, Ct (update count), empty Tb. */
	private void writeCountReply(int n) throws IOException {
		writeQd(rep, 0, 33, 0, List.of(), List.of());
		rep.writeInt(n);
		rep.writeInt(n);
		writeTb(rep, new byte[0], true);
	}

	static void writeTb(DataOutputStream o, byte[] tuples, boolean eod) throws IOException {
		o.writeShort(eod ? 1 : 0);
		o.writeInt(tuples.length);
		o.writeInt(0);
		o.writeInt(tuples.length);
		o.write(tuples);
	}

	/** Qd at comm version 3: quid, qtype, updatable, nattr, nparam, fields F, parameters P. */
	static void writeQd(DataOutputStream o, int quid, int qtype, int updatable, List<Col> fields, List<Col> params)
			throws IOException {
		o.writeInt(quid);
		o.writeShort(qtype);
		o.writeShort(updatable);
		o.writeShort(fields.size());
		o.writeShort(params.size());
		for (Col c : fields) {
			c.writeTypeAndSpec(o);
			o.writeByte(0);
			writeSt(o, c.name);
		}
		for (Col c : params)
			c.writeTypeAndSpec(o);
	}
}
