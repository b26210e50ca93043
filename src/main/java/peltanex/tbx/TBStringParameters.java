package peltanex.tbx;

import java.util.Hashtable;

/**
 * This class represents TB parameter hash tables.
 * Parameter can be used for assembling error messages by replacing substrings.
 */
public class TBStringParameters extends Hashtable {

  /**
   * Constructs a new TBStringParameters object.
   */
  public TBStringParameters(int size) {
    super(size);
  }
  
  /**
   * Adds a message parameter with key to the message hashtable.
   */
  public void putStringParameter(int ordinal, String value) {
    // Reusing an ordinal replaces the earlier value.
    this.put(new Integer(ordinal),value);
  }

  /**
   * Returns a message parameter with key from the message hashtable.
   */
  public String getStringParameter(int ordinal) {
    // Returns null when no parameter has this ordinal.
    return (String)this.get(new Integer(ordinal));
  }

}
