package de.selnotec.util;

import java.util.NoSuchElementException;

/** This simple Tokenizer class is designed to separate a string into several tokens
  * with a given delimiter. Such a delimiter can consist of several characters. This
  * is different from the java.util.StringTokenizer, which tokenizes the String depending
  * on each single character of the delimiter. 
  *
  * An example:
  *
  * Tokenizer t = new Tokenizer ("Test-XY-----bis demnächst-XY->Great<xml", "-XY-");
  * while (t.hasMoreTokens()) {
  *     String tok = t.nextToken();
  *     System.out.println (tok);
  * }
  *
  * generates the following output:
  *
  * Test
  * ----bis demnächst
  * >Great<xml
  */
  
public class Tokenizer  {

    private int currentPosition;
    private String str;
    private String delim;
    
    /** Initializes the tokenizer class with the given input string and
      * the given delimiter (see test example above for details).
      */
    public Tokenizer (String text, String delimiter) {
        // Empty text or an empty delimiter is rejected with the same NullPointerException as null.
        // An empty delimiter would otherwise match at every position.
        if (text == null || delimiter == null || text.length() <= 0 || delimiter.length() <= 0) 
            throw new NullPointerException ();
        str = text;
        delim = delimiter;
        currentPosition = 0;
    }
    
    public boolean hasMoreTokens () {
        // Consecutive delimiters yield empty tokens, and so does a leading delimiter. A trailing
        // delimiter yields no final empty token. Example with "-XY-": "a-XY--XY-b" gives "a", "",
        // "b".
        if (str.indexOf (delim, currentPosition) != -1 || 
            currentPosition < str.length()) 
            return true;
        else return false;
    }
    
    public String nextToken () {
        int end = str.indexOf (delim, currentPosition);
        if (end == -1) {
            if (currentPosition < str.length()) end = str.length();
            else throw new NoSuchElementException();
        }
        int start = currentPosition;
        // Jumps past the delimiter, so the position may equal str.length(). hasMoreTokens is then
        // false.
        currentPosition = end + delim.length();
        return str.substring (start, end);
    }
}
