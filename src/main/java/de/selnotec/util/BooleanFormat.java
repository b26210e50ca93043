package de.selnotec.util;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Special format object to be used when you have boolean flags represented by strings
 * in your gui.<br>
 * Please take note that the constructor will initialize the string values and
 * that it will not make sense to change them afterwards! (Therefore I didn't implement
 * some modifier methods)
 */
public final class BooleanFormat extends Format
{
  /** This is the value printed for true */
  private String trueValue;
  
  /** This is the value printed for false */
  private String falseValue;
  
  /**
   * Constructs a new BooleanFormat instance with the given parameters
   * @param trueValue The string representation for a true boolean
   * @param falseValue The string representation for a false boolean
   */
  public BooleanFormat(String trueValue, String falseValue)
  {
    super();
    // Both texts are required, so parseObject can call equals on them without a null check.
    if (trueValue == null || falseValue == null) throw new NullPointerException();
    this.trueValue = trueValue;
    this.falseValue = falseValue;
  }

  /**
   * @see java.text.Format#format(java.lang.Object, java.lang.StringBuffer, java.text.FieldPosition)
   */
  public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos)
  {
    // Only Boolean values are accepted. Null or any other type throws IllegalArgumentException.
    if (obj == null || !(obj instanceof Boolean))
      throw new IllegalArgumentException();
      
    toAppendTo.append(((Boolean)obj).booleanValue() ? this.trueValue : this.falseValue);    
    return toAppendTo;
  }

  /**
   * @see java.text.Format#parseObject(java.lang.String, java.text.ParsePosition)
   */
  public Object parseObject(String source, ParsePosition pos)
  {
    // The whole source must equal the text exactly, case included. The start index in pos is not
    // used. If both texts are equal, true wins.
    if (this.trueValue.equals(source)) {
      // mark the text as consumed, otherwise Format.parseObject(String) reports a failure
      if (pos != null) pos.setIndex(source.length());
      return Boolean.TRUE;
    }
      
    if (this.falseValue.equals(source)) {
      if (pos != null) pos.setIndex(source.length());
      return Boolean.FALSE;
    }

    // No match returns null and leaves pos unchanged, which Format.parseObject(String) reports as
    // a ParseException.
    return null;
  }
}
