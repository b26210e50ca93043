/*
 * Runs the SQL layer against a live Firebird database. DatabaseUtilities works through a
 * DataSource wrapped in two levels of counting proxies, so the test can check how many connections
 * the store, check, read, change, lock, query, update and delete calls open, and that every one is
 * closed again. A second test connects through FirebirdDriverWrapper with options appended to the
 * URL and reads them back from the server's monitoring tables. The example program then runs
 * twice, once on Firebird and once on a local server started on a free port, with its printed
 * output captured and its table checked empty afterwards.
 */
package de.selnotec.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sql.DataSource;

import org.firebirdsql.ds.FBSimpleDataSource;
import org.junit.jupiter.api.Test;

import de.selnotec.exception.CustomException;
import de.selnotec.sql.Sb.Customer;
import de.selnotec.sql.bundle.SQLBundleManager;
import de.selnotec.sql.bundle.SQLChoiceObject;
import de.selnotec.sql.bundle.SQLSelectedObject;
import de.selnotec.sql.bundle.SQLUpdateObject;
import de.selnotec.sql.bundle.basic.DefaultSQLSelection;
import de.selnotec.sql.bundle.basic.DefaultSQLUpdateObject;
import de.selnotec.sql.container.ContainerValidationException;
import de.selnotec.sql.driver.FirebirdDriverWrapper;
import examples.sqlbundle.SqlBundleExample;
import peltanex.standin.StandInServer;

/** Database utilities, the Firebird driver wrapper, and the example on Firebird and on PeltaNex. */
class UtilitiesTest {

	@Test
	void databaseUtilitiesTakeOneConnectionPerCall() throws Exception {
		// The real data source; the proxies below forward every call to it, so the database work
		// is unchanged while connections are counted.
		FBSimpleDataSource fb = new FBSimpleDataSource();
		fb.setServerName("localhost");
		fb.setDatabaseName("dbscript_test");
		fb.setUser("SYSDBA");
		fb.setPassword("masterkey");
		// opened counts getConnection calls on the data source and closed counts close calls on
		// the connections it hands out; the test ends by requiring the two to match.
		AtomicInteger opened = new AtomicInteger(), closed = new AtomicInteger();
		DataSource counting = (DataSource) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { DataSource.class }, (p, m, a) -> {
			Object result = invoke(fb, m, a);
			// Only getConnection results get wrapped; any other DataSource method returns fb's
			// result as it is.
			if (!m.getName().equals("getConnection")) return result;
			opened.incrementAndGet();
			// Each connection is wrapped in a second proxy that counts close before forwarding it,
			// so a close that throws is still counted.
			return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Connection.class }, (p2, m2, a2) -> {
				if (m2.getName().equals("close")) closed.incrementAndGet();
				return invoke(result, m2, a2);
			});
		});
		// Seeding goes through its own connection from Sb, outside the counting proxy, so this
		// setup adds nothing to opened.
		try (Connection con = Sb.connect()) {
			Sb.seed(con);
		}
		DatabaseUtilities db = new DatabaseUtilities(Sb.bundle(), counting, Sb.DBS);
		Customer fritz = Sb.customer(6, "Fritz", 110, 20, "5.00", null, true, "STD");
		assertEquals(1, db.storeContainer(fritz));
		assertTrue(db.checkContainer(fritz));
		assertEquals("Paris", ((Customer) db.getContainer(fritz)).get("cityName"));
		fritz.set("score", 21);
		assertEquals(1, db.changeContainer(fritz));
		db.lockContainer(fritz);
		DefaultSQLSelection std = new DefaultSQLSelection();
		std.addConstantValue("KINDS", "STD");
		assertEquals(3, db.getSQLQueryRowCount("customers", std));
		assertEquals(3, db.executeSQLQuery("customers", std, 0, 10).getValue().size());
		assertEquals(3, db.executeSQLQuery("customers", std).size());
		assertEquals(3, db.executeUpdateSQLQuery("customers", List.of(new DefaultSQLUpdateObject("score", SQLUpdateObject.INCREMENT)), std));
		assertEquals(22, ((Customer) db.getContainer(fritz)).get("score"));
		assertEquals("1", db.getConstant("ACTIVE"));
		// Ten so far, one for each call above: store, check, get, change, lock, row count, both
		// executeSQLQuery calls, the update and the second get.
		assertEquals(10, opened.get()); // getConstant needs none
		// A customer with null name and other null fields fails validation here; the seven calls
		// from this line on raise the count from 10 to the 17 checked below.
		assertThrows(ContainerValidationException.class, () -> db.storeContainer(Sb.customer(7, null, null, 1, null, null, true, null)));
		// Through storeContainerList the same invalid customer surfaces as CustomException instead
		// of ContainerValidationException.
		assertThrows(CustomException.class, () -> db.storeContainerList(List.of(Sb.customer(7, null, null, 1, null, null, true, null))));
		assertThrows(CustomException.class, () -> db.getSQLQueryRowCount("nosuch", std));
		assertEquals(1, db.deleteContainer(fritz));
		// Deletes the rows of kind VIP, two of them going by the expected count.
		assertEquals(2, db.executeDeleteSQLQuery("customers", QueryTest.where(QueryTest.choice("kind", SQLChoiceObject.EXACT_EQUAL, "VIP", SQLSelectedObject.AND))));
		assertEquals(2, db.storeContainerList(List.of(Sb.customers().get(1), Sb.customers().get(3))));
		assertEquals(2, db.deleteContainerList(List.of(Sb.customers().get(1), Sb.customers().get(3))));
		assertEquals(17, opened.get());
		// Holds for failing calls as well, so every path through DatabaseUtilities must close its
		// connection.
		assertEquals(opened.get(), closed.get());
	}

	/**
	 * Unwraps InvocationTargetException so callers of the proxy see the database's own exception,
	 * such as SQLException. Without this, Proxy would wrap the undeclared
	 * InvocationTargetException in UndeclaredThrowableException.
	 */
	private static Object invoke(Object target, java.lang.reflect.Method m, Object[] args) throws Throwable {
		try {
			return m.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	@Test
	void firebirdWrapperTakesPropertiesFromTheUrl() throws Exception {
		FirebirdDriverWrapper wrapper = new FirebirdDriverWrapper();
		// Properties follow "?" and are separated by ";"; the spaces around "=" in the first one
		// must be trimmed, because the server and the Properties object both report plain
		// "sbwrapper".
		String url = Sb.URL + "?processName = sbwrapper;lc_ctype=UTF8";
		assertTrue(wrapper.acceptsURL(url));
		assertFalse(wrapper.acceptsURL("jdbc:peltanex://localhost/X"));
		Properties info = new Properties();
		info.setProperty("user", "SYSDBA");
		info.setProperty("password", "masterkey");
		// Reads this connection's remote process name and character set name from Firebird's
		// monitoring and system tables.
		try (Connection con = wrapper.connect(url, info); Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("SELECT a.MON$REMOTE_PROCESS, c.RDB$CHARACTER_SET_NAME FROM MON$ATTACHMENTS a"
						+ " JOIN RDB$CHARACTER_SETS c ON c.RDB$CHARACTER_SET_ID = a.MON$CHARACTER_SET_ID WHERE a.MON$ATTACHMENT_ID = CURRENT_CONNECTION")) {
			assertTrue(rs.next());
			// Both columns come back blank-padded, so they are trimmed before comparing.
			assertEquals("sbwrapper", rs.getString(1).trim());
			assertEquals("UTF8", rs.getString(2).trim());
		}
		// The wrapper copies the URL properties into the caller's Properties object, so
		// processName is readable there after connect.
		assertEquals("sbwrapper", info.getProperty("processName"));
	}

	@Test
	void exampleStoresReadsQueriesAndDeletes() throws Exception {
		// With no arguments, main chooses its own database; the check afterwards reads SBX_ITEM
		// through Sb.URL.
		example(Sb.URL, "SYSDBA", "masterkey");
	}

	/** The example with the Peltanex handler on a PeltaNex connection, to the stand-in server. */
	@Test
	void exampleOnPeltanex() throws Exception {
		// Loads the driver class so that DriverManager, used in example, can handle the URL scheme
		// built below.
		Class.forName("de.selnotec.sql.driver.PeltanexDriverWrapper");
		// Port 0 makes the server take any free port, which getPort reports; try-with-resources
		// stops the server at the end.
		try (StandInServer server = new StandInServer(0).start()) {
			String url = "jdbc:peltanex://localhost:" + server.getPort() + "/D__DISK";
			// The first three arguments serve example's own table check; main receives the URL,
			// user, empty password and a bundle file.
			String text = example(url, "NDAT", "", url, "NDAT", "", "examples/sqlbundle/peltanex-sqlbundles.xml");
			assertTrue(text.contains("read:   2 Pear 0.65 (50 in stock)"), text);
		}
	}

	/** Runs the example with these arguments on that database; returns what it printed. */
	private static String example(String url, String user, String password, String... args) throws Exception {
		// The real stream is kept so that the finally block restores it even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			SqlBundleExample.main(args);
		} finally {
			System.setOut(out);
		}
		String text = printed.toString();
		// The captured text is passed as the assertion message, so a failure shows everything the
		// example printed.
		assertTrue(text.contains("stored: 3") && text.contains("under 1.00: 2") && text.contains("deleted: 3"), text);
		assertTrue(text.contains("rejected: ") && text.contains("NULL_VALUE_ERROR"), text);
		// After main finishes, the example's table must hold no rows: the example deletes whatever
		// it stored.
		try (Connection con = DriverManager.getConnection(url, user, password); Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM SBX_ITEM")) {
			rs.next();
			assertEquals(0, rs.getInt(1));
		}
		return text;
	}
}
