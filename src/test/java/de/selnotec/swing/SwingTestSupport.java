package de.selnotec.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/** Runs Swing test code on the event thread (German locale, as the library's formats expect). */
abstract class SwingTestSupport {

  interface Body {
    void run() throws Exception;
  }

  private static Locale saved;

  @BeforeAll
  static void germanLocale() {
    saved = Locale.getDefault();
    Locale.setDefault(Locale.GERMANY);
  }

  @AfterAll
  static void restoreLocale() {
    Locale.setDefault(saved);
  }

  static void edt(Body body) throws Exception {
    Exception[] failure = new Exception[1];
    Error[] error = new Error[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        body.run();
      } catch (Exception e) {
        failure[0] = e;
      } catch (Error e) {
        error[0] = e;
      }
    });
    if (error[0] != null) throw error[0];
    if (failure[0] != null) throw failure[0];
  }

  /** Types each character at the end, the way a text component hands keys to its document. */
  static void type(Document doc, String text) throws BadLocationException {
    for (char c : text.toCharArray()) ((AbstractDocument) doc).replace(doc.getLength(), 0, String.valueOf(c), null);
  }

  static String text(Document doc) throws BadLocationException {
    return doc.getText(0, doc.getLength());
  }

  /** Runs the action bound to the key stroke, as pressing the keys in the focused component does. */
  static void press(JComponent c, String keyStroke) {
    c.getActionForKeyStroke(KeyStroke.getKeyStroke(keyStroke)).actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, null));
  }

  static <T> List<T> find(Component root, Class<T> type) {
    List<T> found = new ArrayList<>();
    if (type.isInstance(root)) found.add(type.cast(root));
    if (root instanceof Container)
      for (Component child : ((Container) root).getComponents()) found.addAll(find(child, type));
    return found;
  }
}
