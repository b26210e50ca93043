/*
 * Runs DBScript.main with user.home set to an empty temporary directory. It then walks the main
 * frame's component tree on the event thread and checks the connections offered when there is no
 * settings file.
 */
package tools.dbscript2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Starts DBScript as its command line does and checks the main window. */
class DBScriptStartTest {

  @Test
  void startOpensMainWindowWithToolbarAndBuiltInConnections() throws Exception {
    Path home = Files.createTempDirectory("dbscript-home");
    System.setProperty("user.home", home.toString());
    DBScript.main(new String[0]);
    // Takes the last DBScript among all frames of this JVM.
    DBScript frame = (DBScript) Arrays.stream(Frame.getFrames()).filter(f -> f instanceof DBScript)
        .reduce((a, b) -> b).orElseThrow();
    List<Component> all = new ArrayList<>();
    SwingUtilities.invokeAndWait(() -> collect(frame, all));

    // Toolbar buttons are counted as buttons other than check boxes that have both an action
    // command and a tooltip.
    long toolbarButtons = all.stream().filter(c -> c instanceof AbstractButton && !(c instanceof JCheckBox)
        && ((AbstractButton) c).getActionCommand() != null && ((AbstractButton) c).getToolTipText() != null).count();
    assertEquals(14, toolbarButtons);
    assertEquals(2, all.stream().filter(c -> c instanceof JCheckBox).count());
    assertEquals(2, all.stream().filter(c -> c instanceof JTextArea).count());
    assertTrue(frame.isShowing());
    // With an empty home, the three built-in entries are listed.
    assertEquals(Arrays.asList("Firebird", "SilverDAT 1", "SilverDAT 2"),
        frame.getConnections().stream().map(c -> ((ConnectionData) c).getDescription()).toList());
    SwingUtilities.invokeAndWait(frame::dispose);
  }

  private static void collect(Component c, List<Component> all) {
    all.add(c);
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) {
        collect(child, all);
      }
    }
  }
}
