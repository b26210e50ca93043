package de.selnotec.sql.bundle;

import java.io.Externalizable;

/**
 * A SQLChoiceObject allows to define where clauses for SQLQueries.
 */
public interface SQLChoiceObject extends Externalizable {

    // searching types

    /**
     * Search-type - text matching the values1!!.
     */
    public static final int FULLTEXT = 10;

    /**
     * Search-type - match value1 and value2.
     */
    public static final int BETWEEN = 11;

    /**
     * Search type - case sensitive text matching.
     */
    public static final int FULLTEXT_CASESENSITIVE = 12;

    /**
     * Search type - case sensitive range matching.
     */
    public static final int BETWEEN_CASESENSITIVE = 13;

    /**
     * Search-type - value equal to.
     */
    public static final int EXACT_EQUAL = 14;

    /**
     * Search-type - value not equal to.
     */
    public static final int EXACT_UNEQUAL = 15;

    /**
     * Search-type - value greater than.
     */
    public static final int EXACT_GREATER = 16;

    /**
     * Search-type - value greater or equal to.
     */
    public static final int EXACT_GREATER_AND_EQUAL = 17;

    /**
     * Search-type - value less than.
     */
    public static final int EXACT_LESS = 18;

    /**
     * Search-type - value less and equal to.
     */
    public static final int EXACT_LESS_AND_EQUAL = 19;

    /**
     * Fulltext search from start of container field.
     */
    public static final int FULLTEXT_FROM_START = 20;

    /**
     * Case sensitive fulltext search from start of container field.
     */
    public static final int FULLTEXT_CASESENSITIVE_FROM_START = 21;

    /**
     * Search-type - value equal to or this value or null.
     */
    public static final int EXACT_EQUAL_OR_NULL = 22;

    /**
     * Search-type - value not equal to or this value or null.
     */
    public static final int EXACT_UNEQUAL_OR_NULL = 23;

    /**
     * Search-type - value greater than or this value or null.
     */
    public static final int EXACT_GREATER_OR_NULL = 24;

    /**
     * Search-type - value greater or equal to or this value or null.
     */
    public static final int EXACT_GREATER_AND_EQUAL_OR_NULL = 25;

    /**
     * Search-type - value less than or this value or null.
     */
    public static final int EXACT_LESS_OR_NULL = 26;

    /**
     * Search-type - value less and equal to or this value or null.
     */
    public static final int EXACT_LESS_AND_EQUAL_OR_NULL = 27;

    /**
     * Custom fulltext search.
     */
    public static final int CUSTOM_FULLTEXT = 28;

    /**
     * Custom case sensitive fulltext search.
     */
    public static final int CUSTOM_FULLTEXT_CASESENSITIVE = 29;

    /**
     * Returns the search type.
     * 
     * @return The search type.
     */
    public int getSearchType();

    /**
     * Sets the searchType.
     * 
     * @param searchType The searchType.
     * @throws ConfigurationException ConfigurationException will be thrown if the searchType is not known.
     */
    public void setSearchType(int searchType) throws ConfigurationException;

    /**
     * Sets the value.
     * 
     * @param o The o.
     */
    public void setValue(Object o);

    /**
     * Returns the value.
     * 
     * @return Returns the value.
     */
    public Object getValue();

    /**
     * Sets the lower value.
     * 
     * @param o The o.
     */
    public void setLowerValue(Object o);

    /**
     * Returns the lower value.
     * 
     * @return Returns the lower value.
     */
    public Object getLowerValue();

    /**
     * Sets the upper value.
     * 
     * @param o The o.
     */
    public void setUpperValue(Object o);

    /**
     * Returns the upper value.
     * 
     * @return Returns the upper value.
     */
    public Object getUpperValue();

    /**
     * Returns the identifier.
     * 
     * @return Returns the identifier.
     */
    public String getIdentifier();

    /** 
     * Returns a copy of the SQLChoiceObject instance.
     * 
     * @return A copy of the SQLChoiceObject instance.
     */
    public SQLChoiceObject getCopy();

}
