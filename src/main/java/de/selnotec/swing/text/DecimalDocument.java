package de.selnotec.swing.text;

import java.awt.Toolkit;
import java.math.BigDecimal;
import java.text.DecimalFormat;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Document for a decimal number. Every insert is checked against the pre- and post-decimal digit
 * limits and the min/max range; a limit of -1 is not checked.
 */
public class DecimalDocument extends FormattedDocument {

 
    private BigDecimal postDecimalMultiplyer;
    private BigDecimal maxValue;
    private BigDecimal minValue;
    private BigDecimal defaultValue;
    private boolean minus = true;
    private boolean plus = true;
    private char decimalSeparator = '.';
    private int preDecimals = -1;
    private int postDecimals = -1;
    private boolean withoutSeparator = false;

    public DecimalDocument() {
        this(null, null, -1, -1);
    }

    public DecimalDocument(BigDecimal min, BigDecimal max) {
        this(min, max, -1, -1);
    }

    public DecimalDocument(int pre, int post) {
        this(null, null, pre, post);
    }

    public DecimalDocument(BigDecimal min, BigDecimal max, int pre, int post) {
        // A pre limit of 0 or less stays unlimited; a post limit of 0 is kept and forbids a
        // fractional part.
        if (pre > 0) preDecimals = pre;
        if (post >= 0) postDecimals = post;
        if (min != null) {
            // Only a negative or zero minimum is stored, and zero also forbids typing '-'. A
            // positive minimum leaves minValue unset.
            if (min.signum() < 0) {
                minus = true;
                minValue = min;
            }
            else if (min.signum() == 0) {
                minus = false;
                minValue = min;
            }
        }
        if (max != null) {
            // Only a positive or zero maximum is stored; zero forbids typing '+'.
            if (max.signum() > 0) {
                plus = true;
                maxValue = max;
            }
            else if (max.signum() == 0) {
                plus = false;
                maxValue = max;
            }
        }
        DecimalFormat df = new DecimalFormat();
        // The separator comes from the default locale, e.g. ',' in German.
        decimalSeparator = df.getDecimalFormatSymbols().getDecimalSeparator();
        // Must follow the assignment of postDecimals, since the multiplier is derived from it.
        calculatePostDecimalsMultiplyer();
    }

    public void setValue(Object value) {
        BigDecimal num = null;
        if (value != null) num = (BigDecimal) value;
        setValue(num);
    }

    private void setValue(BigDecimal num) {
        try {
            remove(0, getContent().length() - 1);
            if (num != null){
            	BigDecimal n=num;
            	// Without a separator the value is shown as a scaled integer: with 2 post decimals
            	// 12.345 is shown as "1235".
            	if (withoutSeparator)
            		n=n.multiply(postDecimalMultiplyer).setScale(0, BigDecimal.ROUND_HALF_UP);
                // This goes through the checking insertString, so a value outside the limits is
                // refused with a beep and the field stays empty.
                insertString(0, n.toString(), null);
            }
        }
        catch (BadLocationException ble) {
            writeUnlock();
        }
    }

    public Object getValue() {
        BigDecimal num = null;
        try {
            Content content = getContent();
            readLock();
            String str = content.getString(0, content.length() - 1);
            str = str.trim();
            if (str.length() > 0) {
                if (decimalSeparator != '.') {
                    str = str.replace(decimalSeparator, '.');
                }
                num = new BigDecimal(str);
                // Reverses setValue: "1235" with 2 post decimals reads back as 12.35. Empty or
                // unparsable text gives null.
                if (postDecimals > 0){
                	if (withoutSeparator)
                		num = num.divide(postDecimalMultiplyer, postDecimals, BigDecimal.ROUND_HALF_UP);
                	else
                		num = num.setScale(postDecimals, BigDecimal.ROUND_HALF_UP);
                }
            }
        }
        catch (BadLocationException ble) {
        }
        catch (NumberFormatException gle) {
        }
        finally {
            readUnlock();
        }
        return num;
    }

    public void setDefaultValue(Object value) {
        defaultValue = (BigDecimal) value;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void reset() {
        setValue(defaultValue);
    }

    public void setMaxValue(Object value) {
        maxValue = (BigDecimal) value;
    }

    public Object getMaxValue() {
        return maxValue;
    }

    public void setMinValue(Object value) {
        minValue = (BigDecimal) value;
    }

    public Object getMinValue() {
        return minValue;
    }

    public void setMinCharacters(int value) {
        // no use
    }

    public int getMinCharacters() {
        return -1;
    }

    public void setMaxCharacters(int value) {
        // no use
    }

    public int getMaxCharacters() {
        return -1;
    }

    public void setPostDecimals(int value) {
        postDecimals = value;
        calculatePostDecimalsMultiplyer();
    }
    
    /**
     * The multiplier is 10 to the power postDecimals, e.g. 2 gives 100; a negative count gives 1.
     */
    private void calculatePostDecimalsMultiplyer() {
        postDecimalMultiplyer = new BigDecimal("1");
        for (int x=0;x<postDecimals;x++){
        	postDecimalMultiplyer=postDecimalMultiplyer.multiply(new BigDecimal("10"));
        }
	}

    public int getPostDecimals() {
        return postDecimals;
    }

    public void setPreDecimals(int value) {
        preDecimals = value;
    }

    public int getPreDecimals() {
        return preDecimals;
    }

    public void setWithoutSeparator(boolean b) {
        withoutSeparator = b;
    }
    
    public boolean isWithoutSeparator() {
        return withoutSeparator;
    }
    
    public int getErrorState() {
        if (mandatory && getValue() == null)
            return NULL_VALUE_ERROR;
        else
            return NO_ERROR;
    }

    public boolean isComponentValid() {
        if (getErrorState() == 0)
            return true;
        else
            return false;
    }

    /**
     * OVERWRITTEN METHODS
     */

    public void insertString(int offs, String str, AttributeSet attributes) throws BadLocationException {
        // disable insert if string is null
        if (str == null)
            return;
        // replace "," by "." an also change decimalseparator to "."
        str = str.replace(',', '.').replace(decimalSeparator, '.');

        /*
         * Here are strings which are allowed: 
         *  - "." or "," => automaticly replaced by "." equals to a null if only "." exist in document so er change "."before and after it witch 0 => "0.0" 
         *  - all digits on correct places 
         *  - "-" only at first place 
         *  
         */
        readLock();
        // The text currently shown, without the content's trailing newline.
        Content content = getContent();
        int length = content.length() - 1;
        String old = content.getString(0, length);
        readUnlock();

        // now build the string along the Offset
        String act;

        // Insert a leading 0 if string start with "." or "," and these are first character at document 
        if (length == 0 && str.length() > 0 && str.charAt(0) == '.') {
            // On an empty document ".5" is inserted as "0.5".
            str = "0" + str;
        }

        if (offs == 0) { // new string at first position of document
            act = str + old;
        }
        else if (offs >= length) { // new string at last position of document
            act = old + str;
        }
        else { // insert new string by offset directly into another string
            act = old.substring(0, offs) + str + old.substring(offs, length);
        }
        // get rid of white spaces
        act = act.trim();
        // just work with "." as a decimal separator even if its set another in prefferences
        if (decimalSeparator != '.') {
            act = act.replace(decimalSeparator, '.');
        }
        // now try if we could builde from that a valid number
        boolean ok = true;
        // let us work with preDecimals und postDecimals

        // TODO: ALL PART OF CODE BELOW COULD BE REMOVED IF WE ONLY WANT TO BE RESTRICTED BY MIN AND MAX NUMBER ALL CHECKS DONE ONLY BY THOSE NUMBERS

        int dec = act.indexOf('.');
        // are there to less Postdecimals
        BigDecimal max=maxValue;
        BigDecimal min=minValue;
        int preDecs, postDecs;
        // if we don´t have the separator we shift the left part to the right side
        if (withoutSeparator){
        	postDecs=0;
        	// Without a separator every digit counts toward the integer part, and min/max are
        	// scaled to match: pre 5 and post 2 allow 7 digits, and a max of 99.99 becomes 9999.
        	preDecs = preDecimals > 0 ? preDecimals+postDecimals : preDecimals;
        	if (min != null){
        		min=min.multiply(postDecimalMultiplyer);
        	}
        	if (max != null){
        		max=max.multiply(postDecimalMultiplyer);
        	}
        }else{
        	preDecs = preDecimals;
        	postDecs = postDecimals;
        }
        
        if (postDecs >= 0 && dec >= 0) {
            // A point is refused when no fractional part is allowed, or when more than postDecs
            // digits follow it: with 2, "1.234" fails.
            if (postDecs == 0)
                ok = false;
            // or are there to much postDecimals
            else if (act.length() - dec > postDecs + 1) ok = false;
        }
        
        // too much predecimals
        if (preDecs > 0 && ok) {
            int len = act.length();
            if (dec > 0) {
                // Leaves len as the count of characters before the point; a sign counts toward the
                // limit.
                len -= len - dec;
            }
            if (len > preDecs) {
                ok = false;
            }
        }

        // Test if string start with + or - and it´s OK to append
        if (ok && (act.length() == 1 && ((act.charAt(0) == '+' && plus) || (act.charAt(0) == '-' && minus)))) {

        }
        else {

            // Test for values
            if (act.length() > 0 && act.charAt(0) == '+') {
                act = act.substring(1, act.length());
                if (act.length() > 0 && (act.charAt(0) == '+' || act.charAt(0) == '-')) ok = false;
            }
            // and now, let´s see if we are still in min adn max valraing

            try {
                // A lone '+' or '-' allowed by the sign flags skips this parse, which it would
                // fail. The range is compared as double, and text such as "12." still parses.
                double dval = new BigDecimal(act).doubleValue();
                // if there is a maximum it have to be bigger than this number. 
                if (max != null && dval > max.doubleValue()) ok = false;
                // if there is a minimum it have to be smoller than this number
                if (ok && min != null && dval < min.doubleValue()) ok = false;
            }
            catch (NumberFormatException nfe) {
                ok = false;
            }
        }

        // The checks used '.', but the stored text uses the locale separator.
        if (decimalSeparator != '.') {
            str = str.replace('.', decimalSeparator);
        }
        // Insert the new string or a beep
        if (ok)
            super.insertString(offs, str, attributes);
        else
            Toolkit.getDefaultToolkit().beep();
    }

}
