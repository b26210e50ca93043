/*
 * Builds phonetic match codes for German-style text. It lowercases the text, drops punctuation and
 * symbols, spells out umlauts and ß, folds a few accented Latin letters to plain ones, and then
 * encodes with commons-codec Soundex. The array variant runs the same steps on each element and
 * concatenates the codes.
 */
package de.selnotec.util;

import java.io.Serializable;

import org.apache.commons.codec.language.Soundex;

public class DefaultStringMatchCodeGenerator implements StringMatchCodeGenerator, Serializable {

  /**
   * Generates a soundex match code for the given string.
   * @param str string
   * @return String
   */
  public String generateMatchCode(String str) throws Exception {
    // Null input throws NullPointerException here. The later maps rely on this lowercasing and
    // list lowercase letters only.
    str = str.toLowerCase();
    str = replaceUndesireableCharacters(str);
    str = replaceUmlauts(str);
    str = replaceSpecialCharacters(str);

    Soundex soundex = new Soundex();
    return soundex.soundex(str);
  }
  /**
   * @see de.selnotec.util.StringMatchCodeGenerator#generateMatchCode(String[])
   */
  public String generateMatchCode(String[] strings) throws Exception {
    // Null elements are skipped and codes follow each other without a separator, so an empty or
    // all-null array gives an empty string.
    Soundex soundex = new Soundex();
    String code = "";
    for (int i = 0; i < strings.length; i++) {
      if (strings[i] != null) { // If the element is available
        // Generate code and append it
        String str = strings[i];
          str = str.toLowerCase();
          str = replaceUndesireableCharacters(str);
          str = replaceUmlauts(str);
          str = replaceSpecialCharacters(str);
          // This extra deleteSpaces pass is absent from the single-string method.
          str = StringUtilities.deleteSpaces(str);
          code += soundex.soundex(str);
      }
    }

    return code;
  }

  private String replaceUmlauts(String str) {
    str = str.toLowerCase();
    // String.replace(char, char) cannot turn one character into two, hence replaceAll. For
    // example, "größe" becomes "groesse".
    str = StringUtilities.replaceAll(str, "ä", "ae");
    str = StringUtilities.replaceAll(str, "ü", "ue");
    str = StringUtilities.replaceAll(str, "ö", "oe");
    str = StringUtilities.replaceAll(str, "ß", "ss");
    return str;
  }

  private String replaceUndesireableCharacters(String str) {
    str = str.replace('^', ' ');
    str = str.replace('°', ' ');
    str = str.replace('\"', ' '); // This is tricky, since it escapes normal '"' chars !
    str = str.replace('²', ' ');
    str = str.replace('§', ' ');
    str = str.replace('³', ' ');
    str = str.replace('$', ' ');
    str = str.replace('?', ' ');
    str = str.replace('#', ' ');

    str = str.replace('%', ' ');
    str = str.replace('?', ' ');
    str = str.replace('&', ' ');
    str = str.replace('?', ' ');
    str = str.replace('{', ' ');
    str = str.replace('/', ' ');
    str = str.replace('[', ' ');
    str = str.replace('(', ' ');
    str = str.replace(']', ' ');

    str = str.replace(')', ' ');
    str = str.replace('}', ' ');
    str = str.replace('=', ' ');
    str = str.replace('?', ' ');
    str = str.replace('~', ' ');
    str = str.replace('?', ' ');
    str = str.replace('`', ' ');
    str = str.replace('+', ' ');
    str = str.replace('-', ' ');
    str = str.replace('*', ' ');

    str = str.replace('-', ' ');
    str = str.replace('_', ' ');
    str = str.replace(';', ' ');
    str = str.replace(':', ' ');
    str = str.replace('µ', ' ');
    str = str.replace('|', ' ');
    str = str.replace('>', ' ');
    str = str.replace('<', ' ');
    str = str.replace('*', ' ');

    // Every symbol listed above has become a space, so this final call decides how those gaps
    // appear in the text Soundex receives.
    return StringUtilities.deleteSpaces(str);
  }

  private String replaceSpecialCharacters(String str) {
    if (str == null) return null;
    // Only lowercase accented letters are listed because the input arrives lowercased. For
    // example, "café" becomes "cafe".
    str = str.replace('é', 'e');
    str = str.replace('è', 'e');
    str = str.replace('ê', 'e');
    str = str.replace('ç', 'c');
    str = str.replace('ú', 'u');
    str = str.replace('à', 'a');
    str = str.replace('ó', 'o');

    return str;
  }
}
