package de.selnotec.swing;

/**
 * This interface describes a component whose content can be
 * validated and which reports its validation error state.
 */

public interface ValidatableComponent
{

  /**
   * Codes returned by getErrorState, one at a time. Most name the limit, readable through the
   * getters below, that the content breaks.
   */
  public static final int NO_ERROR = 0;
  public static final int NULL_VALUE_ERROR = 1;
  public static final int MAX_CHARACTERS_ERROR = 2;
  public static final int MIN_CHARACTERS_ERROR = 3;
  public static final int MAX_VALUE_ERROR = 4;
  public static final int MIN_VALUE_ERROR = 5;
  public static final int PRE_DECIMALS_ERROR = 6;
  public static final int POST_DECIMALS_ERROR = 7;

  public int getErrorState(); // Returns 0 if no error exists

  public boolean isComponentValid();

  public Object getMaxValue();

  public Object getMinValue();

  public int getMinCharacters();

  public int getMaxCharacters();

  public int getPostDecimals();

  public int getPreDecimals();

  public void setIdentifier(String identifier);

  public String getIdentifier();
}
