/*
 * Checks the look-and-feel theme, grid-bag layout helpers, the section bar, tool bar buttons,
 * split pane, small labelled widgets, borders and the event-thread helpers. The theme test starts
 * a second JVM running ThemeProbe with its own user.home, so the user's theme file is read afresh
 * and the look and feel of the test JVM is not changed; only the probe's last output line is
 * compared. Widget tests run their bodies through edt, while the thread-invoker test calls
 * ThreadInvoker from the test thread and then uses an empty edt call before reading the flag set
 * by the queued task.
 */
package de.selnotec.swing;

import static org.junit.jupiter.api.Assertions.*;

import de.selnotec.sql.container.Container;
import de.selnotec.swing.border.*;
import de.selnotec.swing.theme.SelnotecMetalTheme;
import java.awt.*;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import javax.swing.*;
import javax.swing.border.BevelBorder;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.plaf.metal.MetalLookAndFeel;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Theme, layout helpers, section bar, tool bar buttons, split pane, small widgets, borders and EDT helpers. */
class WidgetsTest extends SwingTestSupport {

  /**
   * JUnit gives each test a fresh directory, used here as the home directory of each probe.
   */
  @TempDir Path tmp;

  /** Installs the theme as DBScript does and prints what the look and feel then holds. */
  public static class ThemeProbe {
    /**
     * The theme is set before Metal is installed; the line printed holds the theme name, the
     * highlight border colour, the button font as name/style/size and the red part of the control
     * dark shadow, separated by spaces.
     */
    public static void main(String[] args) throws Exception {
      MetalLookAndFeel metal = new MetalLookAndFeel();
      MetalLookAndFeel.setCurrentTheme(new SelnotecMetalTheme());
      UIManager.setLookAndFeel(metal);
      Color c = UIManager.getColor("HighlightBorder.color");
      Font f = UIManager.getFont("Button.font");
      System.out.println(MetalLookAndFeel.getCurrentTheme().getName() + " " + c.getRed() + "," + c.getGreen() + "," + c.getBlue()
          + " " + f.getName() + "/" + f.getStyle() + "/" + f.getSize() + " " + MetalLookAndFeel.getControlDarkShadow().getRed());
    }
  }

  /**
   * Runs the probe with the same java binary and class path, with user.home set to the given
   * directory and stderr merged into stdout; a non-zero exit fails the test with the output as the
   * message.
   */
  private String probeTheme(Path home) throws Exception {
    Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Duser.home=" + home,
        "-cp", System.getProperty("java.class.path"), ThemeProbe.class.getName()).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes()).trim();
    assertEquals(0, p.waitFor(), out);
    // Without any newline, lastIndexOf gives -1 and the whole output is returned.
    return out.substring(out.lastIndexOf('\n') + 1); // a bad entry prints its stack trace first
  }

  @Test
  void themeUsesItsColoursAndTheUsersThemeFile() throws Exception {
    // An empty home directory gives the theme's built-in values.
    Path plain = Files.createDirectory(tmp.resolve("plain"));
    assertEquals("selnotec 82,113,173 Dialog/0/11 102", probeTheme(plain));
    Path custom = Files.createDirectory(tmp.resolve("custom"));
    // primary2 changes the highlight border colour and defaultfont gives Serif, style 1 (bold),
    // size 14, while the dark shadow stays at 102.
    Files.writeString(custom.resolve(".procarmetaltheme"),
        "primary2=10,20,30\ndefaultfont=Serif;bold;14\nsecondary1=1,2\n"); // secondary1 incomplete: default kept
    assertEquals("selnotec 10,20,30 Serif/1/14 102", probeTheme(custom));
  }

  /**
   * Reads the constraints the GridBagLayout holds for a component; GridBagLayout hands back a
   * copy, so changing the result changes nothing.
   */
  private static GridBagConstraints at(JPanel p, Component c) {
    return ((GridBagLayout) p.getLayout()).getConstraints(c);
  }

  @Test
  void layoutConstraintsPlaceLabelsFieldsAndStruts() throws Exception {
    edt(() -> {
      JPanel left = new JPanel(), right = new JPanel();
      // The second label and field, added with 1 where the first had 0, go further right: the
      // field at gridx 5 with one cell, while the 200-pixel field spans two cells from gridx 1.
      LayoutConstraints lc = LayoutConstraints.getInstance(left, 2);
      ExtendedLabel name = new ExtendedLabel("Name"), zip = new ExtendedLabel("ZIP");
      JTextField nameField = new JTextField(), zipField = new JTextField();
      lc.add(name, nameField, 200, 0, 0);
      lc.add(zip, zipField, 120, 1, 0);
      assertEquals(List.of(0, 1, 2), List.of(at(left, name).gridx, at(left, nameField).gridx, at(left, nameField).gridwidth));
      assertEquals(List.of(5, 1), List.of(at(left, zipField).gridx, at(left, zipField).gridwidth)); // small field: one cell
      // The preferred width comes from the width passed to add, and under Metal the height is
      // fixed at 21.
      assertEquals(new Dimension(200, 21), nameField.getPreferredSize()); // Metal: fixed height
      assertEquals(6, left.getComponentCount()); // 2 labels, 2 fields, filler, strut after the first column only
      assertEquals(SwingConstants.RIGHT, name.getHorizontalAlignment());

      LayoutConstraints rc = LayoutConstraints.getInstance(right);
      ExtendedLabel longer = new ExtendedLabel("A much longer label");
      rc.add(longer, new JTextField(), 200, 0, 0);
      // The group gives labels of both layouts the same width, so "Name" grows to the width of the
      // longer label.
      LayoutConstraintsGroup group = new LayoutConstraintsGroup();
      group.add(new LayoutConstraints[] {lc, rc});
      group.calculateSizes();
      assertEquals(longer.getPreferredSize().width, name.getPreferredSize().width);

      // A LabelGroup does the same within itself and sets the alignment it was given.
      LabelGroup labels = new LabelGroup(SwingConstants.LEFT);
      ExtendedLabel a = new ExtendedLabel("a"), b = new ExtendedLabel("bbbbbbbb");
      labels.add(a);
      labels.add(b);
      labels.calculateSizes();
      assertEquals(b.getPreferredSize().width, a.getPreferredSize().width);
      assertEquals(SwingConstants.LEFT, a.getHorizontalAlignment());

      JPanel form = new JPanel();
      // Adding two panels gives three components, the middle one 7 pixels high, and pushes the
      // second panel to gridy 2.
      PanelLayoutConstraints plc = PanelLayoutConstraints.getInstance(form, 7);
      plc.add(left, 0);
      plc.add(right, 1, false);
      assertEquals(3, form.getComponentCount());
      assertEquals(7, form.getComponent(1).getPreferredSize().height);
      assertEquals(2, at(form, right).gridy);
    });
  }

  /** A section with its own button; pressing the button asks the bar to show the section. */
  static class TestSection implements Section {
    final JButton button;
    final JPanel panel = new JPanel();
    int id;
    ActionListener listener;

    TestSection(String title) {
      button = new JButton(title);
      // The bar must have registered its listener before the button is pressed; the event carries
      // the section as source and CHANGE_SECTION as command.
      button.addActionListener(e -> listener.actionPerformed(new ActionEvent(this, 0, SectionBar.CHANGE_SECTION)));
    }
    public JPanel getJPanel() { return panel; }
    public JButton getJButton() { return button; }
    public Container[] getSelectedValues() { return new Container[0]; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public void addActionListener(ActionListener al) { listener = al; }
  }

  @Test
  void sectionBarShowsThePressedSectionWithLaterButtonsBelow() throws Exception {
    edt(() -> {
      SectionBar bar = new SectionBar();
      TestSection[] s = {new TestSection("one"), new TestSection("two"), new TestSection("three")};
      // Sections are numbered 1 to 3 in the order added, and the last one added is current.
      for (TestSection section : s) bar.addSection(section);
      assertEquals(List.of(1, 2, 3), List.of(s[0].id, s[1].id, s[2].id));
      assertSame(s[2], bar.getCurrentSection());
      // The container two levels above the first button holds the buttons shown above the current
      // panel.
      JComponent top = (JComponent) s[0].button.getParent().getParent();
      // Clicking the first button puts its panel in the centre, keeps that button at the top and
      // moves the later two together into another container.
      s[0].button.doClick();
      assertSame(s[0], bar.getCurrentSection());
      assertSame(s[0].panel.getParent(), ((BorderLayout) bar.getLayout()).getLayoutComponent(BorderLayout.CENTER));
      assertSame(top, s[0].button.getParent().getParent());
      assertNotSame(top, s[1].button.getParent().getParent());
      assertSame(s[1].button.getParent().getParent(), s[2].button.getParent().getParent());
      s[2].button.doClick(); // from the bottom: back to the top with everything before it
      assertSame(top, s[1].button.getParent().getParent());
      assertSame(top, s[2].button.getParent().getParent());
    });
  }

  @Test
  void toolBarButtonsToggleSelectAndReserveTheDropdownArrow() throws Exception {
    edt(() -> {
      // Each click flips the toggle, and its thin bevel is lowered while selected and raised when
      // not.
      ToolBarButton toggle = new ToolBarButton(new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)), ToolBarButton.TOGGLE);
      toggle.doClick();
      assertTrue(toggle.isSelected());
      assertEquals(BevelBorder.LOWERED, ((ThinBevelBorder) toggle.getBorder()).getBevelType());
      toggle.doClick();
      assertFalse(toggle.isSelected());
      assertEquals(BevelBorder.RAISED, ((ThinBevelBorder) toggle.getBorder()).getBevelType());

      // A radio button stays selected on a second click.
      ToolBarButton radio = new ToolBarButton(ToolBarButton.RADIO);
      radio.doClick();
      radio.doClick();
      assertTrue(radio.isSelected());
      radio.setEnabled(false);
      assertFalse(radio.isSelected()); // a disabled button reports itself unselected

      ToolBarButton dropdown = new ToolBarButton(ToolBarButton.DROPDOWN), plain = new ToolBarButton("x");
      assertEquals(new Insets(2, 2, 2, 12), dropdown.getInsets()); // 8-pixel arrow + 4
      assertEquals(new Insets(2, 2, 2, 2), plain.getInsets());
      // Hovering over the dropdown button gives the connected button a thin bevel too, and leaving
      // takes it away again.
      dropdown.setConnectedButton(plain);
      dropdown.mouseEntered(null);
      assertTrue(plain.getBorder() instanceof ThinBevelBorder); // the connected button is raised too
      dropdown.mouseExited(null);
      assertFalse(plain.getBorder() instanceof ThinBevelBorder);
    });
  }

  @Test
  void splitPaneTurnsOnRightClickAndSmallWidgetsKeepTheirTooltips() throws Exception {
    edt(() -> {
      // A right click on the divider turns the split from horizontal to vertical, a left click
      // does not, and updateUI keeps the same UI instance.
      ExtendedSplitPane split = new ExtendedSplitPane(JSplitPane.HORIZONTAL_SPLIT, false, new JLabel("l"), new JLabel("r"));
      BasicSplitPaneUI ui = (BasicSplitPaneUI) split.getUI();
      ui.getDivider().dispatchEvent(new MouseEvent(ui.getDivider(), MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_MASK, 1, 1, 1, false, MouseEvent.BUTTON3));
      assertEquals(JSplitPane.VERTICAL_SPLIT, split.getOrientation());
      ui.getDivider().dispatchEvent(new MouseEvent(ui.getDivider(), MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_MASK, 1, 1, 1, false, MouseEvent.BUTTON1));
      assertEquals(JSplitPane.VERTICAL_SPLIT, split.getOrientation());
      split.updateUI();
      assertSame(ui, split.getUI());

      // The tooltip follows the text until a tooltip is set explicitly; after that, new text
      // leaves it alone.
      ExtendedButton button = new ExtendedButton();
      button.setText("Save");
      assertEquals("Save", button.getToolTipText());
      button.setToolTipText("Save the file");
      button.setText("Store");
      assertEquals("Save the file", button.getToolTipText());

      // The label is built bold; a number passed to setText becomes the tooltip, blank text clears
      // it, and incrementFont adds points to the font size.
      ExtendedLabel label = new ExtendedLabel(true, "Total");
      assertTrue(label.getFont().isBold());
      label.setText(42);
      assertEquals("42", label.getToolTipText());
      label.setText("  ");
      assertNull(label.getToolTipText());
      int size = label.getFont().getSize();
      label.incrementFont(2);
      assertEquals(size + 2, label.getFont().getSize());
      // A horizontal separator line is one pixel high.
      SeparatorLine line = new SeparatorLine(SwingConstants.HORIZONTAL);
      assertEquals(1, line.getPreferredSize().height);
    });
  }

  @Test
  void bordersInsetAndPaint() throws Exception {
    edt(() -> {
      JLabel c = new JLabel();
      c.setSize(40, 20);
      BufferedImage img = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
      Graphics g = img.getGraphics();
      // A raised bevel paints its highlight colour on the top row and its shadow on the bottom
      // row; the lowered one puts the shadow colour on top.
      ThinBevelBorder raised = new ThinBevelBorder(BevelBorder.RAISED, 1, 2, 3, 4);
      raised.paintBorder(c, g, 0, 0, 40, 20);
      assertEquals(raised.getHighlightOuterColor(c).getRGB(), img.getRGB(5, 0));
      assertEquals(raised.getShadowOuterColor(c).getRGB(), img.getRGB(5, 19));
      new ThinBevelBorder(BevelBorder.LOWERED).paintBorder(c, g, 0, 0, 40, 20);
      assertEquals(raised.getShadowOuterColor(c).getRGB(), img.getRGB(5, 0));

      // HighlightBorder takes its colour from this UIManager key, so its right column at x 39
      // turns green; the key is cleared afterwards so later code gets the default.
      UIManager.put("HighlightBorder.color", Color.GREEN);
      HighlightBorder highlight = new HighlightBorder(0, 2, 0, 2);
      highlight.paintBorder(c, g, 0, 0, 40, 20);
      assertEquals(Color.GREEN.getRGB(), img.getRGB(39, 10));
      UIManager.put("HighlightBorder.color", null);

      // An icon border reserves 19 pixels on its side, the west side when none is given.
      assertEquals(new Insets(0, 0, 0, 19), new IconBorder(IconBorder.EAST).getBorderInsets(c));
      assertEquals(new Insets(0, 19, 0, 0), new IconBorder().getBorderInsets(c));
      // Horizontal and floatable, the tool bar border has 14 pixels on the left; vertical and not
      // floatable, it has 8 at the top.
      ToolBarBorder tb = new ToolBarBorder();
      assertEquals(new Insets(2, 14, 2, 2), tb.getBorderInsets(c));
      tb.setOrientation(JToolBar.VERTICAL);
      tb.setFloatable(false);
      assertEquals(new Insets(8, 2, 2, 2), tb.getBorderInsets(c));
      // The shadow border paints dark grey in the second column from the right.
      ShadowBorder shadow = new ShadowBorder();
      shadow.paintBorder(c, g, 0, 0, 40, 20);
      assertEquals(Color.darkGray.getRGB(), img.getRGB(38, 10));
    });
  }

  @Test
  void threadInvokerRunsOnTheEventThreadAndSwingUtilsCentre() throws Exception {
    // Two flags kept in an array so the lambdas can write them from the event thread.
    boolean[] onEdt = new boolean[2];
    ThreadInvoker.invokeSynchronously(() -> onEdt[0] = SwingUtilities.isEventDispatchThread());
    assertTrue(onEdt[0]);
    IllegalStateException cause = new IllegalStateException("boom");
    // An exception thrown by the task comes back wrapped in ThreadInvokerException, which carries
    // that same Throwable.
    ThreadInvokerException e = assertThrows(ThreadInvokerException.class, () -> ThreadInvoker.invokeSynchronously(() -> { throw cause; }));
    assertSame(cause, e.getThrowable());
    ThreadInvoker.invokeAsynchronously(() -> onEdt[1] = SwingUtilities.isEventDispatchThread());
    edt(() -> { });
    assertTrue(onEdt[1]);

    edt(() -> {
      Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
      JFrame frame = new JFrame();
      frame.setSize(400, 300);
      // The frame goes to half the spare screen space: on a 1920 by 1080 screen a 400 by 300 frame
      // lands at (760, 390).
      SwingUtils.centerFrame(frame);
      assertEquals(new Point((screen.width - 400) / 2, (screen.height - 300) / 2), frame.getLocation());
      JDialog dialog = new JDialog(frame);
      dialog.setSize(screen.width + 100, 200);
      // A dialog wider than the screen is cut to the screen width less 40 and placed at x 20,
      // leaving 20 pixels on each side.
      SwingUtils.centerDialog(frame, dialog); // frame hidden: centred on the screen, shrunk to fit
      assertEquals(screen.width - 40, dialog.getWidth());
      assertEquals(20, dialog.getX());
      frame.dispose();
    });
  }
}
