package de.selnotec.swing;

import de.selnotec.event.LocaleListener;
import de.selnotec.event.SearchComponent;
import de.selnotec.swing.text.DecimalDocument;
import de.selnotec.swing.text.FormattedDocument;
import de.selnotec.swing.text.StringDocument;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * The field keeps two documents: docPercent holds the value in percent points for editing, and
 * docUnfocused holds the formatted text shown without focus. Public values are fractions, so
 * setValue(0.125) stores 12.50 and getValue returns 0.1250.
 */
public class PercentTextField extends FormattedTextField
    implements FocusListener, ValidatableComponent, LocaleListener,
               InputComponent, SearchComponent {

  //== CONSTANTS ==============================================================

  private static final BigDecimal HUNDRED = new BigDecimal("100");


  //== MEMBERS ================================================================

  private DecimalDocument docPercent;
  private FormattedDocument docUnfocused;
  private DecimalFormat numberFormat;
  private char decimalSeparator;
  /**
   * Caret position computed in focusGained, reapplied by the next mouse click and then reset to
   * -1.
   */
  private int caret = -1;


  //== CONSTRUCTORS ===========================================================

  /**
   * Construct an empty <code>PercentTextField</code>.
   */
  public PercentTextField() throws ClassNotFoundException {
    super();

    // init sets the format and registers the focus listener before any document is installed here.
    init();

    docPercent = new DecimalDocument();

    // Keeps a display document already assigned during super() instead of replacing it.
    if (docUnfocused == null) {
      docUnfocused = new StringDocument();
    }

    // The field starts unfocused, so the display document is shown first.
    super.setDocument(docUnfocused);
  }


  //== METHODS ================================================================

  /**
   * Sets up the percent format, the alignment and the focus listener.
   */
  private void init() {
    numberFormat = new DecimalFormat("#,##0.00%");
    // Cached for the caret mapping in focusGained; it has to be refreshed whenever numberFormat
    // changes.
    decimalSeparator = numberFormat.getDecimalFormatSymbols().getDecimalSeparator();

    setHorizontalAlignment(JTextField.RIGHT);

    addFocusListener(this);
  }

  /**
   * Notification from the <code>LocaleListener</code> that the locale has
   * changed.
   */
  public void localeChanged() {
    numberFormat = (DecimalFormat)NumberFormat.getPercentInstance();
    numberFormat.setMinimumFractionDigits(2);
    numberFormat.setMaximumFractionDigits(2);
    decimalSeparator = numberFormat.getDecimalFormatSymbols().getDecimalSeparator();

    // While focused the edit document is shown, so the display text is left alone.
    if (!this.hasFocus()) {
      try {
        Object val = null;
        try {
          val = getValue();
        } catch (Exception exc) {
          exc.printStackTrace();
        }

        if (val != null) {
          super.setText(numberFormat.format(val));
        } else {
          super.setText("");
        }
      } catch (Exception e) {
      }
    }

    repaint();
  }

  /**
   * Invoked when a component gains the keyboard focus.
   *
   * @param e Kind of event.
   */
  public void focusGained(FocusEvent e) {
    // Maps the caret from the display text to the edit text by its offset from the decimal
    // separator, so a click into a formatted value lands on the same digit.
    int pos = getCaret().getDot();
    String str = super.getText();
    int dec = str.lastIndexOf(decimalSeparator);

    // Without a separator, the position right after the last digit serves as anchor, skipping
    // trailing symbols such as the percent sign.
    if (dec < 0) {    // no decimal separator
      dec = str.length() - 1;
      while ((dec >= 0) && (!Character.isDigit(str.charAt(dec)))) dec--;
      dec = dec + 1;
    }

    int relpos = pos - dec;
    // Left of the separator, every non-digit between caret and separator, such as a grouping
    // separator, is dropped from the offset. Example: "1,234.50%" with the caret at 0 gives dec 5
    // and relpos -5; the comma raises it to -4, which in "1234.50" lands on index 0 again.
    if ((relpos != 0) && (relpos < 0)) {
      int to = dec + relpos;
      for (int i = dec - 1; (i >= 0) && (i >= to); i--) {
        if (!Character.isDigit(str.charAt(i))) relpos++;
      }
    }

    // The display text has to be read before this swap; afterwards super.getText() returns the
    // edit text.
    super.setDocument(docPercent);
    str = super.getText();
    dec = str.lastIndexOf(decimalSeparator);

    if (dec < 0) {
      dec = str.length();
    }

    // Clamped to 0..length so setDot gets a valid position.
    dec += relpos;
    if (dec < 0) {
      dec = 0;
    } else if (dec >= str.length()) {
      dec = str.length();
    }

    // The click that gave focus may move the caret after this handler; processMouseEvent puts it
    // back on MOUSE_CLICKED.
    caret = dec;
    try {
      getCaret().setDot(caret);
    } catch (Exception e1) {
    }
  }

  /**
   * Invoked when a component loses the keyboard focus.
   *
   * @param e Kind of event.
   */
  public void focusLost(FocusEvent e) {
    BigDecimal val = null;
    try {
      val = (BigDecimal)docPercent.getValue();
      // The percent format multiplies by 100, so the points are divided back first: 12.50 becomes
      // 0.1250 and is shown as "12.50%". A null or non-BigDecimal value ends up here and leaves
      // the text empty.
      val = val.divide(HUNDRED, 4, BigDecimal.ROUND_HALF_UP);
    } catch (Exception e1) {
      // Do nothing
    }

    // The display document has to be installed before its value is set.
    super.setDocument(docUnfocused);

    if (val != null) {
      docUnfocused.setValue(numberFormat.format(val));
    } else {
      docUnfocused.setValue("");
    }
  }

  /**
   * Sets the document for the text field.
   *
   * @param doc Document for the text field.
   */
  public void setDocument(Document doc) {
    if (doc != null) {
      // Checked before PlainDocument so a DecimalDocument is kept even if it is also a
      // PlainDocument; any other PlainDocument is replaced by an empty DecimalDocument.
      if (doc instanceof DecimalDocument) {
        setDocument((DecimalDocument)doc);
      } else if (doc instanceof PlainDocument) {
        docPercent = new DecimalDocument();
        super.setDocument(docPercent);
      } else {
        throw new RuntimeException("The document has to be a DecimalDocument!");
      }
    }
  }

  /**
   * Sets the document for the text field.
   *
   * @param doc Document for the text field.
   */
  public void setDocument(FormattedDocument doc) {
    if (doc != null) {
      if (doc instanceof DecimalDocument) {
        setDocument((DecimalDocument)doc);
      } else {
        // The contents of a non-decimal document are not carried over.
        setDocument(new DecimalDocument());
      }
    }
  }

  /**
   * Sets the document for the text field.
   *
   * @param doc Document for the text field.
   */
  public void setDocument(DecimalDocument doc) {
    if (doc != null) {
      // Without focus the new document only becomes the edit model while the display document
      // stays visible.
      if (!hasFocus()) {
        docPercent = doc;
        docPercent.setPostDecimals(2);
        super.setDocument(docUnfocused);

        Object val = null;
        try {
          val = getValue();
        } catch (Exception exc) {
          exc.printStackTrace();
        }

        if (val != null) {
          docUnfocused.setValue(numberFormat.format(val));
        } else {
          docUnfocused.setValue("");
        }
      } else {
        docPercent = doc;
        super.setDocument(doc);
      }
    }
  }

  /**
   * Set the value of the component.
   *
   * @param value Value to be set.
   */
  public void setValue(Object value) {
    // Fractions become percent points rounded half up to two places: 0.12345 gives 12.35, which
    // getValue returns as 0.1235. Anything but a BigDecimal clears the value.
    if ((value != null) && (value instanceof BigDecimal)) {
      BigDecimal val = (BigDecimal)value;
      val = val.multiply(HUNDRED);

      docPercent.setValue(val.setScale(2, BigDecimal.ROUND_HALF_UP));
    } else {
      docPercent.setValue(null);
    }

    BigDecimal val = null;
    try {
      val = (BigDecimal)docPercent.getValue();
      val = val.divide(HUNDRED, 4, BigDecimal.ROUND_HALF_UP);
    } catch (Exception e) {
      // Do nothing
    }

    if (docUnfocused == null) {
      docUnfocused = new StringDocument();
    }
    // The display document is refreshed here; it is only installed while the field has no focus.
    if (!hasFocus()) {
      super.setDocument(docUnfocused);
    }

    if (val != null) {
      docUnfocused.setValue(numberFormat.format(val));
    } else {
      docUnfocused.setValue("");
    }

    setCaretPosition(0);

    repaint();
  }

  /**
   * Set the value of the component, using the given string.
   *
   * @param text String to be parsed.
   */
  public void setText(String text) {
    if (hasFocus()) {
      super.setText(text);
    } else {
      // Without focus the text goes into the edit document by its input rules, as with focus:
      // "12.5" or "12,5" is taken, empty text clears the value, and text the document refuses,
      // such as a percent sign, leaves it empty.
      try {
        docPercent.replace(0, docPercent.getLength(), text, null);

        Object val = null;
        try {
          val = getValue();
        } catch (Exception exc) {
          exc.printStackTrace();
        }

        if (val != null) {
          super.setText(numberFormat.format(val));
        } else {
          super.setText("");
        }
      } catch (Exception e) {
      }
    }
    repaint();
  }

  /**
   * Returns the text contained in this <code>TextComponent</code>.
   *
   * @return Text contained in this component.
   */
  public String getText() {
    String str = null;
    try {
      // Reads the edit document even while the display document is shown, so the display
      // formatting is not returned. Returns null if reading fails.
      str = docPercent.getText(0, docPercent.getLength());
    } catch (BadLocationException e) {
      // null if there was a problem
    }
    return str;
  }

  /**
   * Returns the actual value of the component.
   *
   * @return Object representing the actual value of the component.
   */
  public Object getValue() {
    // The edit value must be a BigDecimal or null; the result has four decimal places.
    BigDecimal val = (BigDecimal)docPercent.getValue();
    if (val != null) {
      return val.divide(HUNDRED, 4, BigDecimal.ROUND_HALF_UP);
    } else {
      return null;
    }
  }

  /**
   * Set the default value of the component.
   *
   * @param value Object representing the default value of the component.
   */
  public void setDefaultValue(Object value) {
    if (value != null) {
      // A non-null default must be a BigDecimal, otherwise a ClassCastException is thrown; it is
      // scaled like setValue.
      BigDecimal val = (BigDecimal)value;
      val = val.multiply(HUNDRED);

      docPercent.setDefaultValue(val.setScale(2, BigDecimal.ROUND_HALF_UP));
    } else {
      docPercent.setDefaultValue(value);
    }
  }

  /**
   * Get the default value of the component.
   *
   * @return Object representing the default value of the component.
   */
  public Object getDefaultValue() {
    BigDecimal val = (BigDecimal)docPercent.getDefaultValue();
    if (val != null) {
      return val.divide(HUNDRED, 4, BigDecimal.ROUND_HALF_UP);
    } else {
      return null;
    }
  }

  /**
   * Reset the component value to its default value.
   */
  public void reset() {
    docPercent.reset();

    Object val = null;
    try {
      val = getValue();
    } catch (Exception exc) {
      exc.printStackTrace();
    }

    if (val != null) {
      docUnfocused.setValue(numberFormat.format(val));
    } else {
      docUnfocused.setValue("");
    }

    repaint();
  }

  /**
   * Set the minimum value of the component.
   *
   * @param value Object representing the minimum value of the component.
   */
  public void setMinValue(Object value) {
    if (value != null) {
      // Same rule as for the default value: BigDecimal only, scaled to percent points.
      BigDecimal val = (BigDecimal)value;
      val = val.multiply(HUNDRED);

      docPercent.setMinValue(val.setScale(2, BigDecimal.ROUND_HALF_UP));
    } else {
      docPercent.setMinValue(value);
    }
  }

  /**
   * Get the minimum value of the component.
   *
   * @return Object representing the minimum value of the component.
   */
  public Object getMinValue() {
    BigDecimal val = (BigDecimal)docPercent.getMinValue();
    if (val != null) {
      return val.divide(HUNDRED, 4, BigDecimal.ROUND_HALF_UP);
    } else {
      return null;
    }
  }

  /**
   * Set the maximum value of the component.
   *
   * @param value Object representing the maximum value of the component.
   */
  public void setMaxValue(Object value) {
    if (value != null) {
      BigDecimal val = (BigDecimal)value;
      val = val.multiply(HUNDRED);

      docPercent.setMaxValue(val.setScale(2, BigDecimal.ROUND_HALF_UP));
    } else {
      docPercent.setMaxValue(value);
    }
  }

  /**
   * Get the maximum value of the component.
   *
   * @return Object representing the maximum value of the component.
   */
  public Object getMaxValue() {
    BigDecimal val = (BigDecimal)docPercent.getMaxValue();
    if (val != null) {
      return val.divide(HUNDRED, 4, BigDecimal.ROUND_HALF_UP);
    } else {
      return null;
    }
  }

  /**
   * Set the minimum character length of the component's value.
   *
   * @param value Minimum character length.
   */
  public void setMinCharacters(int value) {
    // Character limits apply to the edit text in percent points, not to the formatted display
    // text.
    docPercent.setMinCharacters(value);
  }

  /**
   * Get the minimum character length of the component's value.
   *
   * @return Minimum character length.
   */
  public int getMinCharacters() {
    return docPercent.getMinCharacters();
  }

  /**
   * Set the maximum character length of the component's value.
   *
   * @param value Maximum character length.
   */
  public void setMaxCharacters(int value) {
    docPercent.setMaxCharacters(value);
  }

  /**
   * Get the maximum character length of the component's value.
   *
   * @return Maximum character length.
   */
  public int getMaxCharacters() {
    return docPercent.getMaxCharacters();
  }

  /**
   * Set the number of decimal places printed after the separator.
   *
   * @param value Number of places after separator.
   */
  public void setPostDecimals(int value) {
  }

  /**
   * Get the number of decimal places printed after the separator.
   *
   * @return Number of places after separator.
   */
  public int getPostDecimals() {
    return docPercent.getPostDecimals();
  }

  /**
   * Set the number of decimal places printed before the separator.
   *
   * @param value Number of places before separator.
   */
  public void setPreDecimals(int value) {
  }

  /**
   * Get the number of decimal places printed before the separator.
   *
   * @return Number of places before separator.
   */
  public int getPreDecimals() {
    return docPercent.getPreDecimals();
  }

  /**
   * Set the flag indicating if this component should have a mandatory value.
   *
   * @param flag Indicator of mandatory value.
   */
  public void setMandatory(boolean flag) {
    docPercent.setMandatory(flag);
    // Set on both documents so the display document reports the same mandatory state.
    docUnfocused.setMandatory(flag);
  }

  /**
   * Return if the component has a mandatory value or not.
   *
   * @return Boolean True if the component has to have a mandatory value,
   * otherwise false.
   */
  public boolean isMandatory() {
    return docPercent.isMandatory();
  }

  /**
   * Set the identifier for this component.
   *
   * @param identifier Identifier of this component.
   */
  public void setIdentifier(String identifier) {
    docPercent.setIdentifier(identifier);
  }

  /**
   * Get the identifier for this component.
   *
   * @return Identifier of this component.
   */
  public String getIdentifier() {
    return docPercent.getIdentifier();
  }

  /**
   * Get the error state of the component. Refere to the error states defined
   * within the <code>ValidatableComponent</code> interface.
   *
   * @return Error state of the component.
   */
  public int getErrorState() {
    return docPercent.getErrorState();
  }

  /**
   * Get the validation flag of the component.
   *
   * @return Boolean flag TRUE if component is valid, otherwise FALSE.
   */
  public boolean isComponentValid() {
    return docPercent.isComponentValid();
  }

  /**
   * Processes mouse events occurring on this text component.
   *
   * @param e Kind of event.
   */
  protected void processMouseEvent(MouseEvent e) {
    // A press while the field already has focus is not the click that gave focus.
    if ((e.getID() == MouseEvent.MOUSE_PRESSED) && hasFocus()) {
      caret = -1;
    }
    super.processMouseEvent(e);

    // Only one click reapplies the caret stored by focusGained; later clicks move it normally.
    if ((e.getID() == MouseEvent.MOUSE_CLICKED) && (caret >= 0)) {
      try {
        getCaret().setDot(caret);
      } catch (Exception e1) {}
      caret = -1;
    }
  }

}
