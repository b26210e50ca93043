package de.selnotec.swing;

import de.selnotec.event.LocaleListener;
import de.selnotec.swing.text.DecimalDocument;
import de.selnotec.swing.text.FormattedDocument;
import de.selnotec.swing.text.StringDocument;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * This textfield is able to format and parse numbers according to the current
 * locale. While the field has the focus, the input is edited in a decimal
 * document; otherwise the value is shown formatted as a currency.
 */
public class CurrencyTextField extends FormattedTextField implements FocusListener, LocaleListener {
    // document

    private DecimalDocument decimalDocument;

    /**
     * This document only holds the formatted display text shown while the field has no focus. The
     * value itself always lives in decimalDocument.
     */
    private FormattedDocument noneFocusDocument = new StringDocument();

    // locale

    private DecimalFormat numberFormat;

    private Locale locale = Locale.getDefault();

    private char decimalSeparator;

    /**
     * A negative value means no caret position is waiting to be applied after a focus-giving
     * click.
     */
    private int caret = -1;

    /** Default constructor. */
    public CurrencyTextField() throws ClassNotFoundException {
        this(null);
    }

    /**
     * Constructor with a locale as argument.
     * 
     * @param newLocale the locale to set for this textfield; the default locale is used when NULL.
     */
    public CurrencyTextField(Locale newLocale) throws ClassNotFoundException {
        super();
        // A null locale keeps the default locale.
        if (newLocale != null)
            locale = newLocale;
        // init
        init();
        // set default document
        decimalDocument = new DecimalDocument();
        // The field starts in the unfocused state, showing the formatted text.
        super.setDocument(noneFocusDocument);
    }

    /** Initialize the object. */
    private void init() {
        // create number format
        numberFormat = (DecimalFormat) NumberFormat.getCurrencyInstance(locale);
        decimalSeparator = numberFormat.getDecimalFormatSymbols().getDecimalSeparator();
        // set alignment and add focus listener
        setHorizontalAlignment(RIGHT);
        addFocusListener(this);
    }

    public void localeChanged() {
        // create number format
        numberFormat = (DecimalFormat) NumberFormat.getCurrencyInstance(locale);
        decimalSeparator = numberFormat.getDecimalFormatSymbols().getDecimalSeparator();
        // While focused, the raw input stays untouched. It gets reformatted with the new format on
        // focus loss.
        if (!hasFocus()) {
            try {
                Object val = null;
                try {
                    val = decimalDocument.getValue();
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
                if (val != null) {
                    // The format is rebuilt from the stored locale field.
                    super.setText(numberFormat.format(val));
                } else {
                    super.setText("");
                }
            } catch (Exception e) {
            }
        }
        repaint();
    }

    public void focusGained(FocusEvent e) {
        // The caret is first measured in the formatted text, as an offset from the decimal
        // separator, so it can be carried over to the unformatted text, whose length differs.
        int dot = getCaret().getDot();
        String text = super.getText();
        int decimalPos = text.lastIndexOf(decimalSeparator);
        // With no separator, the end of the integer part is taken as the position just after the
        // last digit. For example, in "12 €" it is 2, and 0 when there are no digits at all.
        if (decimalPos < 0) {
            decimalPos = text.length() - 1;
            while (decimalPos >= 0 && !Character.isDigit(text.charAt(decimalPos))) {
                decimalPos--;
            }
            decimalPos++;
        }
        // A negative offset means the caret is left of the separator. A positive offset is kept as
        // it is, so a caret after the separator keeps its distance from it.
        int relativePos = dot - decimalPos;
        // Grouping and other non-digit characters between the caret and the separator do not exist
        // in the decimal document, so each one shortens the distance by one. For example, in
        // "1.234,56 €" with the caret at 1, the offset is 1 - 5 = -4. The '.' at index 1 lies in
        // the range, so the offset becomes -3. If the decimal document reads "1234,56", the caret
        // lands at 4 - 3 = 1, still right after the "1".
        if (relativePos != 0 && relativePos < 0) {
            // skip non-digit characters between the caret and the decimal position
            int limit = decimalPos + relativePos;
            for (int i = decimalPos - 1; i >= 0 && i >= limit; i--) {
                if (!Character.isDigit(text.charAt(i))) {
                    relativePos++;
                }
            }
        }
        // changing doc will reset dot + mark
        super.setDocument(decimalDocument);
        // The text must be read again after the switch, because the decimal document holds the raw
        // input, not the formatted string.
        text = super.getText();
        decimalPos = text.lastIndexOf(decimalSeparator);
        if (decimalPos < 0) {
            decimalPos = text.length();
        }
        decimalPos += relativePos;
        // The shifted position is clamped to the text, since the offset from the formatted text
        // can point past either end.
        if (decimalPos < 0) {
            decimalPos = 0;
        } else if (decimalPos >= text.length()) {
            decimalPos = text.length();
        }
        // The position is remembered as well, because a mouse click that gave the focus would
        // otherwise move the caret to where it landed. processMouseEvent applies it once.
        caret = decimalPos;
        // set caret
        try {
            getCaret().setDot(caret);
        } catch (Exception ex) {
        }
    }

    public void focusLost(FocusEvent e) {
        Object val = null;
        try {
            // The value is read before the documents are swapped, so the text just typed is what
            // gets formatted.
            val = decimalDocument.getValue();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        super.setDocument(noneFocusDocument);
        if (val != null) {
            noneFocusDocument.setValue(numberFormat.format(val));
        } else {
            noneFocusDocument.setValue("");
        }
    }

    /**
     * Replaces the default document with the document specified.
     * 
     * @param doc the document to set.
     * @throws RuntimeException in case the document is neither a DecimalDocument nor a PlainDocument.
     */
    public void setDocument(Document doc) {
        if (doc != null) {
            // A null document is ignored, and any document that is neither a DecimalDocument nor a
            // PlainDocument is rejected.
            if (doc instanceof DecimalDocument)
                setDocument((DecimalDocument) doc);
            // plaindocs are ok, but replace them with a decimaldocument
            else if (doc instanceof PlainDocument) {
                DecimalDocument newDoc = new DecimalDocument();
                // decimalDocument is still null until the constructor assigns it, so the separator
                // setting is carried over only when there is a previous document.
                if (decimalDocument != null) {
                    newDoc.setWithoutSeparator(decimalDocument.isWithoutSeparator());
                }
                decimalDocument = newDoc;
                super.setDocument(decimalDocument);
            } else
                throw new RuntimeException("The document has to be a DecimalDocument!");
        }
    }

    /**
     * Replaces the default document with the document specified.
     * 
     * @param doc the document to set.
     */
    public void setDocument(FormattedDocument doc) {
        if (doc != null) {
            if (doc instanceof DecimalDocument) {
                setDocument((DecimalDocument) doc);
            } else {
                setDocument(new DecimalDocument());
            }
        }
    }

    /**
     * Replaces the default document with the document specified.
     * 
     * @param doc the document to set.
     */
    public void setDocument(DecimalDocument doc) {
        if (doc != null) {
            if (decimalDocument != null) {
                // The replacement inherits the separator setting, so swapping documents does not
                // change how input is accepted.
                doc.setWithoutSeparator(decimalDocument.isWithoutSeparator());
            }
            decimalDocument = doc;
            // Without the focus, the field keeps showing the formatted copy, and the new document
            // is installed on the next focusGained.
            if (!hasFocus()) {
                super.setDocument(noneFocusDocument);
                Object val = null;
                try {
                    val = decimalDocument.getValue();
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
                if (val != null) {
                    noneFocusDocument.setValue(numberFormat.format(val));
                } else {
                    noneFocusDocument.setValue("");
                }
            } else {
                super.setDocument(doc);
            }
        }
    }

    /**
     * This method sets the value of the textfield's document.
     * 
     * @param value an object of a subclass of {@link java.lang.Number Number}.
     */
    public void setValue(Object value) {
        decimalDocument.setValue(value);
        Object val = null;
        try {
            val = decimalDocument.getValue();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        // This guard covers calls made before field initialization has assigned the display
        // document.
        if (noneFocusDocument != null) {
            if (val != null) {
                noneFocusDocument.setValue(numberFormat.format(val));
            } else {
                noneFocusDocument.setValue("");
            }
        }
        // The caret is moved back to the start, so a long formatted value shows from its
        // beginning.
        setCaretPosition(0);
        repaint();
    }

    public void setText(String text) {
        // While focused, text goes straight into the decimal document.
        if (hasFocus()) {
            super.setText(text);
        } else {
            try {
                // Without the focus, the text goes into the decimal document by its input rules,
                // as with focus: empty text or null clears the value, and text the document
                // refuses leaves it empty.
                decimalDocument.replace(0, decimalDocument.getLength(), text, null);
                Object val = null;
                try {
                    val = decimalDocument.getValue();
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

    public String getText() {
        String text = null;
        try {
            // This always returns the unformatted input, whether or not the field has the focus.
            // The result is null if the document cannot be read.
            text = decimalDocument.getText(0, decimalDocument.getLength());
        } catch (BadLocationException e) {
        }
        return text;
    }

    /**
     * Returns the value from the document.
     * 
     * @return an object of a subclass of {@link java.lang.Number}.
     */
    public Object getValue() {
        return decimalDocument.getValue();
    }

    /**
     * This method sets a default value.
     * 
     * @param value an object of a subclass of {@link java.lang.Number}.
     */
    public void setDefaultValue(Object value) {
        decimalDocument.setDefaultValue(value);
    }

    /**
     * Returns the default value.
     * 
     * @return an object of a subclass of {@link java.lang.Number}.
     */
    public Object getDefaultValue() {
        return decimalDocument.getDefaultValue();
    }

    /** Reset the document by putting the default value into it. */
    public void reset() {
        decimalDocument.reset();
        Object val = null;
        try {
            val = decimalDocument.getValue();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        if (val != null) {
            // The display copy is refreshed, because reset only changes the decimal document.
            noneFocusDocument.setValue(numberFormat.format(val));
        } else {
            noneFocusDocument.setValue("");
        }
        repaint();
    }

    /**
     * Sets the minimum value the user has to enter into the decimal field.
     * 
     * @param value an object of a subclass of {@link java.lang.Number Number}.
     */
    public void setMinValue(Object value) {
        decimalDocument.setMinValue(value);
    }

    /**
     * Returns the minimum value the user has to enter into the decimal field.
     * 
     * @return the specified object.
     */
    public Object getMinValue() {
        return decimalDocument.getMinValue();
    }

    /**
     * Sets the maximum value the user has to enter into the decimal field.
     * 
     * @param value an object of a subclass of {@link java.lang.Number Number}.
     */
    public void setMaxValue(Object value) {
        decimalDocument.setMaxValue(value);
    }

    /**
     * Returns the maximum value the user has to enter into the decimal field.
     * 
     * @return the specified object.
     */
    public Object getMaxValue() {
        return decimalDocument.getMaxValue();
    }

    /**
     * Sets the minimum number of characters the user has to enter into the decimal field.
     * 
     * @param value the minimum number of characters.
     */
    public void setMinCharacters(int value) {
        decimalDocument.setMinCharacters(value);
    }

    /**
     * Returns the minimum number of characters the user has to enter into the decimal field.
     * 
     * @return the specified minimum value.
     */
    public int getMinCharacters() {
        return decimalDocument.getMinCharacters();
    }

    /**
     * Sets the maximum number of characters the user has to enter into the decimal field.
     * 
     * @param value the maximum number of characters.
     */
    public void setMaxCharacters(int value) {
        decimalDocument.setMaxCharacters(value);
    }

    /**
     * Returns the maximum number of characters the user has to enter into the decimal field.
     * 
     * @return the specified maximum value.
     */
    public int getMaxCharacters() {
        return decimalDocument.getMaxCharacters();
    }

    /**
     * Sets the maximum number of decimals the user has to enter into the decimal field.
     * 
     * @param value the maximum number of decimals.
     */
    public void setPostDecimals(int value) {
        decimalDocument.setPostDecimals(value);
    }

    /**
     * Returns the maximum number of decimals the user has to enter into the decimal field.
     * 
     * @return the specified maximum value.
     */
    public int getPostDecimals() {
        return decimalDocument.getPostDecimals();
    }

    /**
     * Sets the maximum number of decimals the user has to enter before the decimal field.
     * 
     * @param value the maximum number of decimals.
     */
    public void setPreDecimals(int value) {
        decimalDocument.setPreDecimals(value);
    }

    /**
     * Returns the maximum number of decimals the user has to enter before the decimal field.
     * 
     * @return the specified maximum value.
     */
    public int getPreDecimals() {
        return decimalDocument.getPreDecimals();
    }

    /**
     * This method sets if the component has to be completely filled out. This means, if it's necessary to enter an
     * input into the component or not.
     * 
     * @param flag mandatory field.
     */
    public void setMandatory(boolean flag) {
        decimalDocument.setMandatory(flag);
        // Both documents get the flag, so the mandatory state also holds while the formatted copy
        // is shown.
        noneFocusDocument.setMandatory(flag);
    }

    /**
     * Returns true if it is necessary to enter an input into the component.
     * 
     * @return <code>true</code> if the component has to be completely filled out; <code>false</code> otherwise.
     */
    public boolean isMandatory() {
        return decimalDocument.isMandatory();
    }

    /**
     * Sets a name for the component.
     * 
     * @param identifier the name of the component.
     */
    public void setIdentifier(String identifier) {
        decimalDocument.setIdentifier(identifier);
    }

    /**
     * Returns the name of the component.
     * 
     * @return the name of the component.
     */
    public String getIdentifier() {
        return decimalDocument.getIdentifier();
    }

    /**
     * Returns the error state of the document.
     * 
     * @return the error state of the document.
     */
    public int getErrorState() {
        return decimalDocument.getErrorState();
    }

    /**
     * Returns true if the input of the component is valid.
     * 
     * @return <code>true</code> if the input of the component is valid; <code>false</code> otherwise.
     */
    public boolean isComponentValid() {
        return decimalDocument.isComponentValid();
    }

    // listeners

    protected void processMouseEvent(MouseEvent e) {
        // A press inside the already focused field drops a position left over from focusGained.
        if (e.getID() == MouseEvent.MOUSE_PRESSED && hasFocus()) {
            caret = -1;
        }
        super.processMouseEvent(e);
        if (e.getID() == MouseEvent.MOUSE_CLICKED) {
            if (caret >= 0) {
                try {
                    // This runs after the default handling has placed the caret, so the position
                    // computed in focusGained wins over the click.
                    getCaret().setDot(caret);
                } catch (Exception ex) {
                }
                caret = -1;
            }
        }
    }

    public void setInputWithoutSeparator(boolean withoutSeparator) {
        decimalDocument.setWithoutSeparator(withoutSeparator);
    }
}

/* vim: set et ts=4 sts=4 sw=4 enc=utf-8: */
