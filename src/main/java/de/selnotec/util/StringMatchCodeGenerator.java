package de.selnotec.util;

/**
 * Represents a general implementation to create String MatchCodes 
 */
public interface StringMatchCodeGenerator {
  
  /**
   * Method generateMatchCode<br>
   * Generates a new MatchCode for the given string.<br>
   * @param str string
   * @return String generated MatchCode
   */
  public abstract String generateMatchCode(String str) throws Exception;

  /**
   * Method generateMatchCode<br>
   * Generates a new MatchCode for the given String[] array.<br>
   * @param str String[] array
   * @return String generated MatchCode
   */
  public abstract String generateMatchCode(String[] str) throws Exception;
  
}
