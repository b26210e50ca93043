/*
 * Exercises containers against the bundle "sb". It reads, stores, changes, locks, checks and
 * deletes Customer rows by primary key, and it tests the field constraints and validation that the
 * bundle supplies. It also tests reference columns filled from joined tables, binary Doc content,
 * sorting, copying and describing containers, and the table-space prefix on a PeltaNex connection.
 * Most tests reset SB_CUSTOMER with Sb.seed and then address rows through key(int). The counts and
 * values asserted follow from the five customers of Sb.customers().
 */
package de.selnotec.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.junit.jupiter.api.Test;

import de.selnotec.sql.Sb.Customer;
import de.selnotec.sql.Sb.Doc;
import de.selnotec.sql.bundle.ContainerFieldNotFoundException;
import de.selnotec.sql.bundle.SQLBundle;
import de.selnotec.sql.bundle.basic.DefaultDBSpecifics;
import de.selnotec.sql.container.Container;
import de.selnotec.sql.container.ContainerDescription;
import de.selnotec.sql.container.ContainerFactoryManager;
import de.selnotec.sql.container.ContainerValidationException;
import de.selnotec.sql.container.Containers;
import de.selnotec.sql.container.FieldConstraints;
import peltanex.standin.StandInServer;

/** Containers stored, read, changed, locked, checked and deleted, their constraints, binary columns, sorting and copying, and the table-space prefix on PeltaNex. */
class ContainerTest {

	/**
	 * Only the id is set, which is enough for the bundle calls that locate a row by primary key;
	 * the cast is needed because set returns Row.
	 */
	private static Customer key(int id) {
		return (Customer) new Customer().set("id", id);
	}

	@Test
	void containersAreStoredChangedLockedCheckedAndDeletedByPrimaryKey() throws Exception {
		SQLBundle b = Sb.bundle();
		try (Connection con = Sb.connect()) {
			Sb.seed(con);
			// The row comes back as a new container filled from the database, not as the key
			// container passed in.
			Customer anna = (Customer) b.getContainer(con, key(1), Sb.DBS);
			assertEquals("Anna", anna.get("name"));
			// BigDecimal.equals compares scale, so the balance must come back with the two
			// decimals of DECIMAL(12,2).
			assertEquals(new BigDecimal("100.50"), anna.get("balance"));
			assertEquals(Sb.date("01.02.1980"), ((de.selnotec.util.NormalizedDate) anna.get("born")).getDate());
			// ACTIVE is a SMALLINT column but arrives as Boolean, the class the Customer factory
			// declares for active.
			assertEquals(Boolean.TRUE, anna.get("active"));
			anna.set("score", 55).set("kind", "vip");
			// changeContainer returns the number of rows changed, one for a single container.
			assertEquals(1, b.changeContainer(con, anna, Sb.DBS));
			Customer read = (Customer) b.getContainer(con, key(1), Sb.DBS);
			assertEquals(55, read.get("score"));
			assertEquals("VIP", read.get("kind")); // upperCase constraint
			b.lockContainer(con, read, Sb.DBS);
			// checkContainer is true for a stored key; further down it is false for key 1 after
			// its delete and for a container that was never stored.
			assertTrue(b.checkContainer(con, key(5), Sb.DBS));
			// A key with no row yields null rather than an exception.
			assertNull(b.getContainer(con, key(9), Sb.DBS));

			// Only the mandatory name is missing, so validation reports exactly one error, for
			// column name.
			Customer nameless = Sb.customer(6, null, null, 1, null, null, true, null);
			ContainerValidationException e = assertThrows(ContainerValidationException.class, () -> b.storeContainer(con, nameless, Sb.DBS));
			assertEquals(1, e.getErrorCount());
			assertEquals("name", e.getColumnName(0));
			assertEquals(ContainerValidationException.NULL_VALUE_ERROR, e.getErrorCode(0));
			// The failed store inserted nothing, so id 6 still does not exist.
			assertFalse(b.checkContainer(con, nameless, Sb.DBS));

			List<Customer> two = Arrays.asList(Sb.customer(6, "Fritz", 101, 1, "1.00", null, true, "STD"), Sb.customer(7, "Gina", null, 2, null, null, true, "STD"));
			Calendar seen = new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 30, 15);
			two.get(0).set("seen", seen);
			// Overwriting active with null stores NULL, which reads back as null rather than
			// false.
			two.get(1).set("active", null);
			// Storing a list returns the total number of rows stored, here 2.
			assertEquals(2, b.storeContainer(con, two, Sb.DBS));
			// The calendars are compared by getTime, so only the stored instant has to match, not
			// the calendar's other settings.
			assertEquals(seen.getTime(), ((Calendar) ((Customer) b.getContainer(con, key(6), Sb.DBS)).get("seen")).getTime());
			assertNull(((Customer) b.getContainer(con, key(7), Sb.DBS)).get("active"));
			two.forEach(c -> c.set("score", 3));
			// Changing a list likewise returns the summed row count.
			assertEquals(2, b.changeContainer(con, two, Sb.DBS));
			assertEquals(3, ((Customer) b.getContainer(con, key(7), Sb.DBS)).get("score"));
			assertEquals(1, b.deleteContainer(con, key(1), Sb.DBS));
			assertEquals(2, b.deleteContainer(con, two, Sb.DBS));
			assertFalse(b.checkContainer(con, key(1), Sb.DBS));
			// 5 seeded + 2 stored - 1 - 2 deleted leaves 4 rows.
			try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM SB_CUSTOMER")) {
				rs.next();
				assertEquals(4, rs.getInt(1));
			}
		}
	}

	@Test
	void storeStatementIsTextOnly() throws Exception {
		Customer c = Sb.customer(8, "Hanna O'Hara", 100, 5, "12.30", "24.12.1999", true, "std");
		// storeContainerStatement only renders the INSERT and does not run it, which the
		// checkContainer call at the end confirms for id 8.
		String sql = Sb.bundle().storeContainerStatement(c, Sb.DBS);
		assertTrue(sql.startsWith("INSERT INTO SB_CUSTOMER ("), sql);
		// The quote in the name is doubled, kind std is upper-cased by its constraint, born is
		// rendered as dd.MM.yyyy and balance keeps two decimals.
		for (String part : new String[] { "'Hanna O''Hara'", "'STD'", "'24.12.1999'", "12.30", "NAME", "BORN" })
			assertTrue(sql.contains(part), part + " in " + sql);
		assertFalse(sql.contains("UPPER"), sql); // formatted attributes are read-only
		try (Connection con = Sb.connect()) {
			assertFalse(Sb.bundle().checkContainer(con, c, Sb.DBS));
		}
	}

	@Test
	void readingJoinsTheReferenceEntities() throws Exception {
		try (Connection con = Sb.connect()) {
			Sb.seed(con);
			Customer anna = (Customer) Sb.bundle().getContainer(con, key(1), Sb.DBS);
			// nameUpper, cityName and countryName are filled on reading: cityName from city 100
			// and countryName from that city's country 10.
			assertEquals(List.of("ANNA", "Berlin", "Germany"), List.of(anna.get("nameUpper"), anna.get("cityName"), anna.get("countryName")));
			// The list names prohibited columns: cityName is left unread, while countryName is
			// still filled.
			Customer daniel = (Customer) Sb.bundle().getContainer(con, key(4), Arrays.asList("cityName"), Sb.DBS);
			assertNull(daniel.get("cityName")); // prohibited column
			assertEquals("Japan", daniel.get("countryName"));
			// Customer 5 has no city, so its joined city name is null; its score is null as
			// stored.
			Customer eva = (Customer) Sb.bundle().getContainer(con, key(5), Sb.DBS);
			assertNull(eva.get("cityName"));
			assertNull(eva.get("score"));
		}
	}

	@Test
	void fieldConstraintsComeFromTheBundle() throws Exception {
		SQLBundle b = Sb.bundle();
		String cls = Customer.class.getName();
		// The constraints for name are looked up by class name and field name.
		FieldConstraints name = b.getContainerFieldConstraints(cls, "name");
		assertTrue(name.isMandatory());
		assertEquals(2, name.getMinCharacters());
		assertEquals(40, name.getMaxCharacters());
		FieldConstraints score = ContainerFactoryManager.getFieldConstraints(Customer.class, "score");
		// The default, minimum and maximum of score are also reached through
		// ContainerFactoryManager, because Sb.bundle() installed the bundle as its constraints
		// loader.
		assertEquals(List.of(10, 0, 1000), Arrays.asList(score.getDefaultValue(), score.getMinValue(), score.getMaxValue()));
		// A field without its own function reports the default SQL function; cityId names the
		// bundle function cities.
		assertEquals(FieldConstraints.getDefaultSQLFunction(), score.getSQLFunction());
		assertEquals("cities", b.getContainerFieldConstraints(cls, "cityId").getSQLFunction());
		// There is one constraint per column of CustomerFactory, which declares 13 columns.
		assertEquals(13, b.getContainerFieldConstraints(cls).length);
		assertThrows(ContainerFieldNotFoundException.class, () -> b.getContainerFieldConstraints(cls, "nosuch"));

		// Four fields break their rules. Name 'X' has 1 character against a minimum of 2, score
		// 5000 exceeds the maximum of 1000, balance has nine digits before the point, and kind has
		// 12 characters for a VARCHAR(10) column.
		Customer bad = Sb.customer(9, "X", null, 5000, "123456789", null, true, "abcdefghijkl");
		ContainerValidationException e = assertThrows(ContainerValidationException.class,
				() -> ContainerFactoryManager.getContainerFactory(Customer.class).validateContainer(bad));
		List<String> errors = new ArrayList<>();
		for (int i = 0; i < e.getErrorCount(); i++)
			errors.add(e.getColumnName(i) + ":" + e.getErrorCode(i));
		// The errors follow the factory's column order (name, score, balance, kind), each paired
		// with its error code.
		assertEquals(List.of("name:3", "score:4", "balance:6", "kind:2"), errors);
		// seven digits before the point, the sign not counted
		ContainerFactoryManager.getContainerFactory(Customer.class).validateContainer(Sb.customer(9, "Xaver", null, 5, "-1234567.50", null, true, "STD"));
	}

	/** The table-space prefix on the insert and the read after it, on PeltaNex, which has schemas. */
	@Test
	void storeAndGetTakeTheTableSpacePrefix() throws Exception {
		// The trailing dot belongs to the prefix, which is placed directly in front of the table
		// name.
		DefaultDBSpecifics bks = new DefaultDBSpecifics("BKS.");
		// Loading the driver wrapper before DriverManager.getConnection lets it register for
		// jdbc:peltanex URLs, following the usual JDBC driver convention.
		Class.forName("de.selnotec.sql.driver.PeltanexDriverWrapper");
		// The server is started with port 0 and the connection uses the port it reports; both are
		// closed at the end of the try block.
		try (StandInServer server = new StandInServer(0).start();
				Connection con = DriverManager.getConnection("jdbc:peltanex://localhost:" + server.getPort() + "/SB", "NDAT", "")) {
			try (Statement st = con.createStatement()) {
				// The schema BKS and its SB_DOC table must exist before an insert with the BKS.
				// prefix can succeed.
				st.execute("CREATE SCHEMA BKS");
				st.execute("CREATE TABLE BKS.SB_DOC (ID INTEGER NOT NULL PRIMARY KEY, TITLE VARCHAR(40), CONTENT BLOB)");
			}
			Doc doc = new Doc();
			doc.set("id", 1).set("title", "prefixed").set("content", new byte[] { 1, 2, 3 });
			assertEquals(1, Sb.bundle().storeContainer(con, doc, bks));
			// Reading with the same prefix finds the row; value 1 is title.
			assertEquals("prefixed", Sb.bundle().getContainer(con, doc, bks).getValue(1));
			Doc empty = new Doc();
			empty.set("id", 2).set("title", "none");
			assertEquals(1, Sb.bundle().storeContainer(con, empty, bks));
			// A Doc stored without content reads back null in column 2.
			assertNull(Sb.bundle().getContainer(con, empty, bks).getValue(2));
		}
	}

	@Test
	void binaryColumnsGoThroughTheClassMapping() throws Exception {
		SQLBundle b = Sb.bundle();
		// The 70000 bytes come from a Random with a fixed seed, so the content is the same on
		// every run.
		byte[] bytes = new byte[70000];
		new Random(5).nextBytes(bytes);
		try (Connection con = Sb.connect()) {
			Sb.seed(con);
			Doc doc = new Doc();
			doc.set("id", 1).set("title", "random").set("content", bytes);
			assertEquals(1, b.storeContainer(con, doc, Sb.DBS));
			Doc empty = new Doc();
			empty.set("id", 2).set("title", "none");
			b.storeContainer(con, empty, Sb.DBS);
			// Column 2 of Doc is content, declared as a byte array by DocFactory.
			assertArrayEquals(bytes, (byte[]) b.getContainer(con, doc, Sb.DBS).getValue(2));
			assertNull(b.getContainer(con, empty, Sb.DBS).getValue(2));
			doc.set("content", new byte[] { 1, 2, 3 });
			// Changing the content replaces the stored bytes completely, even when the new content
			// is shorter.
			b.changeContainer(con, doc, Sb.DBS);
			assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) b.getContainer(con, doc, Sb.DBS).getValue(2));
		}
	}

	@Test
	void containersSortCopyAndDescribe() throws Exception {
		List<Container> list = new ArrayList<>(Sb.customers());
		// Column 1 is name, and false sorts it descending.
		Containers.sort(list, 1, false, Locale.GERMAN);
		assertEquals(List.of("Eva", "Daniel", "Carla", "Bernd", "Anna"), list.stream().map(c -> ((Customer) c).get("name")).toList());
		Containers.sort(list, 3, true, Locale.GERMAN); // nulls first
		// Column 3 is score, sorted ascending: customer 5's null comes first, then 30, 50, 70 and
		// 90, which gives ids 5, 3, 1, 2, 4.
		assertEquals(List.of(5, 3, 1, 2, 4), list.stream().map(c -> ((Customer) c).get("id")).toList());

		Customer anna = Sb.customers().get(0);
		// The marking is carried into the copy along with the values.
		anna.setMarking(7);
		Customer copy = (Customer) anna.getCopy();
		copy.set("name", "Anne");
		assertEquals("Anna", anna.get("name"));
		assertEquals(7, copy.getMarking());
		// born is copied into a new NormalizedDate object that is equal to the original.
		assertNotSame(anna.get("born"), copy.get("born"));
		assertEquals(anna.get("born"), copy.get("born"));

		// The description covers columns 1, 0 and 4 in that order, so its position 0 is name, 1 is
		// id and 2 is balance.
		ContainerDescription d = ContainerFactoryManager.getContainerFactory(Customer.class).getContainerDescription(new int[] { 1, 0, 4 }, 2);
		assertEquals(List.of("name", "id", "balance"), List.of(d.getColumnName(0), d.getColumnName(1), d.getColumnName(2)));
		assertEquals(BigDecimal.class, d.getColumnClass(2));
		assertEquals("Anna", d.getValue(anna, 0));
		assertEquals(Customer.class, d.getContainerClass());
	}
}
