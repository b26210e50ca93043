/*
 * Builds phonetic match codes for text with Czech spelling. The text is lowercased and stripped of
 * punctuation and symbols, German umlauts and ß are spelled out, Czech accented letters are folded
 * to plain letters, and the result is encoded with commons-codec Soundex. Both public methods run
 * the same private steps in the same order.
 */
package de.selnotec.util;

import java.io.Serializable;

import org.apache.commons.codec.language.Soundex;

public class CzechStringMatchCodeGenerator implements StringMatchCodeGenerator, Serializable {

  /**
   * Generates a soundex match code for the given string.
   * @param str string
   * @return String
   */
  public String generateMatchCode(String str) throws Exception {
    // A null argument fails here with NullPointerException. Lowercasing first means only the
    // lowercase entries of the later maps ever match on this path.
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
    // One Soundex encoder serves every element. Codes of the non-null elements are joined with no
    // separator, so an empty or all-null array yields an empty string, and a null array throws
    // NullPointerException.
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
          // Unlike the single-string method, the array path passes the text through deleteSpaces
          // once more before encoding.
          str = StringUtilities.deleteSpaces(str);
          code += soundex.soundex(str);
      }
    }

    return code;
  }

  private String replaceUmlauts(String str) {
    str = str.toLowerCase();
    // Expanding an umlaut makes the text longer, which String.replace(char, char) cannot do, hence
    // replaceAll. For example, "müller" becomes "mueller" before Soundex sees it.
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

    return StringUtilities.deleteSpaces(str);
  }

  private String replaceSpecialCharacters(String str) {
    if (str == null) return null;

    // The two arrays are paired by index, so oldchars[i] becomes newchars[i] and both must keep
    // the same length and order. For example, "dvořák" becomes "dvorak".
    char[] oldchars = new char[] {'Á', 'É', 'Í', 'Ó', 'Ú', 'Ý', 'á', 'é', 'í', 'ó', 'ú', 'ý', 'Č', 'Ď', 'E', 'Ň', 'Ř', 'Š', 'Ť', 'Ž', 'č', 'ď', 'ě', 'ň', 'ř', 'š', 'ť', 'ž', 'Ů', 'ů'};
    char[] newchars = new char[] {'A', 'E', 'I', 'O', 'U', 'Y', 'a', 'e', 'i', 'o', 'u', 'y', 'C', 'D', 'E', 'N', 'R', 'S', 'T', 'Z', 'c', 'd', 'e', 'n', 'r', 's', 't', 'z', 'U', 'u'};

    for (int i = 0; i < oldchars.length; i++) {
      str = str.replace(oldchars[i], newchars[i]);
    }

    return str;
  }
}
