package de.selnotec.swing.text;

import java.awt.Toolkit;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Document for a date and time typed as "dd.MM.yyyy HH:mm:ss". Every insert is checked field by
 * field. Typing at the end of the text is rebuilt with leading zeros and separators added
 * automatically.
 */
public class DateTimeDocument extends FormattedDocument {

    private Calendar defaultValue;
    private DateFormat dateFormat;
    private char dateSeparatorChar = '.';
    private char timeSeparatorChar = ':';

    public DateTimeDocument() {
        super();
        dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        dateFormat.setLenient(false);
    }

    public void setValue(Object value) {
        String datetime = null;
        if (value != null) {
            // Any non-null value must be a Calendar; another type throws ClassCastException. A
            // null value just clears the text.
            Calendar calendar = (Calendar) value;
            datetime = dateFormat.format(calendar.getTime());
        }
        Content content = getContent();
        // Document content always ends with an implicit newline, so length minus one is the
        // visible text length.
        int anz = content.length() - 1;
        try {
            remove(0, anz);
            if (datetime != null)
                insertString(0, datetime, null);
        }
        catch (BadLocationException ble) {
            writeUnlock();
        }
    }

    public Object getValue() {
        Calendar calendar = null;
        try {
            Content content = getContent();
            readLock();
            String str = content.getString(0, content.length() - 1);
            str = str.trim();
            if (str.length() > 0) {
                // Only a complete date and time matches the pattern. Partial, empty or unparsable
                // text makes this return null instead of throwing.
                Date date = dateFormat.parse(str);
                calendar = Calendar.getInstance();
                calendar.setTime(date);
            }
        }
        catch (BadLocationException ble) {
        }
        catch (RuntimeException g) {
        }
        catch (ParseException pe) {
        }
        finally {
            readUnlock();
        }
        return calendar;
    }

    public void setDefaultValue(Object value) {
        defaultValue = (Calendar) value;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void reset() {
        Content content = getContent();
        // Clears the text and shows the default in the same pattern; without a default the field
        // stays empty.
        int anz = content.length() - 1;
        try {
            remove(0, anz);
            if (defaultValue != null) {
                insertString(0, dateFormat.format(defaultValue.getTime()), null);
            }
        }
        catch (BadLocationException ble) {
            writeUnlock();
        }
    }

    public void setMinValue(Object value) {
        // no use
    }

    public Object getMinValue() {
        return null;
    }

    public void setMaxValue(Object value) {
        // no use
    }

    public Object getMaxValue() {
        return null;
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
        // no use
    }

    public int getPostDecimals() {
        return -1;
    }

    public void setPreDecimals(int value) {
        // no use
    }

    public int getPreDecimals() {
        return -1;
    }
    
    /**
     * Returns 1 when the field is mandatory and holds no complete, parsable date and time,
     * otherwise 0.
     */
    public int getErrorState() {
        Object val = getValue();
        if (mandatory && val == null)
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
        // Collects the rebuilt text that replaces the whole document when doformat is set.
        StringBuffer buf = new StringBuffer();
        boolean doformat = false; // controll variable for final set to document
        try {
            Content content = getContent();
            String constr = content.getString(0, content.length() - 1);
            String left = constr.substring(0, offs);
            String right = constr.substring(offs, constr.length());
            String all = left + str + right;
            // Reformatting happens only when typing at the very end; inserts inside the text are
            // checked but kept as typed.
            if (offs == constr.length())// is last change at end of text
                doformat = true;

            // check if string are start with separators
            if (all.length() > 0
                    && (all.charAt(0) == dateSeparatorChar || all.charAt(0) == timeSeparatorChar || all.charAt(0) == ' ')) {
                // The day comes first, so the text may not begin with a separator or a space.
                Toolkit.getDefaultToolkit().beep();
                return;
            }

            // Check if all charactes and separators are correct
            int sepcount = 0;
            char c;
            // Only digits, the two separator characters and a space may appear anywhere in the
            // combined text.
            for (int i = 0; i < all.length(); i++) {
                c = all.charAt(i);
                if (!Character.isDigit(c) && c != dateSeparatorChar && c != timeSeparatorChar && c != ' ') {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
                if (c == dateSeparatorChar)
                    sepcount++;
            }
            boolean sepmonth = false;
            boolean sepyear = false;
            boolean sephour = false;
            boolean sepminute = false;
            boolean sepsecond = false;

            // extract day
            int posday = all.indexOf(dateSeparatorChar);
            // The day is the text before the first '.', or the whole text if no '.' has been typed
            // yet, so "123" fails the two-digit limit below.
            String day = null;

            // if date separator are set day have to be prosessed
            if (posday > 0) {
                day = all.substring(0, posday);
                sepmonth = true;
            }
            else
                day = all;
            // Do not allow more than two numbers inside day
            if (day != null && (day.length() > 2 || day.indexOf(' ') >= 0 || day.indexOf(timeSeparatorChar) >= 0)) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }
            // extract month
            int posmonth = all.lastIndexOf(dateSeparatorChar);
            String month = null;
            // if this separator is not the first date separator
            if (posday > 0 && posmonth > 0 && posmonth > posday) {
                // With two '.' the month lies between them; with one it is everything after it.
                month = all.substring(posday + 1, posmonth);
                sepyear = true;
                // text ends with this separator
            }
            else if (posday > 0 && posmonth == posday) month = all.substring(posday + 1, all.length());

            // Do not allow more than two numbers inside month
            if (month != null && month.length() > 2) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }

            // extract year
            int posyear = all.indexOf(' ');
            String year = null;

            // if all date seperators are set and there is at least a year seperator 
            if (posday > 0 && posmonth > 0 && posyear > 0 && posyear > posday && posyear > posmonth) {
                // The year ends at the first space; before a space is typed it runs to the end of
                // the text.
                year = all.substring(posmonth + 1, posyear);
                sephour = true;
                // text ends with this separator
            }
            else if (posday > 0 && posmonth > 0 && posmonth > posday && all.length() > posmonth + 1) {
                // year seperator is not set but month seperator is so use it
                year = all.substring(posmonth + 1, all.length());
            }

            // The year may have up to four digits. Seconds get no length check here and are cut to
            // two when rebuilding.
            if (year != null && year.length() > 4) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }

            // extract hour
            int poshour = all.indexOf(timeSeparatorChar);
            String hour = null;

            // if all date seperators are set and this ist the first time for one 
            if (posday > 0 && posmonth > 0 && posyear > 0 && poshour > 0 && poshour > posday && poshour > posmonth
                    && poshour > posyear) {
                // The hour lies between the space and the first ':', or runs to the end if no ':'
                // has been typed.
                hour = all.substring(posyear + 1, poshour);
                sepminute = true;
                // text ends with this separator
            }
            else if (posday > 0 && posmonth > 0 && posyear > 0 && posmonth > posday && all.length() > posyear + 1) {
                hour = all.substring(posyear + 1, all.length());
            }

            if (hour != null && hour.length() > 2) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }

            int posminute = all.lastIndexOf(timeSeparatorChar);
            String minute = null;
            String second = null;

            // if this separator is not the first time separator
            if (posday > 0 && posmonth > 0 && posyear > 0 && poshour > 0 && posminute > 0 && posminute > posday
                    && posminute > posmonth && posminute > posyear && posminute > poshour) {
                // With two ':' the minute lies between them and the rest is seconds; with one ':'
                // the minute runs to the end.
                minute = all.substring(poshour + 1, posminute);
                sepsecond = true;
                if (all.length() > posminute + 1) second = all.substring(posminute + 1, all.length());
                // text ends with this separator
            }
            else if (posday > 0 && posmonth > 0 && posyear > 0 && poshour > 0 && posmonth > posday
                    && all.length() > poshour + 1) {
                minute = all.substring(poshour + 1, all.length());
            }

            if (minute != null && minute.length() > 2) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }

            // TODO: implement correct maxday into test (check with leapyears)

            // all is well so set date to document if needed !!!!!!! This is also the place for autoformateing
            if (doformat) {
                if (day != null && day.length() > 0) {
                    // first remove old date at document
                    remove(0, content.length() - 1);

                    // "manage" day if it have two or more digits or only one and there is a date seperator. 
                    // Set date-separator
                    if (day.length() > 1) {
                        // A complete two-digit day gets its separator at once, e.g. "12" becomes
                        // "12.".
                        sepmonth = true;
                        buf.append(day);
                        // if it have only one digit there is seperator and this not the last text we colud check for good value
                    }
                    else if (sepmonth && (month == null || month.length() == 0)) {
                        // A single digit followed by a typed separator is padded: "1." becomes
                        // "01.".
                        buf.append('0');
                        buf.append(day);
                    }
                    else {
                        // No day starts with a digit above 3, so "5" becomes "05." at once.
                        if (day.charAt(0) > '3') {
                            sepmonth = true;
                            buf.append('0');
                        }
                        buf.append(day);
                    }
                    if (sepmonth) buf.append(dateSeparatorChar);

                    // manage month
                    if (month != null && month.length() > 0) {
                        // if there are more than one digit
                        if (month.length() > 1) {
                            buf.append(month);
                            sepyear = true;
                            // if it have only one digit there is seperator and this not the last text we colud check for good value
                        }
                        else if (sepyear && (year == null || year.length() == 0)) {
                            buf.append('0');
                            buf.append(month);
                        }
                        else {
                            // Likewise a month digit above 1 is completed: "12.3" becomes
                            // "12.03.".
                            if (month.charAt(0) > '1') {
                                sepyear = true;
                                buf.append('0');
                            }
                            buf.append(month);
                        }
                        if (sepyear) buf.append(dateSeparatorChar);

                        // manage year
                        if (year != null && year.length() > 0) {
                            buf.append(changeYear(year));
                        }

                        // manage hour
                        if (hour != null && hour.length() > 0) {
                            // if there are more than one digit
                            if (hour.length() > 1) {
                                buf.append(hour);
                                sepminute = true;
                                // if it have only one digit there is seperator and this not the last text we colud check for good value
                            }
                            else if (sepminute && (minute == null || minute.length() == 0)) {
                                buf.append('0');
                                buf.append(hour);
                            }
                            else {
                                // An hour digit above 2 is padded: "3" becomes "03:".
                                if (hour.charAt(0) > '2') {
                                    sepminute = true;
                                    buf.append('0');
                                }
                                buf.append(hour);
                            }
                        }
                        if (sepminute) buf.append(timeSeparatorChar);

                        // manage minute
                        if (minute != null && minute.length() > 0) {
                            // if there are more than one digit
                            if (minute.length() > 1) {
                                buf.append(minute);
                                sepsecond = true;
                                // if it have only one digit there is seperator and this not the last text we colud check for good value
                            }
                            else if (sepsecond && (second == null || second.length() == 0)) {
                                buf.append('0');
                                buf.append(minute);
                            }
                            else {
                                // A minute digit above 5 is padded and followed by ':'.
                                if (minute.charAt(0) > '5') {
                                    sepsecond = true;
                                    buf.append('0');
                                }
                                buf.append(minute);
                            }
                        }
                        // Once the minute is complete, seconds default to "00", e.g. "12.03.2024
                        // 10:30" becomes "12.03.2024 10:30:00".
                        if (sepsecond) {
                            buf.append(timeSeparatorChar); // seconds have no more separators
                            if (second == null || second.length() == 0) {
                                buf.append('0');
                                buf.append('0');
                            }
                        }

                        // manage second
                        if (second != null && second.length() == 1 && second.charAt(0) > '5') {
                            // append(0) appends the int 0, which prints as the character '0'; "7"
                            // becomes "07".
                            buf.append(0);
                            buf.append(second);
                        }
                        else if (second != null && second.length() > 0 && second.length() <= 2) {
                            buf.append(second);
                        }
                        else if (second != null && second.length() > 2) {
                            // Second digits beyond two are dropped.
                            buf.append(second.substring(0, 2));
                        }

                    }
                }
            }
        }
        catch (BadLocationException ble) {
            // A failure reading or clearing the content refuses the whole insert with a beep.
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        // In format mode the old text was removed above, so the rebuilt text goes in at offset 0.
        if (doformat)
            super.insertString(0, buf.toString(), attributes);
        else
            super.insertString(offs, str, attributes);

    }

    /**
     * Expands a two-digit year around a window reaching 70 years back. In 2024 compareYear is 54,
     * so "54" becomes "1954" and "53" becomes "2053".
     */
    private String changeYear(String year) {
        String ret = year;
        if (year != null && year.length() == 2) {
            int y = Integer.parseInt(year);
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            int century = currentYear / 100;
            int compareYear = ((currentYear - 70) % 100);
            if (y >= compareYear)
                ret = (century - 1) + ret;
            else
                ret = century + ret;
        }
        // A four-digit year gets a trailing space so the hour can be typed next.
        if (ret.length() == 4) ret = ret + ' ';
        return ret;
    }

}
