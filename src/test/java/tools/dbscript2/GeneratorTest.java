/*
 * Drives the Table Selection dialog to generate INSERT, UPDATE, DELETE and CREATE scripts from
 * tables built over the default Firebird connection. Each generated script is run back to show
 * that it works. Each test drops its tables first, then start connects and runs the DDL. The
 * helper tables opens the dialog with a command and selects tables, and ok confirms and waits for
 * the dialog to close.
 */
package tools.dbscript2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** INSERT, UPDATE, DELETE and CREATE statements generated from the tables chosen in TableDialog. */
class GeneratorTest {

  private DBScript f;

  @AfterEach
  void end() {
    Ui.end(f);
  }

  /**
   * Fails, with the log as message, unless the whole setup script succeeded.
   */
  private void start(Path home, String ddl) {
    f = Ui.start(home);
    Ui.cmd(f, "con");
    assertTrue(Ui.execute(f, ddl).endsWith("Script successfully executed.\n"), Ui.log(f));
  }

  /** Opens TableDialog with a generator command and picks tables. */
  private JDialog tables(String cmd, String... tables) {
    Ui.cmdLater(f, cmd);
    JDialog d = Ui.dialog("Table Selection");
    Ui.select(Ui.field(d, "tableList"), tables);
    return d;
  }

  private static void ok(JDialog d) {
    Ui.click(d, "OK");
    Ui.gone(d);
  }

  @Test
  void generatesInsertAndUpdateStatementsFromRows() throws Exception {
    Ui.drop("DBS_GEN");
    start(Ui.home("connectionCount=1\n" + Ui.conn(0, "FB", true, false)),
        "CREATE TABLE DBS_GEN (ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(20), PRICE NUMERIC(9,2), SOLD DATE,"
            + " DATA BLOB SUB_TYPE BINARY);\ncommit;\nINSERT INTO DBS_GEN VALUES (1, 'O''Brien', 2.5, '2024-01-31', x'CAFE');\n"
            + "INSERT INTO DBS_GEN VALUES (2, NULL, NULL, NULL, NULL);");
    // The table name field starts with the selected table. The second text field takes the
    // condition, which keeps both rows in ID order.
    JDialog d = tables("gen", "DBS_GEN");
    assertEquals("DBS_GEN", Ui.get(() -> ((JTextField) Ui.field(d, "tableNameField")).getText()));
    Ui.type(d, null, "ID > 0 ORDER BY ID");
    ok(d);
    Ui.waitFor("inserts", () -> Ui.script(f).contains("(2,"));
    String inserts = Ui.script(f);
    // Quotes are doubled, PRICE keeps its scale of 2 as 2.50, the date is quoted and NULLs become
    // null. The BLOB column is written as null even though row 1 holds bytes.
    assertEquals("INSERT INTO DBS_GEN (ID, NAME, PRICE, SOLD, DATA) VALUES (1, 'O''Brien', 2.50, '2024-01-31', null);\n"
        + "INSERT INTO DBS_GEN (ID, NAME, PRICE, SOLD, DATA) VALUES (2, null, null, null, null);\n", inserts);

    JDialog u = tables("gen", "DBS_GEN");
    // For UPDATE only the chosen columns are set, the typed name DBS_GEN2 replaces the table name,
    // and ID = 1 picks row 1. Output goes to the log, and the statement has no WHERE clause.
    Ui.select(Ui.field(u, "columnList"), "NAME", "PRICE", "DATA");
    Ui.type(u, "DBS_GEN2", "ID = 1");
    Ui.click(u, "Creat Update Statments");
    Ui.click(u, "Log Window");
    ok(u);
    Ui.waitFor("updates", () -> Ui.log(f).startsWith("UPDATE"));
    assertEquals("UPDATE DBS_GEN2 SET NAME='O''Brien', PRICE=2.50, DATA=null;\n", Ui.log(f));

    // the generated INSERT statements put the rows back
    String log = Ui.execute(f, "DELETE FROM DBS_GEN;\n" + inserts + "SELECT COUNT(*) FROM DBS_GEN WHERE NAME = 'O''Brien'"
        + " AND PRICE = 2.5 AND SOLD = '2024-01-31' OR ID = 2 AND NAME IS NULL");
    // AND binds tighter than OR, so the count matches row 1 by its values and row 2 by its nulls;
    // a result of 2 means both rows came back.
    assertTrue(log.contains("| 2  "), log);
  }

  @Test
  void generatesDeleteStatementsIntoAFile() throws Exception {
    Ui.drop("DBS_DEL_A", "DBS_DEL_B");
    Path home = Ui.home("connectionCount=1\n" + Ui.conn(0, "FB", true, false));
    start(home, "CREATE TABLE DBS_DEL_A (N INTEGER);\nCREATE TABLE DBS_DEL_B (N INTEGER);\ncommit;\n"
        + "INSERT INTO DBS_DEL_A VALUES (1);\nINSERT INTO DBS_DEL_B VALUES (2);");
    // DELETE output goes to a file: after OK come a file chooser and an Info message. The file
    // holds one DELETE per table in the order given, then a closing COMMIT.
    JDialog d = tables("rem", "DBS_DEL_A", "DBS_DEL_B");
    Ui.click(d, "File");
    ok(d);
    Path file = home.resolve("delete.sql");
    Ui.chooseFile(file);
    Ui.answer("Info", "OK");
    String sql = Files.readString(file);
    assertEquals("DELETE FROM DBS_DEL_A;\nDELETE FROM DBS_DEL_B;\nCOMMIT;\n", sql);
    String log = Ui.execute(f, sql + "SELECT (SELECT COUNT(*) FROM DBS_DEL_A) + (SELECT COUNT(*) FROM DBS_DEL_B)"
        + " AS N FROM RDB$DATABASE");
    assertTrue(log.contains("| 0  "), log);
  }

  @Test
  void generatesCreateStatementsForFirebirdAndOracle() throws Exception {
    // The parent has a named unique constraint and a default on a NOT NULL column. The child has a
    // cascading foreign key and an index.
    String[] tables = {"DBS_CR_CHILD", "DBS_CR_NOTE", "DBS_CR_PARENT"};
    Ui.drop(tables);
    start(Ui.home("connectionCount=1\n" + Ui.conn(0, "FB", true, false)),
        "CREATE TABLE DBS_CR_PARENT (ID INTEGER NOT NULL PRIMARY KEY, CODE CHAR(3) DEFAULT 'ABC' NOT NULL,"
            + " NAME VARCHAR(40), AMOUNT NUMERIC(15,2), BORN DATE, CONSTRAINT DBS_CR_UQ UNIQUE (CODE));\n"
            + "CREATE TABLE DBS_CR_CHILD (ID INTEGER NOT NULL, PARENT_ID INTEGER, QTY SMALLINT DEFAULT 0 NOT NULL,"
            + " PRIMARY KEY (ID), FOREIGN KEY (PARENT_ID) REFERENCES DBS_CR_PARENT (ID)"
            + " ON DELETE CASCADE ON UPDATE CASCADE);\nCREATE INDEX DBS_CR_IX ON DBS_CR_CHILD (QTY);\n"
            // two keys without rules on the same table, and a double column
            + "CREATE TABLE DBS_CR_NOTE (PARENT_ID INTEGER, OTHER_ID INTEGER, RATE DOUBLE PRECISION,"
            + " FOREIGN KEY (PARENT_ID) REFERENCES DBS_CR_PARENT (ID), FOREIGN KEY (OTHER_ID) REFERENCES DBS_CR_PARENT (ID));");
    // For Oracle, CHAR and VARCHAR lengths count characters and VARCHAR becomes VARCHAR2.
    // Constraints and the index get generated names built from PK_, UQ_, FK_ or IX_, the table
    // name and a counter. ON UPDATE CASCADE is not written, and keys without rules end right after
    // REFERENCES.
    String oracle = create("Firebird to Oracle", tables);
    for (String part : new String[] {"CREATE TABLE DBS_CR_PARENT (\n    ID INTEGER NOT NULL,\n    CODE CHAR(3 CHAR) ",
        "DEFAULT 'ABC' NOT NULL,\n    NAME VARCHAR2(40 CHAR),\n    AMOUNT NUMERIC(15,2),\n    BORN DATE\n);\n",
        "ALTER TABLE DBS_CR_PARENT ADD CONSTRAINT UQ_DBS_CR_PARENT1 UNIQUE (CODE);\n",
        "ALTER TABLE DBS_CR_CHILD ADD CONSTRAINT PK_DBS_CR_CHILD PRIMARY KEY (ID);\n",
        "ALTER TABLE DBS_CR_CHILD ADD CONSTRAINT FK_DBS_CR_CHILD1 FOREIGN KEY (PARENT_ID) REFERENCES DBS_CR_PARENT (ID)"
            + " ON DELETE CASCADE;\n", "CREATE INDEX IX_DBS_CR_CHILD1 ON DBS_CR_CHILD (QTY);\n", "    RATE DOUBLE PRECISION\n",
        " FOREIGN KEY (PARENT_ID) REFERENCES DBS_CR_PARENT (ID);\n", " FOREIGN KEY (OTHER_ID) REFERENCES DBS_CR_PARENT (ID);\n"}) {
      assertTrue(oracle.contains(part), part + "\nnot in\n" + oracle);
    }
    // For Firebird the character set of CHAR columns is written and the primary key is unnamed.
    // Both cascade rules stay, and keys without rules get an explicit NO ACTION for delete and
    // update.
    String firebird = create("Firebird to Firebird", tables);
    for (String part : new String[] {"CREATE TABLE DBS_CR_CHILD (\n    ID INTEGER NOT NULL,\n    PARENT_ID INTEGER,\n"
        + "    QTY SMALLINT DEFAULT 0 NOT NULL\n);\n", "    CODE CHAR(3) CHARACTER SET ISO8859_1 DEFAULT 'ABC' NOT NULL,\n",
        "ALTER TABLE DBS_CR_PARENT ADD PRIMARY KEY (ID);\n", "ALTER TABLE DBS_CR_CHILD ADD FOREIGN KEY (PARENT_ID)"
            + " REFERENCES DBS_CR_PARENT (ID) ON DELETE CASCADE ON UPDATE CASCADE;\n", "    RATE DOUBLE PRECISION\n",
        "ALTER TABLE DBS_CR_NOTE ADD FOREIGN KEY (PARENT_ID) REFERENCES DBS_CR_PARENT (ID) ON DELETE NO ACTION ON UPDATE NO ACTION;\n",
        "ALTER TABLE DBS_CR_NOTE ADD FOREIGN KEY (OTHER_ID) REFERENCES DBS_CR_PARENT (ID) ON DELETE NO ACTION ON UPDATE NO ACTION;\n"}) {
      assertTrue(firebird.contains(part), part + "\nnot in\n" + firebird);
    }

    // the Firebird script builds the same tables again
    String log = Ui.execute(f, "DROP TABLE DBS_CR_CHILD;\nDROP TABLE DBS_CR_NOTE;\nDROP TABLE DBS_CR_PARENT;\ncommit;\n" + firebird);
    assertTrue(log.endsWith("Script successfully executed.\n"), log);
    // The child and the note are dropped before the parent they reference. After rebuilding from
    // the script, generating again yields identical text.
    assertEquals(firebird, create("Firebird to Firebird", tables));
  }

  private String create(String builder, String... tables) {
    // Clears the log, so the returned text holds only this run.
    Ui.cmd(f, "del");
    JDialog d = tables("crea", tables);
    JComboBox<?> box = Ui.field(d, "builderBox");
    // Sets the builder on the event thread by index; the next line checks that the chosen index
    // carries the wanted builder's label.
    Ui.edt(() -> box.setSelectedItem(box.getModel().getElementAt(builder.endsWith("Oracle") ? 0 : 1)));
    assertEquals(builder, String.valueOf(Ui.get(box::getSelectedItem)));
    Ui.click(d, "Log Window");
    ok(d);
    // Output goes to the log, and waitLog is given the foreign key heading and the error marker to
    // wait for.
    return Ui.waitLog(f, "Foreign Keys", "*** Error");
  }
}
