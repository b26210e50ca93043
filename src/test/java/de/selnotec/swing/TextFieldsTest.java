/*
 * Drives the validated text documents and fields through typed input, values set by code and focus
 * changes, then checks the shown text, the parsed value and the error state. Documents are filled
 * with the shared helper type and read back with text, so each check compares what the user would
 * see with the value behind it. Field tests run their bodies through edt, while plain document
 * tests run on the test thread. Error states are compared as plain numbers: the tests expect 0 for
 * a valid field, 1 for an empty mandatory one, 3 for too few characters and 5 for a number below
 * its minimum.
 */
package de.selnotec.swing;

import static org.junit.jupiter.api.Assertions.*;

import de.selnotec.event.SearchEvent;
import de.selnotec.swing.border.IconBorder;
import de.selnotec.swing.text.*;
import de.selnotec.util.NormalizedDate;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.util.*;
import javax.swing.border.CompoundBorder;
import javax.swing.text.JTextComponent;
import org.junit.jupiter.api.Test;

/** The validated entry fields and the documents behind them. */
class TextFieldsTest extends SwingTestSupport {

  /**
   * Builds a Date at local midnight from a one-based month, because GregorianCalendar counts
   * months from zero; date(2024, 3, 5) asks for month 2, which is March.
   */
  private static Date date(int y, int m, int d) {
    return new GregorianCalendar(y, m - 1, d).getTime();
  }

  @Test
  void stringDocumentLimitsUppercasesAndFilters() throws Exception {
    // Five characters at most, uppercased: of "abcdefg" only "ABCDE" is kept and the last two
    // letters are dropped.
    StringDocument doc = new StringDocument(5, true);
    type(doc, "abcdefg");
    assertEquals("ABCDE", doc.getValue());
    doc.replace(2, 0, "XYZ", null); // full: refused whole
    assertEquals("ABCDE", text(doc));
    // Lowering the limit below the current length cuts the stored text to its first three
    // characters.
    doc.setMaxCharacters(3);
    assertEquals("ABC", text(doc));
    // With a minimum of four, the three characters left put the document into error state 3.
    doc.setMinCharacters(4);
    assertEquals(3, doc.getErrorState());
    doc.setValue("   ");
    assertEquals(0, doc.getErrorState()); // blank optional field
    // Making the same blank field mandatory gives error 1, so text that is only spaces counts as
    // empty here.
    doc.setMandatory(true);
    assertEquals(1, doc.getErrorState());

    StringDocument digits = new StringDocument();
    // Digit-only mode drops the letter, so typing "1a2" leaves "12".
    digits.setDigitOnly(true);
    type(digits, "1a2");
    digits.replace(0, 0, "9x", null); // one bad character refuses the paste
    assertEquals("12", text(digits));
    // Switching to letters and digits keeps the digits already there; "a-b" is refused as a whole
    // because of the dash, while "ab" goes in at offset 2.
    digits.setLetterAndDigitOnly(true);
    digits.replace(2, 0, "a-b", null);
    digits.replace(2, 0, "ab", null);
    assertEquals("12ab", text(digits));
  }

  @Test
  void dateDocumentsPadTypedDatesAndRejectImpossibleOnes() throws Exception {
    // Day.month.year format, padded while typing: "5324" becomes day 5, month 3 and year 2024,
    // shown as "05.03.2024".
    DateDocument doc = new DateDocument(false);
    type(doc, "5324");
    assertEquals("05.03.2024", text(doc));
    assertEquals(date(2024, 3, 5), doc.getValue());
    doc.setValue(null);
    // With dots each part is padded on its own, and the two-digit year 99 becomes 1999, while 24
    // above became 2024.
    type(doc, "1.2.99");
    assertEquals("01.02.1999", text(doc));
    doc.setValue(null);
    // The text of an impossible date is still taken and padded; only the value stays empty.
    type(doc, "31.02.24");
    assertEquals("31.02.2024", text(doc));
    assertNull(doc.getValue()); // there is no 31 February
    // The text is not empty, yet a mandatory field holding an impossible date reports error 1, the
    // same as an empty one.
    doc.setMandatory(true);
    assertEquals(1, doc.getErrorState());
    doc.setValue(null);
    // The letter is refused but the dot still ends the day, so "1" is padded to "01.".
    type(doc, "1x.");
    assertEquals("01.", text(doc));

    // Month/year format with a slash: "324" pads to month 03 and year 2024, and the value is the
    // first of that month as a NormalizedDate with zero-based month 2.
    DateDocument monthYear = new DateDocument(true, DateDocument.MONTH_YEAR);
    type(monthYear, "324");
    assertEquals("03/2024", text(monthYear));
    assertEquals(NormalizedDate.getInstance(2024, 2, 1), monthYear.getValue());

    CalendarDocument cal = new CalendarDocument();
    cal.setDefaultValue(new GregorianCalendar(2023, Calendar.DECEMBER, 24));
    // reset puts the default value into the document, so the text and the Calendar value both show
    // 24 December.
    cal.reset();
    assertEquals("24.12.2023", text(cal));
    assertEquals(24, ((Calendar) cal.getValue()).get(Calendar.DAY_OF_MONTH));

    DateTimeDocument dt = new DateTimeDocument();
    // Ten digits fill day, month, two-digit year, hour and minute; the seconds are shown as 00,
    // and the value is compared through getTime with a calendar at 10:30.
    type(dt, "1203241030");
    assertEquals("12.03.2024 10:30:00", text(dt));
    assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 12, 10, 30).getTime(), ((Calendar) dt.getValue()).getTime());
    dt.setValue(null);
    // A time on 31 February still leaves text in the document but gives no value.
    type(dt, "3102241000");
    assertNull(dt.getValue());
  }

  @Test
  void dateCalendarAndTimeFieldsNormaliseOnFocusLoss() throws Exception {
    edt(() -> {
      DateTextField dateField = new DateTextField();
      type(dateField.getDocument(), "01.02.24");
      // Deleting the leading zero leaves an unpadded day; focusLost with a null event rebuilds the
      // padded text and a value with zero-based month 1.
      dateField.getDocument().remove(0, 1);
      dateField.focusLost(null);
      assertEquals("01.02.2024", dateField.getText());
      assertEquals(NormalizedDate.getInstance(2024, 1, 1), dateField.getValue());

      CalendarTextField calField = new CalendarTextField();
      calField.setValue(new GregorianCalendar(2024, Calendar.JULY, 4));
      assertEquals("04.07.2024", calField.getText());
      // setDocument replaces the field's document, and getDocument must hand back that same
      // instance.
      FormattedDocument calDoc = new CalendarDocument(false);
      calField.setDocument(calDoc);
      assertSame(calDoc, calField.getDocument());

      TimeTextField time = new TimeTextField();
      // Each part of "9:7:8" is padded to two digits.
      type(time.getDocument(), "9:7:8");
      assertEquals("09:07:08", time.getText());
      Calendar t = (Calendar) time.getValue();
      assertEquals(List.of(9, 7, 8), List.of(t.get(Calendar.HOUR_OF_DAY), t.get(Calendar.MINUTE), t.get(Calendar.SECOND)));
      TimeTextField hm = new TimeTextField(TimeDocument.HOUR_MINUTE_FORMAT);
      // Hour and minute only: "127" becomes hour 12 and minute 07.
      type(hm.getDocument(), "127");
      assertEquals("12:07", hm.getText());
      hm.setValue(null);
      // Hour 25 is out of range, so the field holds no value.
      type(hm.getDocument(), "25:00");
      assertNull(hm.getValue());
    });
  }

  @Test
  void numberAndDecimalDocumentsKeepToTheirRange() throws Exception {
    // Range 10 to 500: with a positive minimum the sign is refused, "5" and "6" go in, then "0"
    // would give 560 and "7" would give 567, both above 500 and refused.
    NumberDocument num = new NumberDocument(Integer.class, 10, 500);
    type(num, "-5607");
    assertEquals("56", text(num)); // no sign below a positive minimum, nothing above 500
    // A value below the minimum is still shown, but it puts the document into error 5.
    num.setValue(5);
    assertEquals(5, num.getErrorState()); // below the minimum
    // 501 lies above the maximum, so the document stays empty.
    num.setValue(501);
    assertEquals("", text(num));
    num.setMandatory(true);
    assertEquals(1, num.getErrorState());
    // With a negative minimum the sign is taken: -1, -10 and -100 fit, but the last 0 would make
    // -1000 and is refused.
    NumberDocument neg = new NumberDocument(Integer.class, -100, 100);
    type(neg, "-1000");
    assertEquals(-100, neg.getValue());
    // Classes that are not numbers are refused when the document or field is built.
    assertThrows(UnsupportedClassException.class, () -> new NumberDocument(String.class));
    assertThrows(UnsupportedClassException.class, () -> new FormattedTextField(StringBuilder.class));

    // Range -10 to 999.99 with three integer and two fraction digits, typed with a comma.
    DecimalDocument dec = new DecimalDocument(new BigDecimal("-10"), new BigDecimal("999.99"), 3, 2);
    // A leading comma gets a zero in front, and the value is scaled to two decimals: 0.50.
    type(dec, ",5");
    assertEquals("0,5", text(dec));
    assertEquals(new BigDecimal("0.50"), dec.getValue());
    dec.setValue(null);
    // The fourth integer digit is refused and only two fraction digits are kept, so typing gives
    // 123.56 without rounding.
    type(dec, "1234,567");
    assertEquals(new BigDecimal("123.56"), dec.getValue());
    dec.setValue(null);
    // "-1" fits, but "-11" would fall below -10, so the second 1 is refused.
    type(dec, "-11");
    assertEquals("-1", text(dec));
    // 1000 is above 999.99, so the value is null.
    dec.setValue(new BigDecimal("1000"));
    assertNull(dec.getValue());
    // No bounds and no separator shown: 12.345 is rounded to 12.35 and shown as the digits "1235",
    // the last two being the decimals.
    DecimalDocument cents = new DecimalDocument(null, null, 5, 2);
    cents.setWithoutSeparator(true);
    cents.setValue(new BigDecimal("12.345"));
    assertEquals("1235", text(cents));
    assertEquals(new BigDecimal("12.35"), cents.getValue());
  }

  @Test
  void currencyAndPercentFieldsShowFormattedTextWithoutFocus() throws Exception {
    edt(() -> {
      // German currency format: without focus the document holds "1.234,50 €" while getText gives
      // the plain "1234,5"; non-breaking spaces are turned into spaces before comparing.
      CurrencyTextField money = new CurrencyTextField(Locale.GERMANY);
      money.setValue(new BigDecimal("1234.5"));
      assertEquals("1.234,50 €", text(money.getDocument()).replace('\u00a0', ' '));
      assertEquals("1234,5", money.getText());
      // Gaining focus swaps in the plain editable text; the typed 6 makes 1234,56, and losing
      // focus formats it again.
      money.focusGained(null);
      assertEquals("1234,5", text(money.getDocument()));
      type(money.getDocument(), "6");
      money.focusLost(null);
      assertEquals("1.234,56 €", text(money.getDocument()).replace('\u00a0', ' '));
      assertEquals(new BigDecimal("1234.56"), money.getValue());
      money.setText(""); // without focus too, empty text empties the field
      assertNull(money.getValue());

      PercentTextField pct = new PercentTextField();
      // The value is a fraction: 0.125 is shown as 12,50% and read back with four decimals as
      // 0.1250.
      pct.setValue(new BigDecimal("0.125"));
      assertEquals("12,50%", text(pct.getDocument()));
      assertEquals(new BigDecimal("0.1250"), pct.getValue());
      pct.setText("7.5"); // percent points, shown as such
      assertEquals("7,50%", text(pct.getDocument()));
      pct.localeChanged(); // the locale's own percent format, still with two decimals
      assertEquals("7,50 %", text(pct.getDocument()).replace('\u00a0', ' '));
      assertEquals(new BigDecimal("0.0750"), pct.getValue());
      // reset shows the default in the percent format that is current after localeChanged.
      pct.setDefaultValue(new BigDecimal("0.25")); pct.reset();
      assertEquals("25,00 %", text(pct.getDocument()).replace('\u00a0', ' '));
      pct.setText("12,5"); // as it would be typed
      assertEquals(new BigDecimal("0.1250"), pct.getValue());
      pct.setText("");
      assertNull(pct.getValue());
      assertEquals("", text(pct.getDocument()));
      // A String given to setValue is not taken as a value, so the field stays empty.
      pct.setValue("12");
      assertNull(pct.getValue());
    });
  }

  @Test
  void tokenPopupPasswordAndTextAreaFields() throws Exception {
    edt(() -> {
      // Text shows the replacement of each token while getValue keeps the token; the one
      // replacement gets one highlight.
      TokenTextField tokens = new TokenTextField();
      tokens.addToken("$N", "<name>");
      type(tokens.getDocument(), "Hi $N!");
      assertEquals("Hi <name>!", text(tokens.getDocument()));
      assertEquals("Hi $N!", tokens.getValue());
      assertEquals(1, tokens.getHighlighter().getHighlights().length);
      // In "Hi <name>!" the replacement covers offsets 3 to 8, so removing offset 5 takes out the
      // whole token and the value loses "$N".
      tokens.getDocument().remove(5, 1); // inside the replacement: it goes as a whole
      assertEquals("Hi !", tokens.getValue());
      tokens.setDefaultValue("$N");
      tokens.reset();
      assertEquals("<name>", text(tokens.getDocument()));
      // A token document with a limit: "abcdef" stops at "abcd", and a lower limit cuts the stored
      // value to "ab".
      TokenDocument limited = new TokenDocument();
      limited.setMaxCharacters(4);
      type(limited, "abcdef");
      assertEquals("abcd", limited.getValue()); // the refused characters leave no trace
      limited.setMaxCharacters(2);
      assertEquals("ab", limited.getValue());

      PopupTextField popup = new PopupTextField();
      popup.addElement("apple");
      popup.addElement("apricot");
      popup.addElement("banana");
      // After "ap" the first Down picks "apple" and the second "apricot"; the typed prefix stays
      // and the completed rest is selected.
      type(popup.getDocument(), "ap");
      popup.processKeyEvent(new KeyEvent(popup, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
      assertEquals("apple", popup.getText());
      popup.processKeyEvent(new KeyEvent(popup, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
      assertEquals("apricot", popup.getText());
      assertEquals("ricot", popup.getSelectedText()); // the completed part stays selected

      // The document allows six characters, so the initial "secret!!" is cut to "secret"; a
      // minimum of eight then makes the field invalid.
      FormattedPasswordField pwd = new FormattedPasswordField(new StringDocument(6), "secret!!");
      assertEquals("secret", new String(pwd.getPassword()));
      pwd.setMinCharacters(8);
      assertFalse(pwd.isComponentValid());

      // With eleven characters allowed, "line1\nline2" fits exactly (5 + 1 + 5), and the third
      // line is dropped.
      FormattedTextArea area = new FormattedTextArea(new StringDocument(11));
      area.setValue("line1\nline2\nline3");
      assertEquals("line1\nline2", area.getValue());
      area.setMandatory(true);
      area.setValue("");
      assertEquals(1, area.getErrorState());
    });
  }

  @Test
  void fieldsMarkMandatoryUndoRedoAndFireSearch() throws Exception {
    edt(() -> {
      FormattedTextField field = new FormattedTextField(new NumberDocument(Integer.class, 10, 500));
      field.setSize(120, 24);
      int plain = field.getInsets().right;
      field.setMandatory(true);
      // The field is painted onto an off-screen image before its border is read.
      field.paint(new BufferedImage(120, 24, BufferedImage.TYPE_INT_RGB).getGraphics());
      assertTrue(((CompoundBorder) field.getBorder()).getInsideBorder() instanceof IconBorder);
      assertEquals(plain + 19, field.getInsets().right); // 16-pixel key icon + 3
      assertEquals(1, field.getErrorState());

      // After typing "123", undo leaves "12"; a second undo and a redo bring back "12", which lies
      // in 10 to 500, so the error is 0.
      field.setEnableUndo(true);
      type(field.getDocument(), "123");
      press(field, "control Z");
      assertEquals("12", field.getText());
      press(field, "control Z");
      press(field, "control Y");
      assertEquals("12", field.getText());
      assertEquals(0, field.getErrorState());
      field.setValue(7);
      press(field, "control Z"); // a value set by code cannot be undone
      assertEquals(5, field.getErrorState());

      // Each of the three components gets a listener that records the event source; control F must
      // fire once per component in order, so the list equals the array.
      List<Object> sources = new ArrayList<>();
      JTextComponent[] searchable = {field, new FormattedTextArea(), new FormattedPasswordField()};
      for (JTextComponent c : searchable) {
        ((de.selnotec.event.SearchComponent) c).addSearchEventListener((SearchEvent e) -> sources.add(e.getSource()));
        press(c, "control F");
      }
      assertEquals(Arrays.asList((Object[]) searchable), sources);
    });
  }

  @Test
  void validatorReportsTheInvalidComponentsOfAForm() throws Exception {
    edt(() -> {
      // Four additions with one duplicate leave three components; the invalid ones are listed in
      // the order added, and the empty optional date field stays valid until it is made mandatory.
      FormattedTextField name = new FormattedTextField(new StringDocument(20));
      name.setMandatory(true);
      FormattedTextField age = new FormattedTextField(new NumberDocument(Integer.class, 18, 120));
      age.setValue(17);
      FormattedTextComponent wrapped = new FormattedTextComponent(new DateTextField());
      Validator v = new Validator();
      for (ValidatableComponent c : new ValidatableComponent[] {name, age, wrapped, name}) v.addComponent(c);
      assertEquals(3, v.getComponents().size());
      assertFalse(v.isValid());
      assertEquals(List.of(name, age), v.getInvalidComponents());
      name.setValue("Ada");
      age.setValue(36);
      assertTrue(v.isValid());
      wrapped.setMandatory(true);
      assertEquals(List.of(wrapped), v.getInvalidComponents());
    });
  }
}
