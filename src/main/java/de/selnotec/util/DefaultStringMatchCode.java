package de.selnotec.util;

import java.io.Serializable;

/**
 * Default implementation used to retrieve specialized 
 * {@link de.selnotec.util.StringMatchCodeGenerator}s
 */
public class DefaultStringMatchCode implements StringMatchCode, Serializable {

  /**
   * @see de.selnotec.util.StringMatchCode#getGenerator(int countryCode)
   */
  public StringMatchCodeGenerator getGenerator(int countryCode) throws Exception {
    // Only country codes 203 and 276 are supported. Any other code throws a checked Exception.
    // Each call returns a new generator.
    switch (countryCode) {
      // TODO Use contants instead of static values
      case 203: // Czech
        return new CzechStringMatchCodeGenerator();
      case 276: // Germany
        return new DefaultStringMatchCodeGenerator();
    }
    throw new Exception("No string match code generator available for the country code '" + countryCode + "'");
  }
  
}
