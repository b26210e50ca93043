/*
 * These tests drive the driver only through the JDBC interfaces, against a StandInServer started
 * once for the class and closed after the last test. Each test opens connections through connect,
 * which runs its DDL first. The tests cover column types, update counts, prepared statements with
 * parameters, transactions across two connections, a blob larger than one transfer range,
 * result-set and database metadata, positioned updates, server errors and request logging. Because
 * connections to the same name reach the same tables, the transaction test opens a second
 * connection to TX without DDL.
 */
package peltanex.standin;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import peltanex.jdbc.TBJDBCLog;
import peltanex.tbx.TBLog;

/** The PeltaNex driver, used as a caller uses it, against the stand-in server in stubs/. */
class StandInDriverTest {
	/**
	 * The server is shared by all tests. It is set in start before any test runs and closed in
	 * stop.
	 */
	private static StandInServer server;

	@BeforeAll
	static void start() throws Exception {
		// The driver class is loaded so that DriverManager.getConnection can find a driver for the
		// URL.
		Class.forName("peltanex.jdbc.Driver");
		// Port 0 lets the server bind any free port; connect reads the actual port back through
		// getPort.
		server = new StandInServer(0).start();
	}

	@AfterAll
	static void stop() throws Exception {
		server.close();
	}

	/** A connection to its own database, with one table created by the given DDL. */
	private static Connection connect(String db, String... ddl) throws SQLException {
		// The DDL strings run in order on one Statement, which is closed before return. The
		// Connection stays open and is the caller's to close.
		Connection c = DriverManager.getConnection("jdbc:peltanex://localhost:" + server.getPort() + "/" + db,
				"NDAT", "");
		try (Statement st = c.createStatement()) {
			for (String sql : ddl)
				st.executeUpdate(sql);
		}
		return c;
	}

	/**
	 * The loop reads the named column from the current position to the end, then closes the result
	 * set, so the caller must not use it afterwards.
	 */
	private static List<String> column(ResultSet rs, String name) throws SQLException {
		List<String> l = new ArrayList<>();
		while (rs.next())
			l.add(rs.getString(name));
		rs.close();
		return l;
	}

	/**
	 * The count query must return one row; the assertion fails the test otherwise.
	 */
	private static int count(Connection c, String table) throws SQLException {
		try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery("select count(*) from " + table)) {
			assertTrue(rs.next());
			return rs.getInt(1);
		}
	}

	@Test
	void connectAndLogIn() throws Exception {
		try (Connection c = connect("LOGIN")) {
			assertFalse(c.isClosed());
			DatabaseMetaData md = c.getMetaData();
			assertEquals("V1.0", md.getDatabaseProductVersion());
		}
	}

	@Test
	void selectEachColumnType() throws Exception {
		try (Connection c = connect("TYPES", "create table t (i int, s smallint, ti tinyint, n numeric(10,2),"
				+ " d double, r real, c char(5), v varchar(20), b boolean, bc varbinary(8), bt bits,"
				+ " dt date, tm time, ts timestamp, sp interval day to second, bl blob)");
				Statement st = c.createStatement()) {
			assertEquals(1, st.executeUpdate("insert into t values (-7, 300, 12, -1234.56, 2.5e10, 1.5, 'ab', 'hello',"
					+ " true, X'01FF', '1011', date '2024-02-29', time '13:45:06', timestamp '2024-02-29 13:45:06.789',"
					+ " interval '3 04:05:06.5' day to second, X'CAFE')"));
			// The second row sets only i, and to NULL, so every column of that row is null. With
			// "nulls last" the -7 row comes first.
			st.executeUpdate("insert into t (i) values (null)");
			// The literal null column z makes 17 columns: 16 from the table plus z.
			ResultSet rs = st.executeQuery("select t.*, null as z from t order by i nulls last");
			assertTrue(rs.next());
			assertEquals(-7, rs.getInt(1));
			assertEquals(300, rs.getShort(2));
			assertEquals(12, rs.getByte(3));
			assertEquals(new BigDecimal("-1234.56"), rs.getBigDecimal(4));
			assertEquals(2.5e10, rs.getDouble(5));
			assertEquals(1.5f, rs.getFloat(6));
			// char(5) comes back padded with blanks to its full width: "ab" plus three spaces.
			assertEquals("ab   ", rs.getString(7));
			assertEquals("hello", rs.getString(8));
			assertTrue(rs.getBoolean(9));
			assertArrayEquals(new byte[] { 1, (byte) 0xff }, rs.getBytes(10));
			assertEquals("1011", rs.getString(11));
			assertEquals(Date.valueOf("2024-02-29"), rs.getDate(12));
			assertEquals(Time.valueOf("13:45:06"), rs.getTime(13));
			assertEquals(Timestamp.valueOf("2024-02-29 13:45:06.789"), rs.getTimestamp(14));
			// The interval comes back without leading zeros and with three fraction digits:
			// 04:05:06.5 reads as 4:5:6.500.
			assertEquals("3 4:5:6.500", rs.getString(15));
			assertArrayEquals(new byte[] { (byte) 0xca, (byte) 0xfe }, rs.getBytes(16));
			assertNull(rs.getObject(17));
			assertTrue(rs.next());
			// getObject followed by wasNull is checked on every column of the all-null row, so
			// each type's null handling is covered.
			for (int i = 1; i <= 17; i++) {
				rs.getObject(i);
				assertTrue(rs.wasNull(), "column " + i);
			}
			assertFalse(rs.next());
			rs.close();
		}
	}

	@Test
	void executeUpdateAndDdl() throws Exception {
		try (Connection c = connect("UPD"); Statement st = c.createStatement()) {
			// DDL reports an update count of 0, and a two-row VALUES list reports 2.
			assertEquals(0, st.executeUpdate("create table t (id int primary key, name varchar(10))"));
			assertEquals(1, st.executeUpdate("insert into t values (1, 'a')"));
			assertEquals(2, st.executeUpdate("insert into t values (2, 'b'), (3, 'c')"));
			assertEquals(2, st.executeUpdate("update t set name = 'Wi-Fi' where id > 1")); // text as it is, no rewrite
			assertEquals(1, st.executeUpdate("delete from t where id = 1"));
			// Column labels come back in upper case, so NAME is used to read a column declared as
			// name.
			assertEquals(List.of("Wi-Fi", "Wi-Fi"), column(st.executeQuery("select name from t order by id"), "NAME"));
			assertEquals(0, st.executeUpdate("drop table t"));
		}
	}

	@Test
	void preparedStatementWithParameters() throws Exception {
		try (Connection c = connect("PREP", "create table t (id int, n numeric(8,3), d double, s varchar(20),"
				+ " dt date, ts timestamp, b boolean, bc varbinary(4))")) {
			PreparedStatement ps = c.prepareStatement("insert into t values (?, ?, ?, ?, ?, ?, ?, ?)");
			// Two rows are inserted. Row i has n = 12.5 × i (12.5, then 25.0), d = 0.25 × i, and
			// bc bytes only for row 1; row 2 gets NULL through setNull.
			for (int i = 1; i <= 2; i++) {
				ps.setInt(1, i);
				ps.setBigDecimal(2, new BigDecimal("12.5").multiply(BigDecimal.valueOf(i)));
				ps.setDouble(3, 0.25 * i);
				ps.setString(4, "row " + i);
				ps.setDate(5, Date.valueOf("2023-12-0" + i));
				ps.setTimestamp(6, Timestamp.valueOf("2023-12-01 10:00:0" + i + ".5"));
				ps.setBoolean(7, i == 1);
				if (i == 1)
					ps.setBytes(8, new byte[] { 9, 8 });
				else
					ps.setNull(8, Types.VARBINARY);
				assertEquals(1, ps.executeUpdate());
			}
			ps.close();
			// Excluding "row 1" leaves only row 2, which the assertions below read back.
			PreparedStatement q = c.prepareStatement("select id, n, d, s, dt, ts, b, bc from t where id >= ? and s <> ?");
			q.setInt(1, 1);
			q.setString(2, "row 1");
			ResultSet rs = q.executeQuery();
			assertTrue(rs.next());
			assertEquals(2, rs.getInt(1));
			// 25.0 is read back as 25.000 because the column is numeric(8,3), with scale 3.
			assertEquals(new BigDecimal("25.000"), rs.getBigDecimal(2));
			assertEquals(0.5, rs.getDouble(3));
			assertEquals("row 2", rs.getString(4));
			assertEquals(Date.valueOf("2023-12-02"), rs.getDate(5));
			assertEquals(Timestamp.valueOf("2023-12-01 10:00:02.5"), rs.getTimestamp(6));
			assertFalse(rs.getBoolean(7));
			assertNull(rs.getBytes(8));
			assertFalse(rs.next());
			rs.close();
			// Only parameter 2 is rebound, and parameter 1 keeps its value of 1, so both rows
			// match.
			q.setString(2, "none");
			assertEquals(List.of("row 1", "row 2"), column(q.executeQuery(), "S"));
			q.close();
			// setObject keeps the scale of a BigDecimal, and a null string goes as SQL NULL
			ps = c.prepareStatement("insert into t (id, n, s) values (3, ?, ?)");
			ps.setObject(1, new BigDecimal("12.5"));
			ps.setString(2, null);
			assertEquals(1, ps.executeUpdate());
			rs = c.createStatement().executeQuery("select n, s from t where id = 3");
			assertTrue(rs.next());
			// The stored 12.5 reads back as 12.500 at the column's scale of 3.
			assertEquals(new BigDecimal("12.500"), rs.getBigDecimal(1));
			assertNull(rs.getString(2));
		}
	}

	@Test
	void commitRollbackAndAutoCommit() throws Exception {
		try (Connection a = connect("TX", "create table t (id int)"); Connection b = connect("TX");
				Statement st = a.createStatement()) {
			a.setAutoCommit(false);
			st.executeUpdate("insert into t values (1)");
			assertEquals(1, count(a, "t"));
			a.rollback();
			assertEquals(0, count(a, "t"));
			a.commit();
			st.executeUpdate("insert into t values (2)");
			assertEquals(0, count(b, "t"));
			a.commit();
			assertEquals(1, count(b, "t"));
			// Switching auto-commit back on makes the next insert visible to b at once: the count
			// of 2 covers rows 2 and 3.
			a.setAutoCommit(true);
			st.executeUpdate("insert into t values (3)");
			assertEquals(2, count(b, "t"));
		}
	}

	@Test
	void blobWrittenAndRead() throws Exception {
		byte[] data = new byte[700_000]; // more than one GETBLOBPART range (512000)
		// Each byte is (i × 31) cast to byte, so the content varies along the array, and parts
		// joined in the wrong order would not compare equal.
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 31);
		try (Connection c = connect("BLOB", "create table t (id int, b blob)")) {
			PreparedStatement ps = c.prepareStatement("insert into t values (?, ?)");
			ps.setInt(1, 1);
			// The length is passed explicitly, and all 700000 bytes must arrive and be read back
			// intact.
			ps.setBinaryStream(2, new ByteArrayInputStream(data), data.length);
			assertEquals(1, ps.executeUpdate());
			ps.close();
			try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery("select b from t")) {
				assertTrue(rs.next());
				assertArrayEquals(data, rs.getBinaryStream(1).readAllBytes());
			}
		}
	}

	@Test
	void resultSetMetaData() throws Exception {
		try (Connection c = connect("RSMD", "create table t (id int, name varchar(30), amount numeric(9,2), dt date)");
				Statement st = c.createStatement(); ResultSet rs = st.executeQuery("select id, name, amount, dt from t")) {
			ResultSetMetaData md = rs.getMetaData();
			assertEquals(4, md.getColumnCount());
			assertEquals("NAME", md.getColumnName(2));
			assertEquals(Types.INTEGER, md.getColumnType(1));
			assertEquals(Types.VARCHAR, md.getColumnType(2));
			// For varchar, the precision is the declared length of 30.
			assertEquals(30, md.getPrecision(2));
			assertEquals(Types.NUMERIC, md.getColumnType(3));
			assertEquals(9, md.getPrecision(3));
			assertEquals(2, md.getScale(3));
			assertEquals(Types.DATE, md.getColumnType(4));
		}
	}

	@Test
	void databaseMetaData() throws Exception {
		try (Connection c = connect("META", "create table cust (id int primary key, name varchar(20) not null,"
				+ " amt numeric(10,2))", "create table ord (oid int, cid int, primary key (oid, cid))")) {
			DatabaseMetaData md = c.getMetaData();
			// With pattern "%" and type TABLE, only the two user tables come back, in name order.
			assertEquals(List.of("CUST", "ORD"), column(md.getTables(null, null, "%", new String[] { "TABLE" }), "TABLE_NAME"));
			// With null patterns and types, system tables such as systable are listed too.
			assertTrue(column(md.getTables(null, null, null, null), "TABLE_NAME").contains("systable"));
			ResultSet cols = md.getColumns(null, null, "CUST", null);
			assertTrue(cols.next());
			assertEquals("ID", cols.getString("COLUMN_NAME"));
			assertEquals(Types.INTEGER, cols.getInt("DATA_TYPE"));
			assertTrue(cols.next());
			// By index, getColumns puts COLUMN_NAME at 4, DATA_TYPE at 5, COLUMN_SIZE at 7 and
			// DECIMAL_DIGITS at 9.
			assertEquals("NAME", cols.getString(4));
			assertEquals(Types.VARCHAR, cols.getInt(5));
			assertEquals(20, cols.getInt(7));
			assertEquals("NO", cols.getString("IS_NULLABLE"));
			assertTrue(cols.next());
			assertEquals(Types.NUMERIC, cols.getInt(5));
			assertEquals(10, cols.getInt(7));
			assertEquals(2, cols.getInt(9));
			assertFalse(cols.next());
			cols.close();
			// Key columns come back ordered by name, CID before OID. KEY_SEQ gives the position in
			// the key definition, and cid is second, so 2.
			ResultSet pk = md.getPrimaryKeys(null, null, "ORD");
			assertTrue(pk.next());
			assertEquals("CID", pk.getString("COLUMN_NAME"));
			assertEquals(2, pk.getInt("KEY_SEQ"));
			assertTrue(pk.next());
			assertEquals("OID", pk.getString("COLUMN_NAME"));
			assertFalse(pk.next());
			pk.close();
		}
	}

	@Test
	void positionedUpdateAndDelete() throws Exception {
		try (Connection c = connect("POS", "create table t (id int primary key, name varchar(10))",
				"insert into t values (1, 'a'), (2, 'b'), (3, 'c')"); Statement cur = c.createStatement();
				Statement upd = c.createStatement()) {
			// With auto-commit off, the cursor query, both positioned statements and the commit
			// run in one transaction.
			c.setAutoCommit(false);
			cur.setCursorName("C1");
			ResultSet rs = cur.executeQuery("select id, name from t order by id for update");
			assertTrue(rs.next());
			// After the first next the cursor is on id 1, so that row gets 'z'. After the second
			// next, row 2 is deleted, which leaves z and c.
			assertEquals(1, upd.executeUpdate("update t set name = 'z' where current of C1"));
			assertTrue(rs.next());
			assertEquals(1, upd.executeUpdate("delete from t where current of C1"));
			rs.close();
			c.commit();
			assertEquals(List.of("z", "c"), column(upd.executeQuery("select name from t order by id"), "NAME"));
			c.commit();
		}
	}

	@Test
	void wrongSqlGivesSQLException() throws Exception {
		try (Connection c = connect("ERR"); Statement st = c.createStatement()) {
			SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("select , from t"));
			// The message carries the server's code in angle brackets, and the same number is
			// returned by getErrorCode.
			assertTrue(e.getMessage().contains("TB Java Server error <42001>: Syntax error"), e.getMessage());
			assertEquals(42001, e.getErrorCode());
			e = assertThrows(SQLException.class, () -> st.executeUpdate("insert into missing values (1)"));
			assertEquals(42102, e.getErrorCode(), e.getMessage()); // H2: table not found
			assertEquals(0, st.executeUpdate("create table ok (id int)")); // the connection goes on
		}
	}

	@Test
	@SuppressWarnings("deprecation")
	void driverLoggingOn() throws Exception {
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		DriverManager.setLogStream(new PrintStream(log, true)); // the driver reads DriverManager's log stream
		// These logging switches are static and affect every connection, so the finally block
		// turns all three off and clears the log stream for the tests that follow.
		TBLog.setTBXRequestLogging(true);
		TBLog.setTBXRequestValuesLogging(true);
		TBJDBCLog.setJDBCCallLogging(true);
		try (Connection c = connect("LOG", "create table t (id int, x double)", "insert into t values (1, 0.5)");
				Statement st = c.createStatement(); ResultSet rs = st.executeQuery("select * from t")) {
			assertTrue(rs.next());
			assertEquals(0.5, rs.getDouble(2));
		} finally {
			TBLog.setTBXRequestLogging(false);
			TBLog.setTBXRequestValuesLogging(false);
			TBJDBCLog.setJDBCCallLogging(false);
			DriverManager.setLogStream(null);
		}
		String text = log.toString();
		// The log must contain the request names LOGIN, DML and EVAL from request logging, and the
		// JDBC call name executeQuery from call logging.
		for (String s : Arrays.asList("LOGIN", "DML", "EVAL", "executeQuery"))
			assertTrue(text.contains(s), s + " not in log:\n" + text);
	}
}
