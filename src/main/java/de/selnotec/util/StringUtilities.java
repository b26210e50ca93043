/*
 * Static helpers for padding, trimming, space removal, substring replacement, XML escaping and
 * turning typed values into strings. The four public fill methods all delegate to the private
 * fillString, which pads on either side and can truncate, and encodeXMLString hands its text on to
 * encodeXMLStringForAttributes. getString walks a fixed chain of type checks and fills its static
 * Class fields the first time each check is reached, so later calls skip the Class.forName
 * lookups.
 */
package de.selnotec.util;

/**
  * Utility class with static methods for String handling.
  */

public class StringUtilities {
    
    // cached class references, resolved lazily by getString
    static Class stringClassRef;
    static Class normalizedDateClassRef;
    static Class numberClassRef;
    static Class booleanClassRef;
    
    /** 
      * Returns only the class part without the package prefix.
      */
    
    public static String getClassName (Class cl) {
        // A null class yields null instead of an exception.
        if (cl == null) return null;
        String s = cl.getName();
        int i = s.lastIndexOf ('.');
        // lastIndexOf returns -1 for a class without a package, so substring then starts at 0 and
        // the whole name is kept. Example: "de.selnotec.util.Tokenizer" gives "Tokenizer"; a nested
        // class keeps its "$" part.
        return s.substring (i+1, s.length());
    }

    /**
     * Pads at the end without cutting: ("ab", 4, '*') gives "ab**", while a longer input such as
     * "abcdef" comes back unchanged.
     */
    public static String fillStringAtEnd (String old, int neededLength, char fillChar) {
        return fillString (old, neededLength, fillChar, true, false);
    }
    
    /**
     * Like fillStringAtEnd, but a longer input is cut to its first neededLength characters, so
     * ("abcdef", 4, '*') gives "abcd"; for a neededLength of zero or more the result has exactly
     * that length.
     */
    public static String fillStringAtEndOrCut (String old, int neededLength, char fillChar) {
        return fillString (old, neededLength, fillChar, true, true);
    }
    
    /**
     * Pads in front, as for right-aligned numbers: ("7", 3, '0') gives "007".
     */
    public static String fillStringAtBegin (String old, int neededLength, char fillChar) {
        return fillString (old, neededLength, fillChar, false, false);
    }
    
    /**
     * Cutting keeps the beginning, not the end: ("12345", 3, '0') gives "123".
     */
    public static String fillStringAtBeginOrCut (String old, int neededLength, char fillChar) {
        return fillString (old, neededLength, fillChar, false, true);
    }
    
    /**
     * A null source counts as the empty string, so padding null to 3 with '-' gives "---". Fill
     * characters are added neededLength-len times, only when the text is shorter; otherwise the
     * text is kept whole unless cut is set and the text is strictly longer.
     */
    private static String fillString (String source, int neededLength, char fillChar, boolean atEnd, boolean cut) {
        String old = source;
        if (old == null) old = "";
        int len = old.length();
        StringBuffer newString = new StringBuffer();
        if (len < neededLength) {
            if (atEnd) newString.append (old);
            for (int i=0; i<neededLength-len; i++) newString.append (fillChar);
            if (!atEnd) newString.append (old);
        }
        else {
            if (len > neededLength && cut) newString.append (old.substring (0, neededLength));
            else newString.append (old);
        }
        return newString.toString();
    }
    
    /**
     * Null handling and output match encodeXMLStringForAttributes, so quotes and apostrophes are
     * escaped here too.
     */
    public static String encodeXMLString (String text) {
        if (text == null) return "";
        return encodeXMLStringForAttributes (text);
    }
    
    public static String replaceAll (String input, String match, String replacement) {
        // Any null argument yields null, not the unchanged input.
        if (input == null || match == null || replacement == null) return null;
        int i;
        // Only the first occurrence is replaced per call; the method then recurses on the whole
        // new string, searching again from index 0. Example: "a" by "b" in "aXa" takes two
        // replacing calls and gives "bXb".
        if ((i=input.indexOf(match)) >= 0) {
            input = new StringBuffer(input.substring (0, i)).append(replacement)
                                                            .append(input.substring(i+match.length())).toString();
            input = replaceAll (input, match, replacement);
        } 
        return input;
    }
    
    public static String deleteSpaces (String input) {
        if (input == null) return null;
        StringBuffer help = new StringBuffer();
        // Only the space character is removed inside the text; tabs and newlines survive unless
        // trim strips them at the ends. Example: " a b  c " becomes "abc".
        input = input.trim();
        int j = 0;
        for (int i=0; i<input.length(); i++) {
            // j marks where the current run of non-blank characters starts; each blank flushes
            // that run and moves j past itself.
            if (input.charAt(i) == ' ') {
                help.append (input.substring(j, i));
                j = i+1;
            }
        }
        // Appends the run after the last blank, or the whole trimmed string if there was none.
        help.append (input.substring(j, input.length()));
        return help.toString();
    }

    /**
     * Each of the five XML special characters becomes its entity reference; every other character
     * is copied unchanged. Example: a<b & "c" gives a&lt;b &amp; &quot;c&quot;.
     */
    public static String encodeXMLStringForAttributes (String text) {

        if (text == null) return "";
        StringBuffer buf = new StringBuffer();
        for (int i=0; i<text.length(); i++) {
            if (text.charAt(i) == '<') buf.append ("&lt;");
            else if (text.charAt(i) == '>') buf.append ("&gt;");
            else if (text.charAt(i) == '&') buf.append ("&amp;");
            else if (text.charAt(i) == '\'') buf.append ("&apos;");
            else if (text.charAt(i) == '"') buf.append ("&quot;");
            else buf.append (text.charAt(i));
        }
        return buf.toString();    
    }
    
    /** Returns a string representation of the given value. According to "cl" the value
      * is interpreted as a String or as a NormalizedDate, where in this case <i>toString</i>
      * of the NormalizedDate is used. Number and Boolean values are represented by toString
      * of the Object itself; other classes are returned as null reference.
      */
    public static String getString (Class cl, Object value) {
        String ret = null;
        
        // A null value returns null without looking at cl.
        if (value != null) {
        
            // String class
            
            Class stringClass = stringClassRef;
            // On first use the class is looked up by name and cached; a failed lookup surfaces as
            // NoClassDefFoundError.
            if (stringClass == null) {
                try {
                    stringClass = Class.forName ("java.lang.String");
                }
                catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError (e.getMessage());
                }
                stringClassRef = stringClass;
            }
            
            // The test uses cl, not the value's runtime class, so value must be an instance of
            // what cl names or the cast throws ClassCastException; a null cl makes
            // isAssignableFrom throw NullPointerException.
            if (stringClass.isAssignableFrom (cl))
                ret = (String) value;
            else {
            
                // NormalizedDate class
                
                Class normalizedDateClass = normalizedDateClassRef;
                if (normalizedDateClass == null) {
                    try {
                        normalizedDateClass = Class.forName ("de.selnotec.util.NormalizedDate");
                    }
                    catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError (e.getMessage());
                    }
                    normalizedDateClassRef = normalizedDateClass;
                }
                
                // Checks run in the order String, NormalizedDate, Number, Boolean, and the first
                // match decides.
                if (normalizedDateClass.isAssignableFrom (cl))
                    ret = ((NormalizedDate) value).toString();
                else {
                
                    // Number class
                    
                    Class numberClass = numberClassRef;
                    if (numberClass == null) {
                        try {
                            numberClass = Class.forName ("java.lang.Number");
                        }
                        catch (ClassNotFoundException e) {
                            throw new NoClassDefFoundError (e.getMessage());
                        }
                        numberClassRef = numberClass;
                    }
                    
                    // Every Number subclass matches here, so an Integer 42 gives "42".
                    if (numberClass.isAssignableFrom (cl))
                        ret = ((Number) value).toString();
                    else {
                    
                        // Boolean class
                        
                        Class booleanClass = booleanClassRef;
                        if (booleanClass == null) {
                            try {
                                booleanClass = Class.forName ("java.lang.Boolean");
                            }
                            catch (ClassNotFoundException e) {
                                throw new NoClassDefFoundError (e.getMessage());
                            }
                            booleanClassRef = booleanClass;
                        }
                        
                        // If no check matches, ret stays null.
                        if (booleanClass.isAssignableFrom (cl))
                            ret = ((Boolean) value).toString();
                    }
                }
            }
        }
        
        return ret;
    }
    
    /** Trims the string and returns null instead of an empty string. */
    public static String trimToNull (String str) {
        // Example: "   " gives null, " x " gives "x", and null stays null.
        if (str != null) {
            str = str.trim();
            if (str.length() <= 0) str = null;
        }
        return str;
    }
}
