package de.selnotec.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import examples.sqlbundle.SqlBundleExample;
import peltanex.standin.StandInServer;

/** The SQL bundle example with the Peltanex handler on a PeltaNex connection (the stand-in server). */
class PeltanexBundleTest {

	@Test
	void exampleStoresReadsChangesQueriesAndDeletesOnPeltanex() throws Exception {
		Class.forName("de.selnotec.sql.driver.PeltanexDriverWrapper");
		try (StandInServer server = new StandInServer(0).start()) {
			String url = "jdbc:peltanex://localhost:" + server.getPort() + "/D__DISK";
			PrintStream out = System.out;
			ByteArrayOutputStream printed = new ByteArrayOutputStream();
			System.setOut(new PrintStream(printed, true));
			try {
				SqlBundleExample.main(new String[] { url, "NDAT", "", "examples/sqlbundle/peltanex-sqlbundles.xml" });
			} finally {
				System.setOut(out);
			}
			String text = printed.toString();
			assertTrue(text.contains("stored: 3") && text.contains("read:   2 Pear 0.65 (50 in stock)")
					&& text.contains("under 1.00: 2") && text.contains("deleted: 3"), text);
			try (Connection con = DriverManager.getConnection(url, "NDAT", ""); Statement st = con.createStatement();
					ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM SBX_ITEM")) {
				rs.next();
				assertEquals(0, rs.getInt(1));
			}
		}
	}
}
