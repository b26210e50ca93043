/*
 * Runs DBScript against a StandInServer started with port 0, using the built-in SilverDAT 1 entry
 * with that server's actual port in its URL. The test connects, runs DDL and queries, generates
 * INSERTs, cancels a second generate and disconnects. try-with-resources closes the server once
 * all steps are done, and the frame is ended after the test.
 */
package tools.dbscript2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JDialog;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import peltanex.standin.StandInServer;

/** DBScript on its built-in "SilverDAT 1" entry, against the PeltaNex stand-in server. */
class PeltanexTest {

  private DBScript f;

  @AfterEach
  void end() {
    Ui.end(f);
  }

  @Test
  void connectsExecutesGeneratesInsertsAndDisconnects() throws Exception {
    try (StandInServer server = new StandInServer(0).start()) {
      // the built-in entry, with the port of this machine's stand-in put into its URL
      f = Ui.start(Ui.home("connectionCount=1\ndescription_0=SilverDAT 1\n"
          + "driver_0=de.selnotec.sql.driver.PeltanexDriverWrapper\nurl_0=jdbc:peltanex://localhost:"
          + server.getPort() + "/D__DISK\nuser_0=NDAT\npassword_0=\n"));
      Ui.gone(Ui.connectIn(f, "SilverDAT 1"));
      assertTrue(Ui.log(f).endsWith("'SilverDAT 1' connected.\n"), Ui.log(f));

      // Result rows print each cell padded to 32 characters, with <null> for NULL, followed by the
      // row count.
      String log = Ui.execute(f, "CREATE TABLE PNX_ITEM (ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(20),"
          + " PRICE NUMERIC(9,2));\nINSERT INTO PNX_ITEM VALUES (1, 'Tea', 2.5);\n"
          + "INSERT INTO PNX_ITEM VALUES (2, NULL, NULL);\ncommit;\nSELECT ID, NAME FROM PNX_ITEM ORDER BY ID;");
      assertTrue(log.endsWith("Script successfully executed.\n"), log);
      assertTrue(log.contains(String.format("| %-32s | %-32s |\n", 1, "Tea") + String.format("| %-32s | %-32s |\n", 2,
          "<null>")), log);
      assertTrue(log.contains("row count: 2\n"), log);

      // An unknown column is logged as a script error carrying the server's exception and its code
      // 42122.
      log = Ui.execute(f, "SELECT NOPE FROM PNX_ITEM");
      assertTrue(log.contains("*** Error while executing script!\npeltanex.tbx.TBException: TB Java Server error <42122>:"
          + " Column \"NOPE\" not found"), log);

      // Clears the log, then generates INSERTs for the table; PRICE again prints with its scale,
      // as 2.50.
      Ui.cmd(f, "del");
      Ui.cmdLater(f, "gen");
      JDialog d = Ui.dialog("Table Selection");
      Ui.select(Ui.field(d, "tableList"), "PNX_ITEM");
      Ui.click(d, "OK");
      Ui.gone(d);
      Ui.waitFor("inserts", () -> Ui.script(f).contains("(2,"));
      assertEquals("INSERT INTO PNX_ITEM (ID, NAME, PRICE) VALUES (1, 'Tea', 2.50);\n"
          + "INSERT INTO PNX_ITEM (ID, NAME, PRICE) VALUES (2, null, null);\n", Ui.script(f));
      // the generated statements put the rows back; the script ends with a commit
      log = Ui.execute(f, "DELETE FROM PNX_ITEM;\n" + Ui.script(f) + "SELECT COUNT(*) FROM PNX_ITEM WHERE NAME = 'Tea'"
          + " AND PRICE = 2.5 OR ID = 2 AND NAME IS NULL");
      assertTrue(log.contains(String.format("| %-32s |\n", 2)), log);

      // Generate opened and cancelled leaves its reads open; disconnect still closes the connection
      Ui.cmdLater(f, "gen");
      d = Ui.dialog("Table Selection");
      Ui.click(d, "Cancel");
      Ui.gone(d);
      // Disconnect must still succeed and be logged after the cancelled dialog.
      Ui.cmd(f, "dis");
      assertTrue(Ui.log(f).endsWith("'SilverDAT 1' disconnected.\n"), Ui.log(f));
    }
  }
}
