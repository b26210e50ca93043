/*
 * Checks the SQL bundle layer against the Sb fixture. It covers loading bundles from one
 * configuration by class-path resource and by URI, filling named statements and rendering their
 * SQL, mapping JDBC column types to Java classes, and listing what a bundle contains. It also
 * covers the rules that differ between the Firebird, Oracle and DBase handlers, and a bundle sent
 * through Java serialization. Each test calls Sb.bundle(), whose first call recreates the SB_
 * tables and loads "sb", so no test depends on another having run first. Tests that read rows call
 * Sb.seed first, which resets SB_CUSTOMER to the five fixture customers.
 */
package de.selnotec.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import de.selnotec.sql.bundle.BundleNotFoundException;
import de.selnotec.sql.bundle.ConstantNotFoundException;
import de.selnotec.sql.bundle.ContainerNotFoundException;
import de.selnotec.sql.bundle.FunctionNotFoundException;
import de.selnotec.sql.bundle.MappingNotFoundException;
import de.selnotec.sql.bundle.ParameterNotFoundException;
import de.selnotec.sql.bundle.QueryNotFoundException;
import de.selnotec.sql.bundle.SQLBundle;
import de.selnotec.sql.bundle.SQLBundleManager;
import de.selnotec.sql.bundle.SQLStatement;
import de.selnotec.sql.bundle.StatementNotFoundException;
import de.selnotec.sql.bundle.StatementUndefinedException;
import de.selnotec.sql.bundle.basic.DefaultDBSpecifics;
import de.selnotec.sql.bundle.basic.DefaultSQLSelection;
import de.selnotec.sql.bundle.basic.db.DBase;
import de.selnotec.sql.bundle.basic.db.Firebird;
import de.selnotec.sql.bundle.basic.db.Oracle;
import de.selnotec.util.NormalizedDate;

/** Bundles loaded by class path and URI, named statements, type mapping, introspection, the handler rules and a serialized bundle. */
class BundleTest {

	@Test
	void managerLoadsNamedBundlesByClassPathAndUri() throws Exception {
		// Called only for its side effect: the tables exist and the bundle "sb" is loaded before
		// the manager is asked for the names in the configuration.
		Sb.bundle();
		// The names are collected into a set, so the check below ignores their order and would
		// hide a repeated name.
		Set<Object> names = new HashSet<>();
		for (Iterator it = SQLBundleManager.bundleNames(Sb.CONFIG); it.hasNext();)
			names.add(it.next());
		// All four bundles declared in the configuration are expected, no more and no fewer.
		assertEquals(Set.of("sb", "sbDbase", "sbOracle", "sbIso"), names);
		// The class-path resource is turned into a URL string, so the same file is loaded a second
		// time by URI; equal query names show that both routes read the same definition.
		String uri = getClass().getClassLoader().getResource(Sb.CONFIG).toString();
		SQLBundle byUri = SQLBundleManager.getSQLBundle(uri, "sb");
		assertEquals(Sb.bundle().queryNames(), byUri.queryNames());
		// An unknown bundle name in a known configuration fails with BundleNotFoundException
		// instead of returning null.
		assertThrows(BundleNotFoundException.class, () -> SQLBundleManager.getSQLBundle(Sb.CONFIG, "nosuch"));
	}

	@Test
	void namedStatementTakesAliasesConstantsParametersAndTableSpace() throws Exception {
		SQLBundle bundle = Sb.bundle();
		SQLStatement stmt = bundle.getSQLStatement("customersByKind", Sb.DBS);
		// Before its parameters are filled the statement cannot render SQL and throws
		// StatementUndefinedException.
		assertThrows(StatementUndefinedException.class, stmt::getSQL);
		stmt.setString("kind", "STD");
		stmt.setDate("born", Sb.date("01.01.1990"));
		// Parameters can be set by name or by index; index 0 fills the SCORE bound, which gives
		// 'SCORE >= 40' in the text below.
		stmt.setInt(0, 40);
		// Setting a name the statement does not declare throws ParameterNotFoundException and
		// leaves the other values in place.
		assertThrows(ParameterNotFoundException.class, () -> stmt.setInt("nosuch", 1));
		// The expected text shows how values are rendered: strings and dates quoted, the ACTIVE
		// constant inlined as 1, numbers bare, and no prefix from the empty table space of Sb.DBS.
		// Of the seeded rows only customer 1 passes (kind STD, born 1980, score 50); customer 3 is
		// excluded by its score of 30.
		assertEquals("SELECT ID, NAME FROM SB_CUSTOMER WHERE KIND = 'STD' AND ACTIVE = 1 AND BORN < '01.01.1990' AND SCORE >= 40 ORDER BY ID", stmt.getSQL());
		try (Connection con = Sb.connect(); Statement st = con.createStatement()) {
			Sb.seed(con);
			ResultSet rs = st.executeQuery(stmt.getSQL());
			assertTrue(rs.next());
			assertEquals("Anna", rs.getString(2));
			assertFalse(rs.next());
		}
		// A table space given as " OTHER. " shows up as OTHER.SB_CUSTOMER, so the blanks around
		// the prefix are dropped before it is used.
		SQLStatement prefixed = bundle.getSQLStatement("customersByKind", new DefaultDBSpecifics(" OTHER. "));
		// The quote inside the value is doubled in the SQL, as the expected 'O''Neil' shows, and
		// setNull renders the bare word null.
		prefixed.setString("kind", "O'Neil");
		prefixed.setNull("born");
		prefixed.setBigDecimal(0, new BigDecimal("1.5"));
		assertEquals("SELECT ID, NAME FROM OTHER.SB_CUSTOMER WHERE KIND = 'O''Neil' AND ACTIVE = 1 AND BORN < null AND SCORE >= 1.5 ORDER BY ID", prefixed.getSQL());
	}

	@Test
	void jdbcTypesMapToJavaClasses() throws Exception {
		SQLBundle bundle = Sb.bundle();
		List<Class> classes = new ArrayList<>();
		try (Connection con = Sb.connect(); Statement st = con.createStatement()) {
			// The SELECT is run only to obtain column metadata; no rows are needed for it.
			ResultSetMetaData md = st.executeQuery("SELECT ID, NAME, BALANCE, BORN, ACTIVE, SEEN FROM SB_CUSTOMER").getMetaData();
			for (int i = 1; i <= md.getColumnCount(); i++)
				classes.add(bundle.getTypeMapping(md.getColumnType(i)));
		}
		// Each column's JDBC type maps to one class: ACTIVE, a SMALLINT, maps to Integer, BORN
		// (DATE) to NormalizedDate and SEEN (TIMESTAMP) to Calendar.
		assertEquals(List.of(Integer.class, String.class, BigDecimal.class, NormalizedDate.class, Integer.class, java.util.Calendar.class), classes);
		assertEquals(Boolean.class, bundle.getTypeMapping(Types.BIT));
		// A type the bundle has no class for, BLOB here, throws MappingNotFoundException.
		assertThrows(MappingNotFoundException.class, () -> bundle.getTypeMapping(Types.BLOB));
	}

	@Test
	void introspectionNamesTheBundleContents() throws Exception {
		SQLBundle bundle = Sb.bundle();
		assertEquals(Set.of("customersByKind", "seenAfter", "regionList", "countryList", "cityList"), bundle.statementNames());
		assertEquals(Set.of("customers", "customerTotals", "topActive"), bundle.queryNames());
		assertEquals(Set.of("regions", "countries", "cities"), bundle.functionNames());
		assertEquals(Set.of("ACTIVE", "MAXSCORE"), bundle.constantNames());
		// Constants come back as strings, even numeric ones such as MAXSCORE.
		assertEquals("1000", bundle.getConstant("MAXSCORE"));
		// Container classes are keyed by their fully qualified class names, the same key that
		// attributeNames takes.
		assertEquals(Set.of(Sb.Customer.class.getName(), Sb.Doc.class.getName()), bundle.containerClassnames());
		assertEquals(Set.of("id", "title", "content"), bundle.attributeNames(Sb.Doc.class.getName()));
		assertThrows(ConstantNotFoundException.class, () -> bundle.getConstant("NOSUCH"));
		assertThrows(StatementNotFoundException.class, () -> bundle.getSQLStatement("nosuch", Sb.DBS));
		assertThrows(QueryNotFoundException.class, () -> bundle.getSQLQuery("nosuch", Sb.DBS));
		assertThrows(FunctionNotFoundException.class, () -> bundle.getSQLFunction("nosuch", Sb.DBS));
		assertThrows(ContainerNotFoundException.class, () -> bundle.attributeNames("no.Such"));
	}

	@Test
	void handlersDifferOnlyInTheirRules() throws Exception {
		// FIRST n ends with a blank so it can be placed directly before the column list; with the
		// first argument true the Firebird handler adds nothing.
		assertEquals("FIRST 20 ", new Firebird().limitSelection(false, 20));
		assertEquals("", new Firebird().limitSelection(true, 20));
		StringBuffer where = new StringBuffer("A = 1");
		// Oracle limits rows in the WHERE clause: a non-empty clause is wrapped in parentheses
		// before ROWNUM is ANDed to it.
		new Oracle().limitWhereClause(where, false, 50);
		assertEquals("(A = 1) AND ROWNUM <= 50", where.toString());
		where = new StringBuffer();
		new Oracle().limitWhereClause(where, false, 50);
		// An empty clause receives only the condition, with a leading blank.
		assertEquals(" ROWNUM <= 50", where.toString());
		assertFalse(new DBase().isOrderByEnabled());
		// the same query: ORDER BY on Firebird, none on DBase
		String firebird = Sb.bundle().getSQLQuery("customers", Sb.DBS).getSQLStatement(new DefaultSQLSelection()).getSQL();
		// Both texts come from the same query definition; only the bundle, and with it the
		// handler, differs.
		String dbase = SQLBundleManager.getSQLBundle(Sb.CONFIG, "sbDbase").getSQLQuery("customers", Sb.DBS).getSQLStatement(new DefaultSQLSelection()).getSQL();
		assertTrue(firebird.endsWith(" ORDER BY a0.ID ASC"), firebird);
		// Cutting the Firebird text at ORDER BY must leave exactly the DBase text, so for this
		// query the two handlers differ in nothing else.
		assertEquals(firebird.substring(0, firebird.indexOf(" ORDER BY")), dbase);
		// Oracle inserts an empty blob, its content written after the insert; Generic a parameter
		Sb.Doc doc = new Sb.Doc();
		doc.set("id", 1).set("content", new byte[] { 1 });
		// The Oracle bundle writes empty_blob() in place of the byte content, and the unset title
		// is rendered as null.
		assertEquals("INSERT INTO SB_DOC (ID,TITLE,CONTENT) VALUES (1,null,empty_blob())",
				SQLBundleManager.getSQLBundle(Sb.CONFIG, "sbOracle").storeContainerStatement(doc, Sb.DBS));
	}

	@Test
	void serializedBundleKeepsItsSettings() throws Exception {
		Sb.bundle();
		// "sbIso" is fetched after "sb" from the same configuration, so the tables already exist.
		SQLBundle iso = SQLBundleManager.getSQLBundle(Sb.CONFIG, "sbIso");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(iso);
		}
		// The copy is rebuilt only from the serialized bytes, so everything it needs to render SQL
		// must have been written with it.
		SQLBundle copy = (SQLBundle) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		// The original and the copy go through the same check, so the date-time format of "sbIso"
		// must survive serialization.
		for (SQLBundle b : new SQLBundle[] { iso, copy }) {
			SQLStatement stmt = b.getSQLStatement("seenAfter", Sb.DBS);
			// GregorianCalendar months start at 0, so month 1 is February, which gives 2001-02-03
			// in the expected literal.
			stmt.setCalendar("seen", new GregorianCalendar(2001, 1, 3, 4, 5, 6));
			assertEquals("SELECT COUNT(*) FROM SB_CUSTOMER WHERE SEEN > '2001-02-03 04:05:06'", stmt.getSQL());
		}
		assertEquals(iso.queryNames(), copy.queryNames());
	}
}
