/*
 * Runs the queries of the bundle "sb" against the seeded tables. It covers choice criteria joined
 * by AND and OR in nested groups, constant values, static conditions and row limits, and ordering,
 * grouping, paging, totals and report rows. It also covers set-based UPDATE and DELETE driven by a
 * selection, the key-value functions with their parent chains, and a selection written to XML and
 * read back. The helpers build selections from choice objects and turn a query result into one
 * column's values in result order. The assertions compare those values with the ids and values of
 * the five fixture customers. Every test seeds SB_CUSTOMER first, because some of them update or
 * delete rows.
 */
package de.selnotec.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import de.selnotec.sql.Sb.Customer;
import de.selnotec.sql.bundle.FunctionException;
import de.selnotec.sql.bundle.SQLChoiceObject;
import de.selnotec.sql.bundle.SQLFunction;
import de.selnotec.sql.bundle.SQLQuery;
import de.selnotec.sql.bundle.SQLQueryValue;
import de.selnotec.sql.bundle.SQLSelectedObject;
import de.selnotec.sql.bundle.SQLSelection;
import de.selnotec.sql.bundle.SQLSelectionHandler;
import de.selnotec.sql.bundle.SQLUpdateObject;
import de.selnotec.sql.bundle.SQLValueObject;
import de.selnotec.sql.bundle.basic.DefaultDBSpecifics;
import de.selnotec.sql.bundle.basic.DefaultSQLChoiceObject;
import de.selnotec.sql.bundle.basic.DefaultSQLOrderByObject;
import de.selnotec.sql.bundle.basic.DefaultSQLSelectedObject;
import de.selnotec.sql.bundle.basic.DefaultSQLSelection;
import de.selnotec.sql.bundle.basic.DefaultSQLUpdateObject;
import de.selnotec.sql.container.Container;
import de.selnotec.sql.container.ReportContainer;
import de.selnotec.util.NormalizedDate;

/** Queries: criteria and limits, order, groups, pages, totals and reports, set-based update and delete, functions, and selections as XML. */
class QueryTest {

	/**
	 * Each call asks the shared bundle for the query again, always with the empty table space of
	 * Sb.DBS.
	 */
	static SQLQuery query(String name) throws Exception {
		return Sb.bundle().getSQLQuery(name, Sb.DBS);
	}

	/**
	 * The connection argument tells how this criterion is joined to the ones before it, AND or OR.
	 */
	static DefaultSQLSelectedObject choice(String field, int searchType, Object value, int connection) throws Exception {
		DefaultSQLChoiceObject c = new DefaultSQLChoiceObject(field, searchType);
		c.setValue(value);
		return new DefaultSQLSelectedObject(c, connection);
	}

	static DefaultSQLSelection where(DefaultSQLSelectedObject... objects) {
		DefaultSQLSelection sel = new DefaultSQLSelection();
		for (DefaultSQLSelectedObject o : objects)
			sel.addSQLSelectedObject(o);
		return sel;
	}

	/**
	 * Customer rows are read by field name; any other container, such as a report row, is read at
	 * the position that the result's description gives for the field.
	 */
	static List<Object> column(SQLQueryValue value, String field) {
		List<Object> ids = new ArrayList<>();
		for (Iterator it = value.getValue().iterator(); it.hasNext();) {
			Container c = (Container) it.next();
			ids.add(c instanceof Customer ? ((Customer) c).get(field) : c.getValue(value.getContainerDescription().getColumnPosition(field)));
		}
		return ids;
	}

	/**
	 * Shortcut for the id column of a query run with a selection.
	 */
	static List<Object> ids(Connection con, String query, SQLSelection sel) throws Exception {
		return column(query(query).getSQLQueryValue(con, sel), "id");
	}

	@Test
	void criteriaConstantsStaticValuesAndLimit() throws Exception {
		try (Connection con = Sb.connect()) {
			Sb.seed(con);
			// high becomes one group: score >= 60 OR born before 1979 or with no birth date.
			DefaultSQLSelectedObject high = choice("score", SQLChoiceObject.EXACT_GREATER_AND_EQUAL, 60, SQLSelectedObject.AND);
			high.addSQLSelectedObject(choice("born", SQLChoiceObject.EXACT_LESS_OR_NULL, NormalizedDate.getInstance(Sb.date("01.01.1979")), SQLSelectedObject.OR));
			DefaultSQLSelection sel = where(choice("name", SQLChoiceObject.FULLTEXT, "a", SQLSelectedObject.AND), high);
			// Of the names containing an a (customers 1, 3, 4 and 5), customer 1 fails the group
			// with score 50 and born 1980. Customers 3 and 5 pass on a null birth date, and 4 on
			// score 90; customer 2 has no a in its name.
			assertEquals(List.of(3, 4, 5), ids(con, "customers", sel));
			// Adding the KINDS constant narrows the same selection to kind VIP, which leaves
			// customer 4; getRowCount counts the same rows.
			sel.addConstantValue("KINDS", "VIP");
			assertEquals(List.of(4), ids(con, "customers", sel));
			assertEquals(1, query("customers").getRowCount(con, sel));

			DefaultSQLChoiceObject between = new DefaultSQLChoiceObject("score", SQLChoiceObject.BETWEEN);
			between.setLowerValue(40);
			between.setUpperValue(80);
			// Scores 50 and 70 lie between 40 and 80, so customers 1 and 2 match.
			assertEquals(List.of(1, 2), ids(con, "customers", where(new DefaultSQLSelectedObject(between))));
			// The search from the start ignores case here, so "da" matches a name beginning with
			// D.
			assertEquals(List.of(4), ids(con, "customers", where(choice("name", SQLChoiceObject.FULLTEXT_FROM_START, "da", SQLSelectedObject.AND))));
			// The case-sensitive search finds nothing, because customer 4's name starts with an
			// upper-case D.
			assertEquals(List.of(), ids(con, "customers", where(choice("name", SQLChoiceObject.FULLTEXT_CASESENSITIVE, "da", SQLSelectedObject.AND))));
			// countryName is a joined column: Germany has cities 100 and 101, where customers 1
			// and 2 live.
			assertEquals(List.of(1, 2), ids(con, "customers", where(choice("countryName", SQLChoiceObject.EXACT_EQUAL, "Germany", SQLSelectedObject.AND))));
			// Unequal to VIP or null matches customers 1 and 3 (STD) and customer 5, whose kind is
			// null.
			assertEquals(3, query("customers").getRowCount(con, where(choice("kind", SQLChoiceObject.EXACT_UNEQUAL_OR_NULL, "VIP", SQLSelectedObject.AND))));

			// static ACTIVE = 1 and limit 2, i.e. SELECT FIRST 2
			SQLQueryValue top = query("topActive").getSQLQueryValue(con, new DefaultSQLSelection(), 0, 10);
			// The active customers are 1, 3 and 4; the limit keeps the first two although the page
			// asked for 10 rows.
			assertEquals(List.of(1, 3), column(top, "id"));
			assertTrue(top.isLimited());
			// The row count ignores the limit and counts all three active customers.
			assertEquals(3, query("topActive").getRowCount(con, new DefaultSQLSelection()));

			// a second caller's table space does not reach a query already handed out
			SQLQuery plain = query("customers");
			Sb.bundle().getSQLQuery("customers", new DefaultDBSpecifics("OTHER."));
			// sel still carries KINDS = VIP, and plain still reads the unprefixed SB_CUSTOMER.
			assertEquals(List.of(4), column(plain.getSQLQueryValue(con, sel), "id"));
		}
	}

	@Test
	void orderGroupPagingTotalsAndReports() throws Exception {
		try (Connection con = Sb.connect()) {
			Sb.seed(con);
			DefaultSQLSelection byScore = new DefaultSQLSelection();
			byScore.addSelectedColumn("name");
			byScore.addSelectedColumn("score");
			byScore.addSelectedColumn("balance");
			byScore.addSelectedColumn("cityName");
			byScore.addOrderByColumn(new DefaultSQLOrderByObject("score", false));
			// Descending by score gives 90, 70, 50, 30, with customer 5's null last.
			assertEquals(List.of(4, 2, 1, 3, 5), ids(con, "customers", byScore));
			// The first number is a row offset: starting at row 1 with size 2 returns rows 1 and 2
			// of the order above, customers 2 and 1.
			SQLQueryValue page = query("customers").getSQLQueryValue(con, byScore, 1, 2);
			assertEquals(List.of("Bernd", "Anna"), column(page, "name"));
			assertEquals(List.of("Hamburg", "Berlin"), column(page, "cityName"));
			// The total size counts all 5 matching rows, not just the 2 on the page.
			assertEquals(5, page.getTotalSize());
			assertFalse(page.isLastPage());
			// From offset 4 only customer 5 remains, so that page is the last.
			assertTrue(query("customers").getSQLQueryValue(con, byScore, 4, 2).isLastPage());

			DefaultSQLSelection kinds = new DefaultSQLSelection();
			// Without key columns the grouped SELECT holds only kind, so each kind yields one row.
			kinds.setAddKeyColumns(false);
			kinds.addSelectedColumn("kind");
			kinds.addGroupByColumn("kind");
			kinds.addOrderByColumn(new DefaultSQLOrderByObject("kind"));
			// Ascending kind puts customer 5's null group first.
			assertEquals(java.util.Arrays.asList(null, "STD", "VIP"), column(query("customers").getSQLQueryValue(con, kinds), "kind"));

			SQLQueryValue totals = query("customerTotals").getSQLQueryValue(con, byScore);
			assertTrue(totals.isTotal());
			// The totals row follows the five data rows, at index 5, and is marked as not a valid
			// customer.
			Customer sum = (Customer) totals.getValue().get(5);
			assertFalse(sum.isValid());
			// The score total is 50 + 70 + 30 + 90 = 240, with the null left out.
			assertEquals(240, sum.get("score"));
			// 100.50 - 20.00 + 0.00 + 999.99 = 1080.49; compareTo is used so that the scale of the
			// sum does not matter.
			assertEquals(0, new BigDecimal("1080.49").compareTo((BigDecimal) sum.get("balance")));

			// The two flags ask for report rows, which are read by column position.
			SQLQueryValue report = query("customers").getSQLQueryValue(con, byScore, true, true);
			assertTrue(report.isReport());
			ReportContainer first = (ReportContainer) report.getValue().get(0);
			// Report rows keep the descending score order, so the first is customer 4, whose city
			// is Tokyo.
			assertEquals("Daniel", first.getValue(report.getContainerDescription().getColumnPosition("name")));
			assertEquals("Tokyo", first.getValue(report.getContainerDescription().getColumnPosition("cityName")));
		}
	}

	@Test
	void setBasedUpdateAndDeleteUseTheSameCriteria() throws Exception {
		try (Connection con = Sb.connect()) {
			Sb.seed(con);
			DefaultSQLSelection vip = new DefaultSQLSelection();
			vip.addConstantValue("KINDS", "VIP");
			List<SQLUpdateObject> increment = List.of(new DefaultSQLUpdateObject("score", SQLUpdateObject.INCREMENT));
			// The KINDS constant becomes the WHERE condition, and INCREMENT turns into SCORE =
			// SCORE + 1.
			assertEquals("UPDATE SB_CUSTOMER SET SCORE = SCORE + 1 WHERE (KIND = 'VIP')", query("customers").getUpdateSQLStatement(increment, vip).getSQL());
			// Customers 2 and 4 are VIP, so their scores of 70 and 90 become 71 and 91.
			assertEquals(2, query("customers").executeUpdate(con, increment, vip));
			DefaultSQLSelection anna = where(choice("name", SQLChoiceObject.FULLTEXT_FROM_START, "an", SQLSelectedObject.AND));
			// Only customer 1's name starts with an: its score drops from 50 to 49 and its kind
			// becomes GOLD in the same statement.
			assertEquals(1, query("customers").executeUpdate(con, List.of(new DefaultSQLUpdateObject("score", SQLUpdateObject.DECREMENT),
					new DefaultSQLUpdateObject("kind", "GOLD")), anna));
			// The scores above 40 after the updates are 49, 71 and 91; customer 3 has 30 and
			// customer 5 has none.
			assertEquals(List.of(49, 71, 91), column(query("customers").getSQLQueryValue(con, where(choice("score", SQLChoiceObject.EXACT_GREATER, 40, SQLSelectedObject.AND))), "score"));
			assertEquals("GOLD", ((Customer) Sb.bundle().getContainer(con, Sb.customers().get(0), Sb.DBS)).get("kind"));
			Timestamp checked = Timestamp.valueOf("2024-05-01 10:00:00");
			// A value update sets the column to the given Timestamp in both VIP rows.
			assertEquals(2, query("customers").executeUpdate(con, List.of(new DefaultSQLUpdateObject("checked", checked)), vip));
			// Index 3 of the fixture list is customer 4, which serves as the key here.
			assertEquals(checked, ((Customer) Sb.bundle().getContainer(con, Sb.customers().get(3), Sb.DBS)).get("checked"));

			// The delete takes the same KINDS criterion and removes customers 2 and 4.
			assertEquals(2, query("customers").executeDelete(con, vip));
			assertEquals(List.of(1, 3, 5), ids(con, "customers", new DefaultSQLSelection()));
		}
	}

	@Test
	void functionsListKeysWithParentsAndFeedChoiceObjects() throws Exception {
		try (Connection con = Sb.connect(); Statement st = con.createStatement()) {
			Sb.seed(con);
			SQLFunction regions = Sb.bundle().getSQLFunction("regions", Sb.DBS);
			// Values are printed as key=name, and the regions come back with Asia before Europe.
			assertEquals(List.of("2=Asia", "1=Europe"), values(regions.getSQLFunctionValue(st, null, null).getSQLValueObjects()));
			SQLFunction countries = Sb.bundle().getSQLFunction("countries", Sb.DBS);
			// countries depends on regions, so asking without a parent key throws
			// FunctionException.
			assertThrows(FunctionException.class, () -> countries.getSQLFunctionValue(st, null, null));
			// With region 1 the result holds the countries of Europe, each linked back to its
			// parent value.
			List europe = countries.getSQLFunctionValue(st, null, Map.of("regions", 1)).getSQLValueObjects();
			assertEquals(List.of("11=France", "10=Germany"), values(europe));
			assertEquals(1, ((SQLValueObject) europe.get(0)).getSQLParentFunction("regions").getKey());

			SQLFunction cities = Sb.bundle().getSQLFunction("cities", Sb.DBS);
			assertEquals(Set.of("countries"), cities.getParentFunctions());
			// The flattened set adds regions, the parent of countries, to the single direct parent
			// of cities.
			assertEquals(Set.of("countries", "regions"), cities.getParentFunctionsFlattened());
			// With key 101 and both parent keys the result holds only Hamburg, whose label starts
			// with its key.
			List german = cities.getSQLFunctionValue(st, 101, Map.of("countries", 10, "regions", 1)).getSQLValueObjects();
			assertEquals(List.of("101=101: Hamburg"), values(german));
			SQLValueObject hamburg = (SQLValueObject) german.get(0);
			assertEquals(10, hamburg.getSQLParentFunction("countries").getKey());
			// The parent chain runs from city 101 to country 10 to region 1.
			assertEquals(1, hamburg.getSQLParentFunction("countries").getParentFunction("regions").getKey());

			// the value with its parents as search criterion: city = 101 and its country and region
			DefaultSQLSelection inHamburg = where(choice("cityId", SQLChoiceObject.EXACT_EQUAL, hamburg, SQLSelectedObject.AND));
			// Only customer 2 lives in city 101.
			assertEquals(List.of(2), ids(con, "customers", inHamburg));
			// The delete uses the same criterion and removes that single row, which leaves 4.
			assertEquals(1, query("customers").executeDelete(con, inHamburg));
			assertEquals(4, query("customers").getRowCount(con, new DefaultSQLSelection()));
		}
	}

	static List<String> values(List valueObjects) {
		// Formats each value object as its key, '=', and its string form, the shape compared in
		// the function tests.
		List<String> l = new ArrayList<>();
		for (Object o : valueObjects)
			l.add(((SQLValueObject) o).getKey() + "=" + o);
		return l;
	}

	@Test
	void selectionSurvivesXml() throws Exception {
		try (Connection con = Sb.connect(); Statement st = con.createStatement()) {
			Sb.seed(con);
			// The first value of the cities list for country 10 is Berlin, city 100, where
			// customer 1 lives.
			SQLValueObject berlin = (SQLValueObject) Sb.bundle().getSQLFunction("cities", Sb.DBS)
					.getSQLFunctionValue(st, 0, Map.of("countries", 10, "regions", 1)).getSQLValueObjects().get(0);
			DefaultSQLSelection sel = where(choice("cityId", SQLChoiceObject.EXACT_EQUAL, berlin, SQLSelectedObject.AND));
			// young is joined by OR and holds born after 1990 AND name containing dan, which only
			// customer 4 matches.
			DefaultSQLSelectedObject young = choice("born", SQLChoiceObject.EXACT_GREATER, NormalizedDate.getInstance(Sb.date("01.01.1990")), SQLSelectedObject.OR);
			young.addSQLSelectedObject(choice("name", SQLChoiceObject.FULLTEXT, "dan", SQLSelectedObject.AND));
			sel.addSQLSelectedObject(young);
			sel.addSelectedColumn("name");
			sel.addSelectedColumn("score");
			// score is both selected and prohibited, and both lists are checked again after the
			// XML round trip.
			sel.addProhibitedColumn("score");
			sel.addOrderByColumn(new DefaultSQLOrderByObject("name", false));
			sel.addConstantValue("KINDS", "STD");
			sel.addConstantValue("KINDS", "VIP");
			// Customer 1 matches through Berlin and customer 4 through the OR group, in descending
			// name order: 4, then 1.
			assertEquals(List.of(4, 1), ids(con, "customers", sel));

			sel.addSQLSelectedObject(new DefaultSQLSelectedObject()); // without a choice: left out of the XML
			ByteArrayOutputStream xml = new ByteArrayOutputStream();
			// The selection is written as XML into memory and read into a fresh selection below.
			sel.writeToStream(xml);
			DefaultSQLSelection read = new DefaultSQLSelection();
			read.readFromStream(new ByteArrayInputStream(xml.toByteArray()));
			assertEquals(List.of("name", "score"), read.getSelectedColumns());
			assertEquals(List.of("score"), read.getProhibitedColumns());
			// Both values of KINDS are kept, in the order they were added.
			assertEquals(List.of("STD", "VIP"), read.getConstantValues().get("KINDS"));
			assertEquals(List.of(4, 1), ids(con, "customers", read));

			SQLSelectionHandler handler = new SQLSelectionHandler();
			// storeObject turns the selection into bytes and readObject turns them back into an
			// SQLSelection, which must select the same rows.
			SQLSelection again = (SQLSelection) handler.readObject(new ByteArrayInputStream(handler.storeObject(read)));
			assertEquals(List.of(4, 1), ids(con, "customers", again));
		}
	}
}
