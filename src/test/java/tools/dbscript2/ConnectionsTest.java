/*
 * Tests DBScript's connection settings, the connection manager, and connecting and disconnecting,
 * all driven through the Ui helper on a prepared home directory. One test runs main in a child JVM
 * and reads the .dbscript settings file after that JVM has exited. The other tests start DBScript
 * in this JVM, keep it in f and end it after each test. The arguments of Ui.conn are an index, a
 * description, a default flag and a productive flag, as the written properties show.
 */
package tools.dbscript2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Settings file, connection manager, connect and disconnect. */
class ConnectionsTest {

  /**
   * The frame under test; it stays null in the test that runs DBScript in a child JVM.
   */
  private DBScript f;

  @AfterEach
  void end() {
    Ui.end(f);
  }

  /**
   * Reads the connection list on the event thread and turns each entry into its display text,
   * which carries a (default) suffix for the default entry.
   */
  private static List<String> names(DBScript f) {
    return Ui.get(() -> f.getConnections().stream().map(String::valueOf).toList());
  }

  /** Child JVM: starts DBScript, shows where the manager opens, moves it, closes both windows. */
  public static void main(String[] args) {
    // Prints the connection list and the manager's bounds as read from the settings file. It then
    // sets new bounds, which the parent test finds in the file once both windows are closed.
    DBScript f = Ui.start(Path.of(args[0]));
    System.out.println("connections " + names(f));
    Ui.cmdLater(f, "man");
    JDialog m = Ui.dialog("Connection Manager");
    System.out.println("manager " + Ui.get(m::getBounds));
    Ui.edt(() -> m.setBounds(70, 80, 450, 350));
    Ui.close(m);
    Ui.gone(m);
    Ui.close(f);
  }

  @Test
  void settingsAreReadAtStartAndWrittenOnClose() throws Exception {
    String dir = System.getProperty("java.io.tmpdir");
    Path home = Ui.home("connectionCount=2\n" + Ui.conn(0, "FB two", false, true) + Ui.conn(1, "FB one", true, false)
        + "connectionManager.height=300\nconnectionManager.widtht=400\nconnectionManager.xpos=50\n"
        + "connectionManager.ypos=60\nlastPath=" + dir + "\n");
    // Starts this class's main in a new JVM with the same Java home and class path, merging stderr
    // into stdout so any failure output appears in the assertion messages.
    Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
        System.getProperty("java.class.path"), ConnectionsTest.class.getName(), home.toString())
        .redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    // Waits up to 60 seconds and requires exit code 0. The printed lines show the file's order and
    // the manager placed at x 50, y 60, width 400 and height 300.
    assertTrue(p.waitFor(60, TimeUnit.SECONDS), out);
    assertEquals(0, p.exitValue(), out);
    assertTrue(out.contains("connections [FB two, FB one (default)]"), out);
    assertTrue(out.contains("manager " + new Rectangle(50, 60, 400, 300)), out);

    // The settings file in the home directory, as the child left it on exit.
    Properties props = new Properties();
    try (FileInputStream in = new FileInputStream(home.resolve(".dbscript").toFile())) {
      props.load(in);
    }
    assertEquals("2", props.getProperty("connectionCount"));
    // the manager lists them sorted, and so they are written
    assertEquals("FB one", props.getProperty("description_0"));
    assertEquals("true", props.getProperty("default_0"));
    assertEquals("FB two", props.getProperty("description_1"));
    assertEquals("true", props.getProperty("productive_1"));
    assertEquals(Ui.URL, props.getProperty("url_1"));
    assertEquals("masterkey", props.getProperty("password_1"));
    assertEquals(dir, props.getProperty("lastPath"));
    assertEquals("350", props.getProperty("connectionManager.height"));
    assertEquals("450", props.getProperty("connectionManager.widtht"));
    assertEquals("70", props.getProperty("connectionManager.xpos"));
    assertEquals("80", props.getProperty("connectionManager.ypos"));
  }

  @Test
  void connectionManagerAddsEditsCopiesDeletesAndSetsDefault() throws Exception {
    f = Ui.start(Ui.home("connectionCount=1\n" + Ui.conn(0, "FB test", true, false)));
    Ui.cmdLater(f, "man");
    JDialog m = Ui.dialog("Connection Manager");
    JList<?> list = Ui.field(m, "connectionList");

    // Only description and driver are filled at first, so OK is refused with a validation error.
    // The second type call fills URL, user and password, and the dialog closes.
    Ui.click(m, "new");
    JDialog c = Ui.dialog("Connection");
    Ui.type(c, "Alpha", "de.selnotec.sql.driver.FirebirdDriverWrapper");
    Ui.click(c, "OK");
    assertTrue(Ui.answer("Validation Error", "OK").contains("must be defined"));
    Ui.type(c, null, null, Ui.URL, "SYSDBA", "masterkey");
    Ui.click(c, "OK");
    Ui.gone(c);
    assertEquals(List.of("Alpha", "FB test (default)"), names(f));

    Ui.select(list, "Alpha");
    Ui.click(m, "edit");
    c = Ui.dialog("Connection");
    Ui.type(c, "Beta");
    Ui.click(c, "OK");
    Ui.gone(c);

    // Copy opens the Connection dialog prefilled from the default entry, with its URL in the third
    // text field. After renaming, the list stays sorted by description.
    Ui.select(list, "FB test (default)");
    Ui.click(m, "copy");
    JDialog copy = Ui.dialog("Connection");
    assertEquals(Ui.URL, Ui.get(() -> Ui.all(copy, JTextField.class).get(2).getText()));
    Ui.type(copy, "Copy of FB");
    Ui.click(copy, "OK");
    Ui.gone(copy);
    assertEquals(List.of("Beta", "Copy of FB", "FB test (default)"), names(f));

    // Setting the default and deleting are checked by waiting until the list shows the change. The
    // frame's list is then compared with the manager's own model.
    Ui.select(list, "Copy of FB");
    Ui.click(m, "sta");
    Ui.waitFor("default", () -> names(f).contains("Copy of FB (default)"));
    Ui.select(list, "Beta");
    Ui.click(m, "del");
    Ui.waitFor("delete", () -> names(f).size() == 2);
    assertEquals(List.of("Copy of FB (default)", "FB test"), names(f));
    assertEquals(names(f), Ui.get(() -> List.of(String.valueOf(list.getModel().getElementAt(0)),
        String.valueOf(list.getModel().getElementAt(1)))));
    Ui.close(m);
    Ui.gone(m);

    // Each manager action writes one line to the log naming the connection.
    String log = Ui.log(f);
    assertTrue(log.contains("Connection 'Alpha' created."), log);
    assertTrue(log.contains("Connection 'Beta' changed."), log);
    assertTrue(log.contains("Connection 'FB test' copied to Copy of FB."), log);
    assertTrue(log.contains("Connection 'Copy of FB' defined as default connection."), log);
    assertTrue(log.contains("Connection 'Beta' deleted."), log);
    // the copy keeps the original's settings and connects as the new default
    Ui.cmd(f, "con");
    assertTrue(Ui.log(f).contains("'Copy of FB' connected."), Ui.log(f));
  }

  @Test
  void connectsToDefaultAndAsksBeforeAProductiveOne() throws Exception {
    // The third entry has its password replaced, so connecting to it fails.
    f = Ui.start(Ui.home("connectionCount=3\n" + Ui.conn(0, "FB", true, false) + Ui.conn(1, "FB prod", false, true)
        + Ui.conn(2, "FB bad", false, false).replace("masterkey", "wrong")));
    JButton disconnect = Ui.field(f, "disconnectButton");
    JButton execute = Ui.field(f, "executeButton");
    // con connects to the default entry and logs the URL and the properties with the password
    // masked. It also enables the disconnect and execute buttons, and dis reverses all three.
    Ui.cmd(f, "con");
    assertNotNull(f.getConnection());
    assertTrue(Ui.log(f).contains("Try to connect to '" + Ui.URL + "' with properties:"), Ui.log(f));
    assertTrue(Ui.log(f).contains("password=****"), Ui.log(f));
    assertTrue(Ui.log(f).contains("'FB' connected."), Ui.log(f));
    assertTrue(disconnect.isEnabled() && execute.isEnabled());
    Ui.cmd(f, "dis");
    assertNull(f.getConnection());
    assertTrue(Ui.log(f).contains("'FB' disconnected."), Ui.log(f));
    assertFalse(disconnect.isEnabled() || execute.isEnabled());

    // A failed connect closes the chooser, logs an error and leaves both buttons disabled.
    Ui.gone(Ui.connectIn(f, "FB bad"));
    assertTrue(Ui.log(f).contains("*** Error while connecting to 'FB bad'!"), Ui.log(f));
    assertNull(f.getConnection());
    assertFalse(disconnect.isEnabled() || execute.isEnabled());

    // A productive entry asks first: No leaves no connection and no connected line, while Yes
    // connects.
    for (String button : List.of("No", "Yes")) {
      JDialog m = Ui.connectIn(f, "FB prod");
      assertEquals("Do you really want to connect to a productive database?", Ui.answer("Connect", button));
      Ui.gone(m);
      assertEquals(button.equals("Yes"), f.getConnection() != null);
      assertEquals(button.equals("Yes"), Ui.log(f).contains("'FB prod' connected."));
    }
    // Connection.isValid with a 5-second timeout shows that the connection made by Yes is live.
    assertTrue(f.getConnection().isValid(5));
  }
}
