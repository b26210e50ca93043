package de.selnotec.swing.text;

import de.selnotec.util.NormalizedDate;

import java.awt.Toolkit;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * <p>Erstellt eine Datumkomponente (Tag, Monat Jahr), Format ist DD.MM.YYYY oder MM/YYYY</p>
 *
 */

public class DateDocument extends FormattedDocument
{
	
/*****

	******************************************************************
	* public static variables
	******************************************************************

****/

    /**
     * <p>document has format DD.MM.YYYY</p>
     * 
     */
    
    public final static int DAY_MONTH_YEAR = 1;


    /**
     * <p>document has format MM/YYYY</p>
     * 
     */
    
    public final static int MONTH_YEAR = 2;

    
/***** 

	******************************************************************
	* private instance variables
	******************************************************************

****/

    /**
     * format of this date field
     * 
     */
    
    private int format;


    /**
     * if true, this is a normalized date object
     * not a java.util.Date object
     * 
     */
    
    private boolean normalized;


    /**
     * the default date value of the document
     * 
     */
     
    private Date defaultValue;


    /**
     * the default date value of the document as NormalizedDate-Object
     * 
     */
     
    private NormalizedDate normalizedDefaultValue;


    /**
     * formatter of this date field
     * 
     */
     
    private DateFormat dateFormat;


    /**
     * separator char of this date field
     * 
     */
    
    private char separatorChar;



/***** 

	******************************************************************
	* constructors (public) 
	******************************************************************

****/

	/**
         * constructor
	 * 
	 * @param normalized
	 */
	
    public DateDocument(boolean normalized) 
    {
        this(normalized, DAY_MONTH_YEAR);
    }


	/**
         * constructor
	 * 
	 * @param normalized
	 * @param format
	 */


    public DateDocument(boolean normalized, int format) 
    {
        super();
        this.normalized = normalized;
        this.format = format;
        // Any format other than MONTH_YEAR falls back to DD.MM.YYYY.
        if (format == MONTH_YEAR) 
        {
            dateFormat = new SimpleDateFormat("MM/yyyy");
            separatorChar = '/';
        }
        else
        {    
            dateFormat = new SimpleDateFormat("dd.MM.yyyy");
            separatorChar = '.';
        }    
        // Non-lenient parsing rejects impossible dates such as 31.02.2024 instead of rolling them
        // into March, so getValue returns null for them.
        dateFormat.setLenient(false);
    }


/*****

	******************************************************************
	* methods (public)
	******************************************************************

****/

	/**
         * Set the given date value
	 * 
	 * @param value
	 * 
	 */

    public void setValue(Object value) 
    {
	Date date = null;
    	if (value != null)
    	{
            if (normalized)
            {
                // value must be a NormalizedDate in normalized mode and a Date otherwise; any
                // other type throws ClassCastException.
                date = ((NormalizedDate) value).getDate();
	    }	
    	    else
    	    {
                date = (Date) value;
	    }
        }    	    
        AbstractDocument.Content content = getContent();
        // Swing document content always ends with an implicit newline, so length() - 1 is the
        // length of the visible text.
        int anz = content.length() - 1;
    	try
    	{
            remove(0, anz);
            if (date != null) 
            {
                // The text goes through this class's insertString at the end of the now empty
                // document, so it takes the formatting path; a full value such as 05.03.2024
                // passes through unchanged.
                insertString(0, dateFormat.format(date), null);
            }
    	}
	catch (BadLocationException ble)
	{
            writeUnlock();
        }
	
    }


	/**
         * Returns the current date value.
         * A null value means the document is empty
	 * 
	 */

    public Object getValue() 
    {
    	Object date = null;
    	try 
    	{
            AbstractDocument.Content content = getContent();
            // The read lock is released in the finally block on every path.
            readLock();
            String text = content.getString(0, content.length() - 1);
            text = text.trim();
    	    // Empty text, text without a four-digit year and text that does not parse, including
    	    // partial input such as 12.0, all give null.
    	    if ((text.length() > 0) && (text.length() - text.lastIndexOf(separatorChar) == 5))
    	    {
                if (normalized)
                {
                    date = NormalizedDate.getInstance(dateFormat.parse(text));
    	        }
	        else
	        {
                    date = dateFormat.parse(text);
                }
            }	    
        } 
        catch (BadLocationException | RuntimeException | ParseException e){
        } 
        finally 
        {
            readUnlock();
        }
        return date;
    }


	/**
         * Set the default value. This value is set again if
         * the reset method is called.
	 * 
	 */

    public void setDefaultValue(Object value) 
    {
        // Only the field matching the normalized mode is filled and the other is cleared, so
        // getDefaultValue and reset never see a value of the other type.
        defaultValue = null;
        normalizedDefaultValue = null;
        if (value != null)
        {
            if (normalized)
            {
                normalizedDefaultValue = (NormalizedDate) value;
	    }
    	    else
    	    {
    	        defaultValue = (Date) value;
    	    }    
        }    
    }


	/**
         * Returns the default value.
	 * 
	 */

    public Object getDefaultValue() 
    {
        if (normalized)
        {        
            return(normalizedDefaultValue);
	}
	else
	{
            return defaultValue;
        }        
    }


	/**
         * Resets contents to the default value.
         * The default value is set with the method setDefaultValue().
         * Initially the default value is empty.
	 * 
	 */
	   
    public void reset() 
    {
        AbstractDocument.Content content = getContent();
        int anz = content.length() - 1;
    	try
    	{
            remove(0, anz);
            if (normalized)
            {
                if (normalizedDefaultValue != null)
                {    
                    insertString(0, dateFormat.format(normalizedDefaultValue.getDate()), null);
                }
            }    
	    else
	    {
                if (defaultValue != null)
                {
                    insertString(0, dateFormat.format(defaultValue), null);
                }
            }            
    	}
	catch (BadLocationException ble)
	{
        	writeUnlock();
    	}
    }


	/**
         * Set the min value of a numerical document.
         * Value is ignored for date documents.
	 * 
	 */
	
    public void setMinValue(Object value){
    }


    /**
     * Returns the minimum value of a numerical document.
     * Returns null for date documents.
     * 
     */
    
    public Object getMinValue(){
        return null;
    }


    /**
     * Set the max value of a numerical document.
     * Value is ignored for date documents.
     * 
     */
    
    public void setMaxValue(Object value){
    }


    /**
     * Returns the maximum value of a numerical document.
     * Returns null for date documents.
     * 
     */
    
    public Object getMaxValue(){
        return null;
    }


    /**
     * Set the min number of characters of a numerical document.
     * Value is ignored for date documents.
     * 
     */
   
    public void setMinCharacters(int value){
    }


    /**
     * Returns the minimum number of characters of a numerical document.
     * Returns -1 for date documents.
     * 
     */
    
    public int getMinCharacters(){
        return -1;
    }

    
    /**
     * Set the max number of characters of a numerical document.
     * Value is ignored for date documents.
     * 
     */
    
    public void setMaxCharacters(int value){
    }


    /**
     * Returns the maximum number of characters of a numerical document.
     * Returns -1 for date documents.
     * 
     */
    
    public int getMaxCharacters(){
        return -1;
    }


    /**
     * Set the number of decimals of a numerical document.
     * Value is ignored for date documents.
     * 
     */
    
    public void setPostDecimals(int value){
    }


    /**
     * Returns the maximum number of decimals of a numerical document.
     * Returns -1 for date documents.
     * 
     */
    
    public int getPostDecimals(){
        return -1;
    }


    /**
     * Set the number of digits before the comma of a numerical document.
     * Value is ignored for date documents.
     * 
     */
    
    public void setPreDecimals(int value){
    }


    /**
     * Returns the maximum number of integer digits of a numerical document.
     * Returns -1 for date documents.
     * 
     */
    
    public int getPreDecimals(){
        return -1;
    }


    /**
     * <p>return the current error state</p>
     * 
     */
    
    public int getErrorState() 
    {
        int ret = NO_ERROR;
        Object val = getValue();
        // Unparsable text counts as empty here, so a mandatory field with incomplete input reports
        // error 1; a non-mandatory field always reports 0.
        if (mandatory && (val == null))
        {
            ret = NULL_VALUE_ERROR;
        }
        return(ret);            
    }   


    /**
     * <p>return true if the current error state is 0</p>
     * 
     */
    
    public boolean isComponentValid() 
    {
        boolean ret = true;
        if (getErrorState() != 0)
        {
            ret = false;
        }
        return(ret);            
    }
    
    /**
     * Inserts string into the document.
     *
     * @param offs
     * @param text
     * @param attributes
     * @exception BadLocationException the given insert position is not a valid
     * position within the document
     */
    
    public void insertString(int offs, String text, AttributeSet attributes)
        throws BadLocationException
    {
        if (text == null)
        {
            return;
        }
    
        StringBuffer buf = new StringBuffer();
        boolean doformat = false;
        
        try {
            AbstractDocument.Content content = getContent();
            // Validation runs on the text as it would look after the insert, built from the
            // current text without its trailing newline.
            String constr = content.getString(0, content.length() - 1);
    
            String left = constr.substring(0, offs);
            String right = constr.substring(offs, constr.length());
    
            String all = left + text + right;
            // Only typing at the end reformats the whole field; an insert elsewhere is checked the
            // same way but stored as typed.
            if (offs == constr.length()) doformat = true;
    
            //check numbers and position of the point
            
            if ((all.length() > 0) && (all.charAt(0) == separatorChar))
            {
                // Text may not start with a separator. Every rejection below beeps and returns,
                // leaving the document unchanged.
                Toolkit.getDefaultToolkit().beep();
                return;
            } 
            
            int sepcount = 0;
            
            for (int i = 0; i < all.length(); i++)
            {
                char c = all.charAt(i);
                if ( (!Character.isDigit(c)) && (c != separatorChar) ) 
                {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
                else if (c == separatorChar)
                {
                    sepcount++;
                }
            }
            
            // MM/YYYY allows one separator and DD.MM.YYYY two; only digits and the separator are
            // accepted at all.
            if ( ((format == MONTH_YEAR) && (sepcount > 1)) || (sepcount > 2) )
            {
                Toolkit.getDefaultToolkit().beep();
                return; 
            } 
            
            
            // check the length of day, month and year
            if (format == MONTH_YEAR)
            {
                boolean sepyear = false;
                // The month is the part before the first separator and the year everything after
                // it; month is limited to two digits, year to four.
                int posmonth = all.indexOf(separatorChar);
                String month = null;
                String year = null;
    
                if (posmonth > 0)
                {
                    month = all.substring(0, posmonth);
                    sepyear = true;
                    if ( (posmonth > 0) && (all.length() > posmonth + 1) ) 
                    {                                    
                        year = all.substring(posmonth + 1, all.length());
                    }
                }    
                else
                {
                    month = all;
                }
                
                if ( (month != null) && (month.length() > 2) )
                {
                    Toolkit.getDefaultToolkit().beep();
                    return; 
                }    
                
                if ( (year != null) && (year.length() > 4) )
                {
                    Toolkit.getDefaultToolkit().beep();
                    return; 
                }
                
                if ( (doformat) && (month != null) && (month.length() > 0) )
                {
                    remove(0, content.length() - 1);

                    // A two-digit month gets its separator added. A single digit followed by a
                    // typed separator is zero padded, e.g. 1/ becomes 01/. A digit above 1 cannot
                    // start a month, so 5 becomes 05/ at once; 0 or 1 waits for a second digit.
                    if (month.length() > 1)
                    {
                        buf.append(month);
                        sepyear = true;
                    }
                    else if ( (sepyear) && ( (year == null) || (year.length() == 0) ) )
                    {
                        buf.append('0');
                        buf.append(month);
                    }    
                    else if (month.charAt(0) > '1')
                    {
                        sepyear = true;
                        buf.append('0');
                        buf.append(month);
                    }   
                    else
                    {
                        buf.append(month);
                    }    
                    
                    if (sepyear)
                    {
                        buf.append(separatorChar);
                    }    
                        
                    if ( (year != null) && (year.length() > 0) )
                    {    
                        // A year part of exactly two digits is expanded to four by changeYear as
                        // soon as it appears.
                        buf.append(changeYear(year));
                    }    
                } 
            }
            else
            {
                boolean sepmonth = false;
                boolean sepyear = false;
                // posday is never 0 here because a leading separator was rejected above.
                int posday = all.indexOf (separatorChar);
                String day = null;
    
                if (posday > 0)
                {
                    day = all.substring(0, posday);
                    sepmonth = true;
                }
                else
                {
                    day = all;
                }    
                
                if ( (day != null) && (day.length() > 2) )
                {
                    Toolkit.getDefaultToolkit().beep();
                    return; 
                }    
                
                // With only one separator lastIndexOf equals posday, so the month is the rest
                // after it and there is no year yet.
                int posmonth = all.lastIndexOf(separatorChar);
                String month = null;
                String year = null;
                
                if ( (posday > 0) && (posmonth > 0) && (posmonth > posday) ) 
                {                                    
                    month = all.substring(posday + 1, posmonth);
                    sepyear = true;
                    if (all.length() > posmonth + 1) 
                    {
                        year = all.substring(posmonth + 1, all.length());
                    }
                }    
                else if ( (posday > 0) && (all.length() > posday + 1) ) 
                {                                    
                    month = all.substring(posday + 1, all.length());
                }   
                
                if ( (month != null) && (month.length() > 2) )
                {
                    Toolkit.getDefaultToolkit().beep();
                    return; 
                }    
                
                if ( (year != null) && (year.length() > 4) )
                {
                    Toolkit.getDefaultToolkit().beep();
                    return; 
                }
    
                // Formatting
                
                if ( (doformat) && (day != null) && (day.length() > 0) )
                {
                    remove(0, content.length() - 1);

                    // Day padding mirrors the month rule with 3 as the limit: 4 becomes 04., 3
                    // waits for a second digit, 3. becomes 03., and a two-digit day gets its
                    // separator. Example: 12.3 becomes 12.03.
                    if (day.length() > 1)
                    {
                        sepmonth = true;
                        buf.append(day);
                    }
                    else if ( (sepmonth) && ( (month == null) || (month.length() == 0) ) )
                    {
                        buf.append('0');
                        buf.append(day);
                    }    
                    else if (day.charAt(0) > '3')
                    {
                        sepmonth = true;
                        buf.append('0');
                        buf.append(day);
                    }    
                    else
                    {
                        buf.append(day);
                    }    
    
                    if (sepmonth)
                    {
                        buf.append(separatorChar);
                    }    
                        
                    // The month follows the same padding and separator rules as in the MM/YYYY
                    // branch.
                    if ( (month != null) && (month.length() > 0) )
                    {
                        if (month.length() > 1)
                        {
                            buf.append(month);
                            sepyear = true;
                        }
                        else if ( (sepyear) && ( (year == null) || (year.length() == 0) ) )
                        {
                            buf.append('0');
                            buf.append(month);
                        }    
                        else if (month.charAt(0) > '1')
                        {
                            sepyear = true;
                            buf.append('0');
                            buf.append(month);
                        }   
                        else
                        {
                            buf.append(month);
                        }    
                        
                        if (sepyear)
                        {
                            buf.append(separatorChar);
                        }    
                            
                        if ( (year != null) && (year.length() > 0) )
                        {    
                            buf.append(changeYear(year));
                        }    
                    } 
                } 
            }    
        }
        catch (BadLocationException ble)
        {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        
        if (doformat) 
        {
            // The rebuilt text replaces the whole content, which was removed above.
            super.insertString(0, buf.toString(), attributes);
        }
        else
        {
            super.insertString(offs, text, attributes);
        }    
    }
    
    /**
     * Expands a two digit year to four digits, using a window
     * that starts 70 years before the current year.
     */
    private String changeYear(String year) 
    {
        // A year part of any other length, such as 2 or 2024, is returned unchanged.
        String ret = year;
        
        if ( (year != null) && (year.length() == 2) )
        {
            // The year part holds only digits here, so parseInt cannot fail.
            int y = Integer.parseInt(year);
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            int century = currentYear / 100;
            // Example for a current year of 2030: century 20, compareYear (2030 - 70) % 100 = 60,
            // so 60 to 99 become 1960 to 1999 and 00 to 59 become 2000 to 2059.
            int compareYear = (currentYear - 70) % 100;
            if (y >= compareYear) 
            {
                ret = (century - 1) + ret;
            } 
            else
            {
                ret = century + ret;
            }
        }    
        return(ret);            
    }
    
}
