package de.selnotec.util;

/**
 * Represents a general interface used to retrieve specialized 
 * {@link de.selnotec.util.StringMatchCodeGenerator}s
 */
public interface StringMatchCode {
  
  /**
   * Method getGenerator<br>
   * Retrieves the StringMatchCodeGenerator instance 
   * matching the given country code
   * @param countryCode country code
   * @return StringMatchCodeGenerator for the given country code
   */
  public abstract StringMatchCodeGenerator getGenerator(int countryCode) throws Exception;
  
}
