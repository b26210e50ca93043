package de.selnotec.swing;

import java.util.List;

/**
 * <code>SelectionValue</code> represents the selection value <code>Object</code> 
 * for a <code>SelectionComponent</code>.<br>
 * The selectable values are stored in a <code>List</code> of 
 * <code>Objects</code>.<br>
 * A selected value index refers to the index of selected value within this 
 * <code>List</code>.<br>
 * Unselectable values are stored in the <code>readOnlyValues</code> 
 * <code>List</code>.<br>
 * Marked values are stored in the <code>markedValues</code> <code>List</code>.
 */
public class SelectionValue {
	
	  //== MEMBERS ================================================================

	  /** List of values to select. */
	  private List values;
	  /** Index of selected value. */
	  private int selectedValue = -1;
	  /** List of values that cannot be selected. */
	  private List readOnlyValues = null;
	  /** List of values that will be marked. */
	  private List markedValues = null;
	  /** Text to be displayed if there is no value. */
	  private String nullText = "";


	  //== CONSTRUCTORS ===========================================================

	  /**
	   * SelectionValue standard constructor.
	   */
	  public SelectionValue() {
	    super();
	  }

	  /**
	   * SelectionValue a list of values for selection.
	   *
	   * @param values List of values to be selectable.
	   */
	  public SelectionValue(List values) {
	    super();
	    this.values = values;
	  }

	  /**
	   * SelectionValue a list of values for selection and an index of selected 
	   * value within this list.
	   *
	   * @param values List of values to be selectable.
	   * @param value Index of selected value within values List.
	   */
	  public SelectionValue(List values, int value) {
	    this(values, value, null, null);
	  }

	  /**
	   * SelectionValue a list of values for selection and an index of selected 
	   * value within this list.
	   *
	   * @param values List of values to be selectable.
	   * @param value Index of selected value within values List.
	   * @param readonly List of values that will be unselectable.
	   * @param marked List of values that will be marked.
	   */
	  public SelectionValue(List values, int value, List readonly, List marked) {
	    super();
	    this.values = values;

	    // An index outside the list, or any index with a null list, means no selection (-1).
	    if ((values != null) &&
	        (value >= 0) &&
	        (value < values.size())) {
	      this.selectedValue = value;
	    } else {
	      this.selectedValue = -1;
	    }

	    // The lists are stored as given, not copied.
	    this.readOnlyValues = readonly;
	    this.markedValues = marked;
	  }


	  //== METHODS ================================================================

	  /**
	   * Set the selectable values.
	   *
	   * @param values List The list of selectable values.
	   */
	  public void setValues(List values) {
	    // A new list drops the selection and the read-only values but keeps the marked values.
	    if (values != null) {
		  // A null list is ignored.
	      this.values = values;
	      this.readOnlyValues = null;
	      this.selectedValue = -1;
	    }
	  }

	  /**
	   * Get the list of selectable values.
	   * 
	   * @return The list of selectable values.
	   */
	  public List getValues() {
	    return values;
	  }

	  /**
	   * Clear the list of selectable values.
	   */
	  public void clear() {
	    if (values != null) {
	      // Clears the list passed in by the caller, since it is shared, not copied.
	      values.clear();
	      this.selectedValue = -1;
	      this.readOnlyValues = null;
	    }
	  }

	  /**
	   * Set the index of the selected value within all selectable values.<br>
	   * Selected value will not be set, if the index is not below the number
	   * of selectable values.<br>
	   * If ssomething were set before it will be discarded.
	   *
	   * @param value Index of selected value. 
	   */
	  public void setSelectedValue(int value) {
	    // Only the upper bound is checked: a negative index is stored and means no selection; an
	    // index at or beyond the size, or a null list, leaves the old selection.
	    if ((this.values != null) &&
	    	(value < this.values.size())) {
	      this.selectedValue = value;
	    }
	  }

	  /**
	   * Get the index of the selected value within all selectable values.
	   * 
	   * @return Index of selected value.
	   */
	  public int getSelectedValue() {
	    return this.selectedValue;
	  }

	  /**
	   * Set the list of unselectable values.
	   *
	   * @param values List The list of unselectable values.
	   */
	  public void setReadOnlyValues(List values) {
	    this.readOnlyValues = values;
	  }

	  /**
	   * Get the list of unselectable values.
	   * 
	   * @return The list of unselectable values.
	   */
	  public List getReadOnlyValues() {
	    return this.readOnlyValues;
	  }

	  /**
	   * Set the list of values that will be marked.
	   *
	   * @param values List The list of vlaues that will be marked.
	   */
	  public void setMarkedValues(List values) {
	    this.markedValues = values;
	  }

	  /**
	   * Get the list of values that will be marked.
	   * 
	   * @return The list of values that will be marked.
	   */
	  public List getMarkedValues() {
	    return this.markedValues;
	  }

	  /**
	   * Get the text to be displayed if no value has been selected.
	   *
	   * @return The text to be displayed if no value has been selected.
	   */
	  public String getNullText() {
	    return this.nullText;
	  }
	  
	  /**
	   * Set the text to be displayed if no value has been selected.
	   *
	   * @param nullText Text to be displayed if no value has been selected.
	   */
	  public void setNullText(String nullText) {
	    this.nullText = nullText;
	  }

	  /**
	   * Get the string-value of this SelectionValue.<br>
	   * The <code>Objectvalue</code> within selectable values '<code>values</code>'
	   * at using index '<code>selectedValue</code>' will be converted to string 
	   * and will be returned.<br>
	   * If there are no values or no selected value index has been set then
	   * the 'nullText' (or an empty string if it is null) will be returned.
	   * 
	   * @return String representation of selected value.
	   */
	  public String toString() {
	    if ((this.values != null) &&
	        (this.selectedValue >= 0)) {
	      // The index is not rechecked here, so the list must not shrink below it after selection,
	      // and the selected element must not be null.
	      return this.values.get(this.selectedValue).toString();
	    } else {
	      // A null nullText yields an empty string.
	      return (nullText != null) ? nullText : "";
	    }
	  }

}
