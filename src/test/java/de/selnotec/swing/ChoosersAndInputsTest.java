/*
 * Drives the date, calendar, time, font and image choosers and the selection inputs on the Swing
 * event thread, using the edt, find and press helpers of SwingTestSupport. A chooser popup is
 * opened by clicking the button found inside the component, then the day button is looked up among
 * all showing windows and clicked, so the value travels from the popup back into the text field.
 * Other tests call model, editor and renderer methods directly and check values, indexes, error
 * states, borders and painted pixels. The font chooser's modal dialog is opened with invokeLater
 * and closed from a separate edt call.
 */
package de.selnotec.swing;

import static org.junit.jupiter.api.Assertions.*;

import de.selnotec.event.SearchComponent;
import de.selnotec.event.SearchEvent;
import de.selnotec.swing.border.IconBorder;
import de.selnotec.util.NormalizedDate;
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.List;
import javax.imageio.ImageIO;
import javax.swing.*;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Date, time, font and image choosers and the selection inputs. */
class ChoosersAndInputsTest extends SwingTestSupport {

  /**
   * JUnit supplies a fresh temporary directory for each test; the image test writes its files
   * there.
   */
  @TempDir Path tmp;

  /** Opens the chooser popup of the component in a frame and presses the given day. */
  private static void pickDay(FormattedTextComponent chooserComponent, String day) throws Exception {
    JFrame frame = new JFrame();
    try {
      // The frame is shown in one event-thread task and the popup is opened in the next, so the
      // component is on screen before its button is clicked.
      edt(() -> {
        frame.add(chooserComponent);
        frame.pack();
        frame.setVisible(true);
      });
      edt(() -> {
        find(chooserComponent, ExtendedButton.class).get(0).doClick();
        // The popup lives in a window of its own, so every window is searched; only a showing
        // chooser is taken.
        DateChooser chooser = Arrays.stream(Window.getWindows()).flatMap(w -> find(w, DateChooser.class).stream())
            .filter(Component::isShowing).findFirst().orElseThrow();
        // Day buttons carry the day number as action command; filtering on enabled skips the
        // disabled days of neighbouring months, which can repeat a number such as "31".
        find(chooser, ToolBarButton.class).stream().filter(b -> b.isEnabled() && day.equals(b.getActionCommand()))
            .findFirst().orElseThrow().doClick();
      });
    } finally {
      // Runs in finally so the frame goes away even when a lookup above throws.
      edt(frame::dispose);
    }
  }

  @Test
  void dateAndCalendarChoosersPutThePickedDayIntoTheirField() throws Exception {
    // One-element arrays carry the components out of the lambdas, because captured locals must be
    // effectively final.
    DateChooserComponent[] date = new DateChooserComponent[1];
    CalendarChooserComponent[] cal = new CalendarChooserComponent[1];
    edt(() -> {
      date[0] = new DateChooserComponent(Locale.GERMANY);
      // Month numbers count from 0, so (2024, 2, 10) is 10 March 2024, matching the "15.03.2024"
      // text after day 15 is picked.
      date[0].setValue(NormalizedDate.getInstance(2024, 2, 10));
      cal[0] = new CalendarChooserComponent();
      cal[0].setValue(new GregorianCalendar(2023, Calendar.DECEMBER, 1));
    });
    pickDay(date[0], "15");
    assertEquals(NormalizedDate.getInstance(2024, 2, 15), date[0].getValue());
    assertEquals("15.03.2024", date[0].getText());
    pickDay(cal[0], "31");
    // Compares the instants, since Calendar.equals also compares calendar settings such as the
    // time zone.
    assertEquals(new GregorianCalendar(2023, Calendar.DECEMBER, 31).getTime(), ((Calendar) cal[0].getValue()).getTime());
    edt(() -> {
      date[0].setEnabled(false);
      assertFalse(date[0].isEnabled());
      DateChooser chooser = new DateChooser(Locale.GERMANY);
      chooser.setCalendar(new GregorianCalendar(2024, Calendar.FEBRUARY, 1));
      long days = find(chooser, ToolBarButton.class).stream().filter(Component::isEnabled).count();
      // February 2024 has 29 days; only those buttons are enabled.
      assertEquals(29, days); // a leap February; the neighbouring months' days are disabled
      // Setting the calendar does not count as picking a date.
      assertFalse(chooser.isDateSelected());
    });
  }

  @Test
  void timeComboListsHalfHoursAndInsertsOtherTimesInOrder() throws Exception {
    edt(() -> {
      Calendar begin = new GregorianCalendar(2024, Calendar.JANUARY, 1, 6, 0);
      // Starting at 06:00, 48 half-hour steps run up to 05:30 of the following day.
      TimeChooserComboBoxModel model = new TimeChooserComboBoxModel(begin);
      assertEquals(48, model.getSize());
      assertEquals(5, ((Calendar) model.getElementAt(47)).get(Calendar.HOUR_OF_DAY)); // 05:30 next day
      JComboBox<Object> box = new JComboBox<>(model);
      TimeChooserComboBoxEditor editor = new TimeChooserComboBoxEditor(de.selnotec.swing.text.TimeDocument.HOUR_MINUTE_FORMAT);
      box.setEditor(editor);
      box.setEditable(true);
      // Only the time of day is matched: 07:30 from the year 2000 selects index 3, after 06:00,
      // 06:30 and 07:00.
      model.setSelectedItem(new GregorianCalendar(2000, 0, 1, 7, 30));
      assertEquals(3, box.getSelectedIndex());
      // 07:45 is not a half-hour step, so it is inserted after 07:30 and the list grows to 49.
      model.setSelectedItem(new GregorianCalendar(2000, 0, 1, 7, 45));
      assertEquals(49, model.getSize());
      assertEquals(4, box.getSelectedIndex()); // between 07:30 and 08:00
      // 02:00 lies before the 06:00 start, so it is placed on 2 January; selecting it drops the
      // inserted 07:45, leaving 48 entries.
      model.setSelectedItem(new GregorianCalendar(2000, 0, 1, 2, 0)); // before the begin: next day
      assertEquals(2, ((Calendar) model.getSelectedItem()).get(Calendar.DAY_OF_MONTH));
      assertEquals(48, model.getSize()); // the earlier extra time is gone again
      editor.setItem(new GregorianCalendar(2000, 0, 1, 14, 5));
      assertEquals("14:05", editor.getText());
      // A String item does not change the text; the editor keeps showing 14:05.
      editor.setItem("14:10");
      assertEquals("14:05", editor.getText());
    });
  }

  @Test
  void fontChooserRoundsSizesAndReportsOk() throws Exception {
    FontChooser[] fc = new FontChooser[1];
    JFrame parent = new JFrame();
    edt(() -> {
      parent.setSize(300, 200);
      parent.setVisible(true);
      fc[0] = new FontChooser(parent.getContentPane());
      fc[0].setSelectedFont(new Font(Font.DIALOG, Font.BOLD, 13));
    });
    // Size 13 reads back as 14.
    assertEquals(new Font(Font.DIALOG, Font.BOLD, 14), fc[0].getSelectedFont());
    java.util.concurrent.CompletableFuture<Boolean> ok = new java.util.concurrent.CompletableFuture<>();
    // Opened with invokeLater rather than edt, because edt would wait until the modal dialog
    // closes and the test could never press OK.
    SwingUtilities.invokeLater(() -> ok.complete(fc[0].doModal()));
    // Waits at most 500 × 10 ms, five seconds, for the dialog to appear.
    for (int i = 0; i < 500 && !fc[0].isShowing(); i++) Thread.sleep(10);
    edt(() -> find(fc[0], JButton.class).stream().filter(b -> "ok".equals(b.getActionCommand())).findFirst().orElseThrow().doClick());
    // doModal answers true for OK, and the dialog is disposed afterwards.
    assertTrue(ok.get(10, java.util.concurrent.TimeUnit.SECONDS));
    assertFalse(fc[0].isDisplayable());
    edt(parent::dispose);
  }

  @Test
  void imagePreviewLoadsTheSelectedFileWhenPainted() throws Exception {
    File png = tmp.resolve("wide.png").toFile();
    ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", png);
    File text = tmp.resolve("notes.txt").toFile();
    Files.writeString(text.toPath(), "not an image");
    edt(() -> {
      JFileChooser fileChooser = new JFileChooser(tmp.toFile());
      ImagePreview preview = new ImagePreview(fileChooser);
      preview.setSize(preview.getPreferredSize());
      fileChooser.setSelectedFile(png);
      // Selecting the file loads nothing while the preview is not showing; the next paint loads
      // it.
      assertNull(preview.getPicture()); // not showing: loaded on the next paint
      preview.paint(new BufferedImage(138, 228, BufferedImage.TYPE_INT_RGB).getGraphics());
      // getPicture returns the file's raw bytes, equal to the PNG on disk.
      assertArrayEquals(Files.readAllBytes(png.toPath()), preview.getPicture());
      fileChooser.setSelectedFile(text);
      preview.paint(new BufferedImage(138, 228, BufferedImage.TYPE_INT_RGB).getGraphics());
      // A file that is not an image leaves no picture.
      assertNull(preview.getPicture());
    });
  }

  @Test
  void selectionInputsHoldValuesDefaultsAndFireSearch() throws Exception {
    edt(() -> {
      List<Object> searched = new ArrayList<>();
      InputComboBox combo = new InputComboBox(new InputComboBoxModel(new Object[] {"red", "green", "blue"}));
      // The model starts with its first entry selected.
      assertEquals("red", combo.getValue());
      combo.setValue("blue");
      assertEquals(2, combo.getSelectedIndex());
      combo.setDefaultValue("green");
      combo.reset();
      assertEquals("green", combo.getDescription());
      combo.setMandatory(true);
      combo.setValue(null);
      // A mandatory combo with no value reports error state 1.
      assertEquals(1, combo.getErrorState());
      // Making the combo editable is refused with an exception.
      assertThrows(RuntimeException.class, () -> combo.setEditable(true));
      JList<Object> list = new JList<>();
      // With value null and index -1 the renderer draws the combo's own display, framed by a
      // compound border with an IconBorder inside.
      Component cell = combo.getRenderer().getListCellRendererComponent(list, null, -1, false, false);
      assertTrue(((CompoundBorder) ((JComponent) cell).getBorder()).getInsideBorder() instanceof IconBorder);
      combo.setDependent(true);
      Component missing = combo.getRenderer().getListCellRendererComponent(list, null, -1, false, false);
      Border missingBorder = ((JComponent) missing).getBorder();
      combo.setValue("red");
      Component ok = combo.getRenderer().getListCellRendererComponent(list, "red", -1, false, false);
      // Once a value is set, a dependent combo renders with a different border than when it had
      // none.
      assertNotSame(missingBorder, ((JComponent) ok).getBorder()); // dependency marked as present

      InputCheckBox check = new InputCheckBox("agree");
      List<String> commands = new ArrayList<>();
      check.addActionListener(e -> commands.add(e.getActionCommand()));
      check.setValue(Boolean.TRUE);
      assertEquals(Boolean.TRUE, check.getValue());
      check.setDefaultValue("yes"); // not a Boolean: ignored
      check.reset();
      assertEquals(Boolean.FALSE, check.getValue());
      // Two events: one from setValue(TRUE) and one from reset, which goes back to FALSE because
      // the String default is ignored.
      assertEquals(List.of("CHANGE", "CHANGE"), commands);

      InputRadioButtonGroupValue small = new InputRadioButtonGroupValue("S", "small");
      InputRadioButtonGroup group = new InputRadioButtonGroup(new InputRadioButtonGroupValue[] {small,
          new InputRadioButtonGroupValue("L", "large")});
      // The group's action command is used for the events it fires, whether from setValue or from
      // a button click.
      group.setActionCommand("size");
      List<String> fired = new ArrayList<>();
      group.addActionListener(e -> fired.add(e.getActionCommand()));
      group.setValue("L");
      assertEquals("L", group.getValue());
      JRadioButton[] buttons = find(group, JRadioButton.class).toArray(new JRadioButton[0]);
      assertTrue(buttons[1].isSelected());
      buttons[0].doClick();
      assertEquals("S", group.getValue());
      assertEquals(List.of("size", "size"), fired);
      // An unknown value clears the selection instead of keeping "S".
      group.setValue("XL");
      assertNull(group.getValue());
      small.setDescription("tiny");
      // Changing the value's description updates the text of the button already built for it.
      assertEquals("tiny", buttons[0].getText());

      for (SearchComponent c : new SearchComponent[] {combo, check, group}) {
        c.addSearchEventListener((SearchEvent e) -> searched.add(e.getSource()));
        // Control F fires a SearchEvent whose source is the component, so the sources arrive in
        // loop order.
        press((JComponent) c, "control F");
      }
      assertEquals(List.of(combo, check, group), searched);
    });
  }

  @Test
  void colorMarkingRendererShowsDescriptionAndColourSquare() throws Exception {
    edt(() -> {
      JList<Object> list = new JList<>();
      ColorMarkingListCellRenderer renderer = new ColorMarkingListCellRenderer();
      JLabel label = (JLabel) renderer.getListCellRendererComponent(list, new ColorMarkingValue("urgent", Color.RED), 0, false, false);
      assertEquals("urgent", label.getText());
      int height = label.getPreferredSize().height;
      // The left inset is the label height plus 3, leaving room for the colour square; a height of
      // 17 gives an inset of 20.
      assertEquals(height + 3, label.getInsets().left);
      label.setSize(100, height);
      BufferedImage img = new BufferedImage(100, height, BufferedImage.TYPE_INT_RGB);
      label.paint(img.getGraphics());
      // Pixel x=4 at half height lies inside the square, which is filled with the marking colour.
      assertEquals(Color.RED.getRGB(), img.getRGB(4, height / 2));
      JLabel other = (JLabel) renderer.getListCellRendererComponent(list, "plain", 1, true, false);
      // A value that is not a ColorMarkingValue is drawn by another component, with empty text.
      assertNotSame(renderer, other);
      assertEquals("", other.getText());
    });
  }
}
