package de.selnotec.swing;

import de.selnotec.swing.text.DecimalDocument;
import de.selnotec.swing.text.FormattedDocument;

import java.math.BigDecimal;

import javax.swing.table.TableCellEditor;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * This FormattedTableCellEditor accepts only values of type <code>BigDecimal</code>
 * and returns a <code>BigDecimal</code> again.
 * <br><br><strong>NOTE:</strong><br><br>
 * The user always deals with percent values, so input of 10 stands for 10%!
 * <br>
 * The Document has to be of type <code>DecimalDocument</code>!
 *
 */
public class PercentTableCellEditor extends FormattedTableCellEditor implements TableCellEditor {
    private static final BigDecimal HUNDRED = new BigDecimal("100");
    
    public PercentTableCellEditor() {
        super(new DecimalDocument());
    }
    
    public PercentTableCellEditor(Object value) {
        this();
        // The value goes through the percent conversion in setValue.
        setValue(value);
    }
    
    /**
     * Sets a new document.
     * 
     * @param doc
     * @throws RuntimeException if the document object isn't instance of
     * 			<code>DecimalDocument</code>
     */
    public void setDocument(Document doc) {
        // A null document is ignored. A plain document is replaced by a new DecimalDocument, and
        // any other type throws.
        if (doc != null) {
            if (doc instanceof DecimalDocument)
                setDocument((DecimalDocument)doc);
            else if (doc instanceof PlainDocument)
                setDocument(new DecimalDocument());
            else
                throw new RuntimeException("The document has to be a DecimalDocument!");
        }
    }
    
    /**
     * Sets a new document.
     * 
     * @param doc
     */
    public void setDocument(FormattedDocument doc) {
        // Any other formatted document is swapped for a new DecimalDocument.
        if (doc != null) {
            if (doc instanceof DecimalDocument)
                setDocument((DecimalDocument)doc);
            else
                setDocument(new DecimalDocument());
        }
    }
    
    /**
     * Sets a new document.
     * 
     * @param doc
     */
    public void setDocument(DecimalDocument doc) {
        if (doc != null) {
            // Two decimals match the scale of the percent values set by setValue and
            // setDefaultValue.
            doc.setPostDecimals(2);
            super.setDocument(doc);
        }
    }
    
    /**
     * Sets a new value. Additionally the percent-value magic takes place.
     * 
     * @param value
     * @see de.selnotec.swing.FormattedTableCellEditor#setValue(java.lang.Object)
     */
    public void setValue(Object value) {
        // Anything that is not a BigDecimal clears the value instead of throwing.
        if (value != null && value instanceof BigDecimal) {
            BigDecimal val = (BigDecimal)value;
            // The stored fraction is shown as a percent, rounded half up to two places: 0.12345
            // becomes 12.35.
            val = val.multiply(HUNDRED);
            super.setValue(val.setScale(2, BigDecimal.ROUND_HALF_UP));
        } else {
            super.setValue(null);
        }
    }
    
    /**
     * @see de.selnotec.swing.FormattedTableCellEditor#getValue()
     */
    public Object getValue() {
        // The superclass value is cast, so it must be a BigDecimal or null.
        BigDecimal val = (BigDecimal)super.getValue();
        // Turns the displayed percent back into a fraction with four decimal places: 12.35 becomes
        // 0.1235. Digits beyond the fourth place are lost on a round trip.
        if (val != null)
            return val.divide(HUNDRED, BigDecimal.ROUND_HALF_UP, BigDecimal.ROUND_HALF_UP);
        else
            return null;
    }
    
    /**
     * Sets a new default value. Additionally the percent-value magic takes place.
     * 
     * @param value
     * @see de.selnotec.swing.FormattedTableCellEditor#setDefaultValue(java.lang.Object)
     */
    public void setDefaultValue(Object value) {
        // Unlike setValue, a value that is not a BigDecimal throws a ClassCastException here.
        if (value != null) {
            BigDecimal val = (BigDecimal)value;
            val = val.multiply(HUNDRED);
            super.setDefaultValue(val.setScale(2, BigDecimal.ROUND_HALF_UP));
        } else {
            super.setDefaultValue(value);
        }
    }
    
    /**
     * @see de.selnotec.swing.FormattedTableCellEditor#getDefaultValue()
     */
    public Object getDefaultValue() {
        BigDecimal val = (BigDecimal)super.getDefaultValue();
        // Same conversion as getValue: 10.00 becomes 0.1000.
        if (val != null)
            return val.divide(HUNDRED, BigDecimal.ROUND_HALF_UP, BigDecimal.ROUND_HALF_UP);
        else
            return null;
    }
}
