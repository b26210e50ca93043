package tools.dbscript2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

/** Drives the DBScript window as a user does: its commands, dialogs, buttons and text areas. */
final class Ui {

  static final String DB = "jdbc:firebirdsql://localhost/dbscript_test";
  static final String URL = DB + "?lc_ctype=ISO8859_1";

  private Ui() {
  }

  /** One connection entry of {@code ~/.dbscript}. */
  static String conn(int i, String desc, boolean def, boolean productive) {
    return "description_" + i + "=" + desc + "\ndriver_" + i + "=de.selnotec.sql.driver.FirebirdDriverWrapper\nurl_" + i
        + "=" + URL + "\nuser_" + i + "=SYSDBA\npassword_" + i + "=masterkey\ndefault_" + i + "=" + def
        + "\nproductive_" + i + "=" + productive + "\n";
  }

  /** A new home folder holding {@code .dbscript} with the given text. */
  static Path home(String settings) throws IOException {
    Path home = Files.createTempDirectory("dbscript-home");
    Files.write(home.resolve(".dbscript"), settings.getBytes(StandardCharsets.ISO_8859_1));
    return home;
  }

  /** Starts DBScript with that home folder and returns its window. */
  static DBScript start(Path home) {
    Locale.setDefault(Locale.ENGLISH);
    System.setProperty("user.home", home.toString());
    List<Frame> before = Arrays.asList(Frame.getFrames());
    DBScript.main(new String[0]);
    return (DBScript) Arrays.stream(Frame.getFrames()).filter(f -> f instanceof DBScript && !before.contains(f))
        .findFirst().orElseThrow();
  }

  /** Disconnects and disposes the window and its dialogs (closing it would end the JVM). */
  static void end(DBScript f) {
    if (f != null) {
      edt(() -> {
        f.disconnect();
        Arrays.stream(f.getOwnedWindows()).forEach(Window::dispose);
        f.dispose();
      });
    }
  }

  /** Drops the tables that exist, in the given order, outside DBScript. */
  static void drop(String... tables) throws Exception {
    try (Connection c = DriverManager.getConnection(DB, "SYSDBA", "masterkey"); Statement st = c.createStatement()) {
      for (String t : tables) {
        try {
          st.execute("DROP TABLE " + t);
        } catch (Exception absent) {
          // the table is not there
        }
      }
    }
  }

  @SuppressWarnings("unchecked")
  static <T> T field(Object o, String name) {
    try {
      Field f = o.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return (T) f.get(o);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  static void edt(Runnable r) {
    try {
      SwingUtilities.invokeAndWait(r);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  static <T> T get(Supplier<T> s) {
    List<T> out = new ArrayList<>();
    edt(() -> out.add(s.get()));
    return out.get(0);
  }

  /** Sends a toolbar command and returns when it is done; it must not open a modal dialog. */
  static void cmd(DBScript f, String cmd) {
    edt(() -> f.actionPerformed(new ActionEvent(f, ActionEvent.ACTION_PERFORMED, cmd)));
  }

  /** Sends a toolbar command that opens a modal dialog, and returns at once. */
  static void cmdLater(DBScript f, String cmd) {
    SwingUtilities.invokeLater(() -> f.actionPerformed(new ActionEvent(f, ActionEvent.ACTION_PERFORMED, cmd)));
  }

  /** Presses a key with Ctrl on the script area. */
  static void ctrlKey(DBScript f, int key) {
    JTextArea area = field(f, "scriptTextArea");
    edt(() -> area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
        KeyEvent.CTRL_DOWN_MASK, key, KeyEvent.CHAR_UNDEFINED)));
  }

  static void waitFor(String what, BooleanSupplier cond) {
    long end = System.currentTimeMillis() + 30_000;
    while (!cond.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        fail("timed out waiting for " + what);
      }
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  static String text(DBScript f, String area) {
    JTextArea a = field(f, area);
    return get(a::getText);
  }

  static String log(DBScript f) {
    return text(f, "logTextArea");
  }

  static String script(DBScript f) {
    return text(f, "scriptTextArea");
  }

  static void setScript(DBScript f, String sql) {
    JTextArea a = field(f, "scriptTextArea");
    edt(() -> a.setText(sql));
  }

  /** Waits until the log holds one of the texts and no worker runs any more; returns the log. */
  static String waitLog(DBScript f, String... texts) {
    waitFor(Arrays.toString(texts), () -> Arrays.stream(texts).anyMatch(log(f)::contains));
    JProgressBar bar = field(f, "progressBar");
    waitFor("the worker", () -> !bar.isIndeterminate());
    edt(() -> { });
    return log(f);
  }

  /** Runs a script with the execute button and returns the log once it has finished. */
  static String execute(DBScript f, String sql) {
    cmd(f, "del");
    setScript(f, sql);
    cmd(f, "exe");
    return waitLog(f, "Script successfully executed.", "*** Error while executing script!");
  }

  static JDialog dialog(Predicate<JDialog> which) {
    JDialog[] found = new JDialog[1];
    waitFor("a dialog", () -> (found[0] = get(() -> Arrays.stream(Window.getWindows())
        .filter(w -> w instanceof JDialog && w.isShowing()).map(w -> (JDialog) w).filter(which)
        .findFirst().orElse(null))) != null);
    return found[0];
  }

  static JDialog dialog(String title) {
    return dialog(d -> title.equals(d.getTitle()));
  }

  static void gone(Window w) {
    waitFor("closing " + w, () -> !w.isShowing());
  }

  static <T> List<T> all(Component c, Class<T> type) {
    List<T> out = new ArrayList<>();
    if (type.isInstance(c)) {
      out.add(type.cast(c));
    }
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) {
        out.addAll(all(child, type));
      }
    }
    return out;
  }

  /** Clicks the button with that text or action command, later, as a modal dialog may follow. */
  static void click(Container c, String label) {
    AbstractButton b = all(c, AbstractButton.class).stream()
        .filter(x -> label.equals(x.getText()) || label.equals(x.getActionCommand())).findFirst()
        .orElseThrow(() -> new AssertionError("no button " + label));
    SwingUtilities.invokeLater(b::doClick);
  }

  /** Fills the dialog's text fields in their order; null leaves a field as it is. */
  static void type(Container c, String... texts) {
    edt(() -> {
      List<JTextField> fields = all(c, JTextField.class);
      for (int i = 0; i < texts.length; i++) {
        if (texts[i] != null) {
          fields.get(i).setText(texts[i]);
        }
      }
    });
  }

  /** Selects the list entries shown with these labels. */
  static void select(JList<?> list, String... labels) {
    edt(() -> {
      List<String> want = Arrays.asList(labels);
      ListModel<?> m = list.getModel();
      int[] idx = IntStream.range(0, m.getSize()).filter(i -> want.contains(String.valueOf(m.getElementAt(i))))
          .toArray();
      assertEquals(labels.length, idx.length, "entries " + want);
      list.setSelectedIndices(idx);
    });
  }

  /** Answers the option dialog with that title by its button; returns the dialog's message. */
  static String answer(String title, String button) {
    JDialog d = dialog(title);
    String message = String.valueOf(get(() -> all(d, JOptionPane.class).get(0).getMessage()));
    click(d, button);
    gone(d);
    return message;
  }

  /** Presses connect in the connection manager on these entries; returns the manager. */
  static JDialog connectIn(DBScript f, String... entries) {
    cmdLater(f, "man");
    JDialog m = dialog("Connection Manager");
    select(field(m, "connectionList"), entries);
    click(m, "con");
    return m;
  }

  /** Picks the file in the file chooser that is showing and approves it with its button. */
  static void chooseFile(Path file) {
    JDialog d = dialog(w -> !all(w, JFileChooser.class).isEmpty());
    JFileChooser fc = all(d, JFileChooser.class).get(0);
    edt(() -> fc.setSelectedFile(file.toFile()));
    click(d, get(() -> fc.getUI().getApproveButtonText(fc)));
    gone(d);
  }

  /** Closes a window through its close box. */
  static void close(Window w) {
    SwingUtilities.invokeLater(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
  }
}
