/*
 * Drives script execution in DBScript over the default Firebird connection. It covers statement
 * splitting and logging, silent mode, row limits, retry after an error, batch runs over several
 * connections, saving and loading files, and the Find dialog. Results are checked against log
 * text, with row building each result line the way the frame prints it.
 */
package tools.dbscript2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Executing scripts and batches, and the script file and find jobs. */
class ScriptTest {

  private DBScript f;

  @AfterEach
  void end() {
    Ui.end(f);
  }

  /** One row of a result table in the log. */
  private static String row(Object... cells) {
    // Pads each cell to 32 characters and joins the cells with " | " inside a leading "| " and a
    // trailing " |", so row(1, "a;b") makes a line of two 32-wide cells.
    return "| " + IntStream.range(0, cells.length).mapToObj(i -> String.format("%-32s", cells[i]))
        .collect(Collectors.joining(" | ")) + " |\n";
  }

  @Test
  void executesScriptsSilentlyWithAndWithoutSelectLimitAndShowsErrors() throws Exception {
    Ui.drop("DBS_EXEC");
    f = Ui.start(Ui.home("connectionCount=1\n" + Ui.conn(0, "FB", true, false)));
    Ui.cmd(f, "con");
    // The leading comment is dropped from the log, and each statement is echoed in angle brackets.
    // A ; inside quotes does not split, the quoted alias keeps its case as the column header, and
    // NULL shows as <null>.
    String log = Ui.execute(f, "/* a table; with comment */ CREATE TABLE DBS_EXEC (ID INTEGER NOT NULL PRIMARY KEY,"
        + " NAME VARCHAR(20));\ncommit;\nINSERT INTO DBS_EXEC VALUES (1, 'a;b');\n"
        + "INSERT INTO DBS_EXEC VALUES (2, NULL);\nSELECT ID, NAME AS \"Name\" FROM DBS_EXEC ORDER BY ID;");
    assertTrue(log.endsWith("Script successfully executed.\n"), log);
    assertFalse(log.contains("comment"), log);
    assertTrue(log.contains("<CREATE TABLE DBS_EXEC"), log);
    assertTrue(log.contains("<INSERT INTO DBS_EXEC VALUES (1, 'a;b')>"), log);
    assertTrue(log.contains(row("ID", "Name") + "+-"), log);
    assertTrue(log.contains(row(1, "a;b") + row(2, "<null>") + "+-"), log);
    assertTrue(log.contains("row count: 2\n"), log);
    log = Ui.execute(f, "SELECT 'a;;b' AS V FROM RDB$DATABASE"); // an empty piece between two ';' stays
    assertTrue(log.contains(row("a;;b") + "+-"), log);

    // silent mode, run with Ctrl+Enter
    JCheckBox silent = Ui.field(f, "silentCheckBox");
    // With silent on, the 149 statements (148 INSERTs for IDs 3 to 150 and a count) log only the
    // progress line at 100 and the final message.
    Ui.edt(silent::doClick);
    Ui.cmd(f, "del");
    Ui.setScript(f, IntStream.rangeClosed(3, 150).mapToObj(i -> "INSERT INTO DBS_EXEC VALUES (" + i + ", 'n" + i + "');")
        .collect(Collectors.joining("\n")) + "\nSELECT COUNT(*) FROM DBS_EXEC");
    Ui.ctrlKey(f, KeyEvent.VK_ENTER);
    log = Ui.waitLog(f, "Script successfully executed.");
    assertEquals("100statements executed...\nScript successfully executed.\n", log);

    Ui.edt(silent::doClick);
    // With silent off again, the SELECT shows the first 100 rows, then [...], and the row count
    // notes the limit. noLimitBox lifts the limit, so all 150 rows show.
    log = Ui.execute(f, "SELECT ID FROM DBS_EXEC ORDER BY ID");
    assertTrue(log.contains(row(100) + row("[...]") + "+-"), log);
    assertTrue(log.contains("row count: 150  (only the first 100 are shown.)"), log);
    Ui.edt(((JCheckBox) Ui.field(f, "noLimitBox"))::doClick);
    log = Ui.execute(f, "SELECT ID FROM DBS_EXEC ORDER BY ID");
    assertTrue(log.contains(row(150) + "+-"), log);
    assertTrue(log.contains("row count: 150\n"), log);

    // an error rolls back, reconnects and runs the statements since the last commit once more
    log = Ui.execute(f, "INSERT INTO DBS_EXEC VALUES (151, 'x');\ncommit;\nINSERT INTO DBS_EXEC VALUES (152, 'y');\n"
        + "SELECT * FROM DBS_NO_SUCH_TABLE");
    // The retry block starts after the failing SELECT. It lacks ID 151 because that row was
    // committed, and it replays the INSERT of 152 and the SELECT, which fails again and ends the
    // script.
    String retry = log.substring(log.indexOf("<SELECT * FROM DBS_NO_SUCH_TABLE>\n*** Retry last transaction. Error was:\n"));
    assertTrue(retry.contains("Table unknown; DBS_NO_SUCH_TABLE"), log);
    assertFalse(retry.contains("(151"), log);
    assertTrue(retry.contains("<INSERT INTO DBS_EXEC VALUES (152, 'y')>\n<SELECT * FROM DBS_NO_SUCH_TABLE>\n"
        + "*** Error while executing script!\n"), log);
    // the replayed row is rolled back, not committed by the next script
    log = Ui.execute(f, "SELECT COUNT(*) AS N FROM DBS_EXEC WHERE ID = 152");
    assertTrue(log.contains(row(0) + "+-"), log);
  }

  @Test
  void executesBatchOnConnectionsChosenInManager() throws Exception {
    Ui.drop("DBS_BATCH");
    f = Ui.start(Ui.home("connectionCount=2\n" + Ui.conn(0, "FB one", true, false) + Ui.conn(1, "FB two", false, false)));
    Ui.cmd(f, "con");
    Ui.execute(f, "CREATE TABLE DBS_BATCH (N INTEGER)");
    Ui.cmd(f, "dis");

    // Choosing two connections in the manager enables batch execution while single execution stays
    // disabled.
    Ui.gone(Ui.connectIn(f, "FB one (default)", "FB two"));
    assertTrue(((JButton) Ui.field(f, "executeBatchButton")).isEnabled());
    assertFalse(((JButton) Ui.field(f, "executeButton")).isEnabled());

    Ui.cmd(f, "del");
    Ui.setScript(f, "INSERT INTO DBS_BATCH VALUES (1);\nSELECT COUNT(*) AS N FROM DBS_BATCH");
    Ui.cmdLater(f, "exeb");
    // exeb asks for confirmation, listing the chosen descriptions, before it runs anything.
    assertEquals("Soll das aktuelle Skript wirklich auf folgende Datenbanken ausgeführt werden?\nFB one\nFB two\n",
        Ui.answer("Batch ausführen", "OK"));
    // Splitting on the success message gives three pieces once both runs have finished. The log
    // then shows each connection connected, run and disconnected in turn.
    Ui.waitFor("two runs", () -> Ui.log(f).split("Script successfully executed.").length == 3);
    String log = Ui.waitLog(f, "'FB two' disconnected.");
    assertTrue(log.indexOf("'FB one' connected.") < log.indexOf("'FB one' disconnected."), log);
    assertTrue(log.indexOf("'FB one' disconnected.") < log.indexOf("'FB two' connected."), log);
    // Both runs reach the same table, so the first counts 1 and the second counts 2.
    assertTrue(log.indexOf(row(1)) < log.indexOf(row(2)), log);
    assertTrue(((JButton) Ui.field(f, "executeBatchButton")).isEnabled());
  }

  @Test
  void newOpenSaveSaveAsClearLogAndFind() throws Exception {
    Path home = Ui.home("connectionCount=1\n" + Ui.conn(0, "FB", true, false));
    Path file = home.resolve("script.sql");
    f = Ui.start(home);
    Ui.setScript(f, "SELECT 1 FROM RDB$DATABASE;\n\nSELECT 2 FROM RDB$DATABASE;");
    // Save as writes the script with a trailing newline and puts the file path in the window
    // title.
    Ui.cmdLater(f, "savas");
    Ui.chooseFile(file);
    assertEquals("File '" + file + "'.saved.", Ui.answer("Info", "OK"));
    assertEquals("SELECT 1 FROM RDB$DATABASE;\n\nSELECT 2 FROM RDB$DATABASE;\n", Files.readString(file));
    assertEquals("DBScript 2.2.3 - " + file, f.getTitle());

    Ui.setScript(f, "SELECT 3 FROM RDB$DATABASE;");
    // sav overwrites the same file without showing a chooser.
    Ui.cmdLater(f, "sav");
    Ui.answer("Info", "OK");
    assertEquals("SELECT 3 FROM RDB$DATABASE;\n", Files.readString(file));

    // new empties the script and resets the title. After ope the test waits until the loaded text
    // appears.
    Ui.cmd(f, "new");
    assertEquals("", Ui.script(f));
    assertEquals("DBScript 2.2.3", f.getTitle());
    assertTrue(Ui.log(f).contains("Script window cleared."));
    Ui.cmdLater(f, "ope");
    Ui.chooseFile(file);
    Ui.waitFor("loading", () -> Ui.script(f).equals("SELECT 3 FROM RDB$DATABASE;\n"));
    assertTrue(Ui.log(f).contains("Script '" + file + "' loaded."), Ui.log(f));
    assertEquals("DBScript 2.2.3 - " + file, f.getTitle());
    Ui.cmd(f, "del");
    assertEquals("", Ui.log(f));

    JTextArea area = Ui.field(f, "scriptTextArea");
    Ui.setScript(f, "select a from t;\nSELECT b FROM u;");
    Ui.ctrlKey(f, KeyEvent.VK_F);
    JDialog find = Ui.dialog("Find");
    Ui.type(find, "SELECT");
    // Find matches regardless of case: select at 0, then SELECT at 17, since the first line plus
    // its newline is 17 characters, then back to 0 after the last match.
    for (int start : new int[] {0, 17, 0}) {
      Ui.click(find, "Find");
      Ui.waitFor("selection at " + start, () -> Ui.get(() -> area.getSelectionStart() == start
          && area.getSelectionEnd() == start + 6));
    }
    Ui.click(find, "Close");
    Ui.gone(find);
    // fin reopens the same Find dialog with an empty search field.
    Ui.cmd(f, "fin");
    assertTrue(find.isShowing());
    assertEquals("", Ui.get(() -> Ui.all(find, javax.swing.JTextField.class).get(0).getText()));
  }
}
