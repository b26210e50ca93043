/*
 * Runs one pass through the bundle "items" over a single JDBC connection. It creates SBX_ITEM if
 * it is absent and clears it, then stores three items. It reads one back and changes its stock,
 * and tries to store an item without a name. Finally it selects items priced under 1.00 and
 * deletes the stored items. Arguments that are left out fall back to the defaults in main. The
 * connection is closed by try-with-resources at the end.
 */
package examples.sqlbundle;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import de.selnotec.sql.bundle.DBSpecifics;
import de.selnotec.sql.bundle.SQLBundle;
import de.selnotec.sql.bundle.SQLBundleManager;
import de.selnotec.sql.bundle.SQLChoiceObject;
import de.selnotec.sql.bundle.SQLQuery;
import de.selnotec.sql.bundle.SQLQueryValue;
import de.selnotec.sql.bundle.SQLSelectedObject;
import de.selnotec.sql.bundle.basic.DefaultDBSpecifics;
import de.selnotec.sql.bundle.basic.DefaultSQLChoiceObject;
import de.selnotec.sql.bundle.basic.DefaultSQLSelectedObject;
import de.selnotec.sql.bundle.basic.DefaultSQLSelection;
import de.selnotec.sql.container.ContainerFactoryManager;
import de.selnotec.sql.container.ContainerValidationException;

/**
 * Stores, reads, queries and deletes a few rows of SBX_ITEM through the SQL bundle "items".
 * Arguments (all optional): JDBC URL, user, password, manager configuration.
 */
public class SqlBundleExample {

	public static void main(String[] args) throws Exception {
		String url = args.length > 0 ? args[0] : "jdbc:firebirdsql://localhost/dbscript_test";
		String user = args.length > 1 ? args[1] : "SYSDBA";
		String password = args.length > 2 ? args[2] : "masterkey";
		String config = args.length > 3 ? args[3] : "examples/sqlbundle/sqlbundles.xml";

		// The bundle is loaded first because it is then passed in as the constraints loader.
		SQLBundle bundle = SQLBundleManager.getSQLBundle(config, "items");
		// validation of Item takes the field constraints from the bundle
		ContainerFactoryManager.setPackageConstraintsLoader("examples.sqlbundle", bundle);
		// One DBSpecifics instance serves every bundle call below.
		DBSpecifics dbs = new DefaultDBSpecifics("");

		try (Connection con = DriverManager.getConnection(url, user, password)) {
			// Null catalog and schema patterns let the table be found in any schema. If no row
			// comes back, the table is created from the bundle statement "createItemTable".
			try (ResultSet rs = con.getMetaData().getTables(null, null, "SBX_ITEM", null)) {
				if (!rs.next()) {
					try (Statement stmt = con.createStatement()) {
						stmt.execute(bundle.getSQLStatement("createItemTable", dbs).getSQL());
					}
				}
			}
			SQLQuery items = bundle.getSQLQuery("items", dbs);
			items.executeDelete(con, new DefaultSQLSelection()); // leftovers of an aborted run

			List<Item> stock = Arrays.asList(new Item(1, "Apple", new BigDecimal("0.40"), 120),
					new Item(2, "Pear", new BigDecimal("0.65"), 80), new Item(3, "Melon", new BigDecimal("2.90"), 12));
			System.out.println("stored: " + bundle.storeContainer(con, stock, dbs));

			// The probe item carries only id 2, with a null name and price; the full pear comes
			// back from getContainer.
			Item pear = (Item) bundle.getContainer(con, new Item(2, null, null, 0), dbs);
			// Pear starts with 80 in stock, so it is left with 50. The changeContainer and the
			// following getContainer then show that value.
			pear.setStock(pear.getStock() - 30);
			bundle.changeContainer(con, pear, dbs);
			System.out.println("read:   " + bundle.getContainer(con, pear, dbs));

			try {
				// Item 4 has a null name. A ContainerValidationException from the constraints is
				// caught and only its message is printed.
				bundle.storeContainer(con, new Item(4, null, BigDecimal.ONE, 1), dbs);
			} catch (ContainerValidationException e) {
				System.out.println("rejected: " + e.getMessage().trim());
			}

			DefaultSQLSelection cheap = new DefaultSQLSelection();
			// The condition compares price with 1.00 using EXACT_LESS. Of the stored rows, Apple
			// at 0.40 and Pear at 0.65 lie below 1.00, while Melon at 2.90 does not.
			DefaultSQLChoiceObject price = new DefaultSQLChoiceObject("price", SQLChoiceObject.EXACT_LESS);
			price.setValue(new BigDecimal("1.00"));
			cheap.addSQLSelectedObject(new DefaultSQLSelectedObject(price, SQLSelectedObject.AND));
			SQLQueryValue found = items.getSQLQueryValue(con, cheap);
			System.out.println("under 1.00: " + found.getTotalSize());
			for (Iterator it = found.getValue().iterator(); it.hasNext();)
				System.out.println("  " + it.next());

			// Deletes the same three items that were stored from the list stock.
			System.out.println("deleted: " + bundle.deleteContainer(con, stock, dbs));
		}
	}
}
