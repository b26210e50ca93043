/*
 * Provides the shared database fixture of the bundle tests: connections to the Firebird test
 * database, the SB_ tables with their reference rows, the bundle "sb", five customers, and two
 * container classes with their factories. bundle() is the entry point. Its first call drops and
 * recreates the tables, loads the bundle and installs it as the constraints loader, so tests call
 * it before relying on the tables or on field constraints. seed() then resets SB_CUSTOMER and
 * SB_DOC and leaves the reference tables as created. Row keeps its values in an array named and
 * typed by a Fields object, which is also the ContainerFactory registered for that container
 * class.
 */
package de.selnotec.sql;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import de.selnotec.sql.bundle.DBSpecifics;
import de.selnotec.sql.bundle.SQLBundle;
import de.selnotec.sql.bundle.SQLBundleManager;
import de.selnotec.sql.bundle.basic.DefaultDBSpecifics;
import de.selnotec.sql.bundle.basic.db.Firebird;
import de.selnotec.sql.container.Container;
import de.selnotec.sql.container.ContainerException;
import de.selnotec.sql.container.ContainerFactory;
import de.selnotec.sql.container.ContainerFactoryManager;
import de.selnotec.util.NormalizedDate;

/**
 * Fixture of the SQL bundle tests: the SB_ tables on the Firebird test database, the bundles of
 * sb-bundles.xml and the containers Customer and Doc with their factories.
 */
public final class Sb {
	static final String URL = "jdbc:firebirdsql://localhost/dbscript_test";
	/**
	 * A class-path resource path, resolved through the class loader; BundleTest also loads it by
	 * URI.
	 */
	static final String CONFIG = "de/selnotec/sql/sb-bundles.xml";
	/**
	 * An empty table-space prefix, so table names are used exactly as written.
	 */
	static final DBSpecifics DBS = new DefaultDBSpecifics("");
	/**
	 * Set once by bundle() and shared by all tests from then on.
	 */
	private static SQLBundle bundle;

	/**
	 * Synchronized, so concurrent first calls cannot recreate the tables twice. If createTables or
	 * loading throws, bundle stays null and the next call tries again.
	 */
	static synchronized SQLBundle bundle() throws Exception {
		if (bundle == null) {
			createTables();
			bundle = SQLBundleManager.getSQLBundle(CONFIG, "sb");
			// From here on, field constraints asked of ContainerFactoryManager come from this
			// bundle.
			ContainerFactoryManager.setConstraintsLoader(bundle);
		}
		return bundle;
	}

	static Connection connect() throws SQLException {
		return DriverManager.getConnection(URL, "SYSDBA", "masterkey");
	}

	/**
	 * Drops and recreates the five SB_ tables and fills the region, country and city rows that
	 * customer reads join to.
	 */
	private static void createTables() throws SQLException {
		try (Connection con = connect(); Statement st = con.createStatement()) {
			// Tables that refer to others are dropped first; a drop that fails, for example
			// because the table is absent, is ignored.
			for (String t : new String[] { "SB_DOC", "SB_CUSTOMER", "SB_CITY", "SB_COUNTRY", "SB_REGION" })
				try { st.execute("DROP TABLE " + t); } catch (SQLException absent) { }
			st.execute("CREATE TABLE SB_REGION (ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(40))");
			st.execute("CREATE TABLE SB_COUNTRY (ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(40), REGION_ID INTEGER)");
			st.execute("CREATE TABLE SB_CITY (ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(40), COUNTRY_ID INTEGER)");
			st.execute("CREATE TABLE SB_CUSTOMER (ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(40), CITY_ID INTEGER,"
					+ " SCORE INTEGER, BALANCE DECIMAL(12,2), BORN DATE, ACTIVE SMALLINT, KIND VARCHAR(10), SEEN TIMESTAMP, CHECKED TIMESTAMP)");
			st.execute("CREATE TABLE SB_DOC (ID INTEGER NOT NULL PRIMARY KEY, TITLE VARCHAR(40), CONTENT BLOB SUB_TYPE 0)");
			// Each row holds the table, id, name and parent id; null marks a row without a parent.
			Object[][] rows = { { "SB_REGION", 1, "Europe", null }, { "SB_REGION", 2, "Asia", null },
					{ "SB_COUNTRY", 10, "Germany", 1 }, { "SB_COUNTRY", 11, "France", 1 }, { "SB_COUNTRY", 20, "Japan", 2 },
					{ "SB_CITY", 100, "Berlin", 10 }, { "SB_CITY", 101, "Hamburg", 10 }, { "SB_CITY", 110, "Paris", 11 },
					{ "SB_CITY", 200, "Tokyo", 20 } };
			for (Object[] r : rows) {
				// Cities keep their parent in COUNTRY_ID and countries in REGION_ID; rows without
				// a parent insert only ID and NAME.
				String sql = r[3] == null ? "INSERT INTO " + r[0] + " (ID, NAME) VALUES (?, ?)"
						: "INSERT INTO " + r[0] + " (ID, NAME, " + (r[0].equals("SB_CITY") ? "COUNTRY_ID" : "REGION_ID") + ") VALUES (?, ?, ?)";
				try (PreparedStatement ps = con.prepareStatement(sql)) {
					// Binding stops at the first null, so a region row binds 2 parameters and the
					// others 3, matching the statement chosen above.
					for (int i = 1; i < r.length && r[i] != null; i++)
						ps.setObject(i, r[i]);
					ps.executeUpdate();
				}
			}
		}
	}

	/** Empties SB_CUSTOMER and SB_DOC and stores the five customers of {@link #customers()}. */
	static void seed(Connection con) throws Exception {
		try (Statement st = con.createStatement()) {
			st.execute("DELETE FROM SB_CUSTOMER");
			st.execute("DELETE FROM SB_DOC");
		}
		// The customers go in through the bundle's container storage rather than plain SQL, so
		// they pass its validation.
		bundle().storeContainer(con, customers(), DBS);
	}

	/**
	 * Each call builds new containers, so tests may change them without affecting each other;
	 * customer 5 has only id and active set.
	 */
	static List<Customer> customers() {
		return Arrays.asList(customer(1, "Anna", 100, 50, "100.50", "01.02.1980", true, "STD"),
				customer(2, "Bernd", 101, 70, "-20.00", "15.06.1975", false, "VIP"),
				customer(3, "Carla", 110, 30, "0.00", null, true, "STD"),
				customer(4, "Daniel", 200, 90, "999.99", "31.12.2000", true, "VIP"),
				customer(5, "Eva", null, null, null, null, false, null));
	}

	/**
	 * Null arguments stay null; balance keeps the scale of its string, and born becomes a
	 * NormalizedDate of the parsed day. Each set checks the value against the column class.
	 */
	static Customer customer(int id, String name, Integer city, Integer score, String balance, String born, boolean active, String kind) {
		Customer c = new Customer();
		c.set("id", id).set("name", name).set("cityId", city).set("score", score).set("active", active).set("kind", kind);
		c.set("balance", balance == null ? null : new BigDecimal(balance));
		c.set("born", born == null ? null : NormalizedDate.getInstance(date(born)));
		return c;
	}

	/**
	 * The pattern is parsed in the default time zone; a string that does not match becomes an
	 * IllegalArgumentException.
	 */
	static java.util.Date date(String ddMMyyyy) {
		try {
			return new SimpleDateFormat("dd.MM.yyyy").parse(ddMMyyyy);
		} catch (java.text.ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** A container whose columns are named and typed by its factory. */
	public abstract static class Row extends Container {
		private final Fields fields;
		private final Object[] values;

		/**
		 * One value slot per column name, all null until set.
		 */
		Row(Fields fields) {
			this.fields = fields;
			this.values = new Object[fields.names.length];
		}

		public int size() { return values.length; }

		public Object getValue(int i) throws ContainerException {
			fields.check(i);
			return values[i];
		}

		public void setValue(int i, Object value) throws ContainerException {
			fields.check(i);
			// Null is accepted for every column; any other value must be an instance of the
			// column's class, for example an Integer for score.
			if (value != null && !fields.classes[i].isInstance(value))
				throw new ContainerException(fields.names[i] + " takes " + fields.classes[i].getName());
			values[i] = value;
		}

		/**
		 * An unknown name gives index -1, which check rejects with a ContainerException.
		 */
		public Object get(String name) { return getValue(fields.getColumnIndex(name)); }

		public Row set(String name, Object value) {
			setValue(fields.getColumnIndex(name), value);
			return this;
		}

		/**
		 * Only the value array is written; the field descriptions come from the subclass
		 * constructor when the container is rebuilt.
		 */
		public void writeContainer(ObjectOutput out) throws IOException { out.writeObject(values); }

		public void readContainer(ObjectInput in) throws IOException, ClassNotFoundException {
			// The array read is copied into the existing one, so it must hold at least as many
			// elements as this container has columns.
			System.arraycopy((Object[]) in.readObject(), 0, values, 0, values.length);
		}

		public String toString() { return Arrays.toString(values); }
	}

	/** Column names and classes of one container class. */
	public abstract static class Fields extends ContainerFactory {
		final Class type;
		final String[] names;
		final Class[] classes;

		Fields(Class type, String[] names, Class[] classes) {
			this.type = type;
			this.names = names;
			this.classes = classes;
		}

		/**
		 * Valid indexes run from 0 to the column count minus one.
		 */
		void check(int i) {
			if (i < 0 || i >= names.length) throw new ContainerException("no column " + i);
		}

		public Class getContainerClass() { return type; }
		public int getColumnCount() { return names.length; }
		public String getColumnName(int i) { check(i); return names[i]; }
		/**
		 * A linear search over the names; it returns -1 when the name is absent.
		 */
		public int getColumnIndex(String name) { return Arrays.asList(names).indexOf(name); }
		public Class getColumnClass(int i) { check(i); return classes[i]; }
	}

	public static class CustomerFactory extends Fields {
		public CustomerFactory() {
			// The order of the names fixes the column indexes used elsewhere, for example 1 for
			// name, 3 for score and 4 for balance.
			super(Customer.class, new String[] { "id", "name", "cityId", "score", "balance", "born", "active", "kind", "seen", "nameUpper", "cityName", "countryName", "checked" },
					new Class[] { Integer.class, String.class, Integer.class, Integer.class, BigDecimal.class, NormalizedDate.class, Boolean.class, String.class,
							Calendar.class, String.class, String.class, String.class, java.sql.Timestamp.class });
		}
	}

	public static class Customer extends Row {
		static { ContainerFactoryManager.registerContainerFactory(new CustomerFactory()); }
		/**
		 * The rows use their own factory instance, while the static block above registers another
		 * with ContainerFactoryManager when the class is initialised.
		 */
		private static final Fields FIELDS = new CustomerFactory();
		public Customer() { super(FIELDS); }
	}

	public static class DocFactory extends Fields {
		public DocFactory() {
			// Column 2 is content, declared as byte[], which the binary tests read by index.
			super(Doc.class, new String[] { "id", "title", "content" }, new Class[] { Integer.class, String.class, byte[].class });
		}
	}

	public static class Doc extends Row {
		static { ContainerFactoryManager.registerContainerFactory(new DocFactory()); }
		private static final Fields FIELDS = new DocFactory();
		public Doc() { super(FIELDS); }
	}

	/** Firebird with ISO date-time literals, which Firebird reads as well. */
	public static class IsoFirebird extends Firebird {
		/**
		 * A new SimpleDateFormat is made on each call, because its instances keep parsing state
		 * and are not safe to share between threads; it renders values such as 2001-02-03
		 * 04:05:06.
		 */
		public DateFormat getDateTimeFormat() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); }
	}
}
