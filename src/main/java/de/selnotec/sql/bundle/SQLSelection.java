package de.selnotec.sql.bundle;

import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * A SQLSelection determines the conditions which will be set additionally to the SQLQuery.
 */
public interface SQLSelection extends Externalizable {

    /**
     * Indicates if all columns defined in the query should be selected.
     * 
     * @return True, if all columns should be selected.
     */
    public boolean shouldSelectAllColumns();

    /**
     * Sets the value for selecting all columns defined in the query.
     * 
     * @param selectAll True, if all columns should be selected.
     */
    public void setSelectAllColumns(boolean selectAll);

    /**
     * Indicates if the names of the key-columns should be added to the sql statement.
     * 
     * @return True, if the names of the key-columns should be added to the sql statement.
     */
    public boolean shouldAddKeyColumns();
    
    /**
     * Indicates if the names of the key-columns should be added to the sql statement.
     * 
     * @param keyColumns True, if the names of the key-columns should be added to the sql statement.
     */
    public void setAddKeyColumns(boolean keyColumns);

    // getter, setter, remove and add methods for selected-columns
    /**
     * Sets the List containing the names of the columns to be selected in the query.
     * 
     * @param selectedColumns A List containing the names of the columns to be selected in the query.
     */
    public void setSelectedColumns(List selectedColumns);

    /**
     * Returns the List containing the names of the columns to be selected in the query.
     * 
     * @return The List containing the names of the columns to be selected in the query.
     */
    public List getSelectedColumns();

    /**
     * Adds the name of a column to the selected columns List.
     * 
     * @param column The name of a column to be added to the selected columns List.
     */
    public void addSelectedColumn(String column);

    /**
     * Removes the name of a column from the selected columns List.
     * 
     * @param column The name of a column to be removed from the selected columns List.
     */
    public void removeSelectedColumn(String column);

    /**
     * Clears all column names from the selected columns List.
     */
    public void clearSelectedColumns();
    
    // getter, setter, remove and add methods for prohibited-columns
    /**
     * Returns the List containing the names of the columns which should not be selected in the query result.
     *  
     * @return The List containing the names of the columns which should not be selected in the query result.
     */
    public List getProhibitedColumns();

    /**
     * Adds the name of a column which should not be selected in the query result.
     * 
     * @param column The name of a column to be added to the prohibited columns List.
     */
    public void addProhibitedColumn(String column);

    /**
     * Sets the List containing the names of the columns to be prohibited in the query.
     * 
     * @param prohibitedColumns A List containing the names of the columns to be prohibited in the query.
     */
    public void setProhibitedColumns(List prohibitedColumns);

    // getter, setter, add and clear methods for order-by-columns
    /**
     * Returns the List containing the names of the columns for ordering the query result.
     * 
     * @return The List containing the names of the columns for ordering the query result.
     */
    public List getOrderByColumns();

    /**
     * Returns the List containing the names of the columns for grouping the query result.
     * 
     * @return The List containing the names of the columns for grouping the query result.
     */
    public List getGroupByColumns();

    /**
     * Adds a column name to the order-by-columns List.
     * 
     * @param orderByColumn Name of the column, defined as a SQLOrderByObject.
     */
    public void addOrderByColumn(SQLOrderByObject orderByColumn);

    /**
     * Clears the order-by-columns List.
     */
    public void clearOrderByColumns();

    /**
     * Sets the List containing the names of the columns for ordering the query result.
     * 
     * @param orderByColumns The List containing the names of the columns for ordering the query result.
     */
    public void setOrderByColumns(List orderByColumns);

    /**
     * Adds a column name to the group-by-columns List.
     * 
     * @param groupByColumn Name of the column for grouping in the query result.
     */
    public void addGroupByColumn(String groupByColumn);

    /**
     * Clears the group-by-columns List.
     */
    public void clearGroupByColumns();

    /**
     * Sets the List containing the names of the columns for grouping in the query result.
     * 
     * @param groupByColumns The List containing the names of the columns for grouping in the query result.
     */
    public void setGroupByColumns(List groupByColumns);

    // getter and setter for the order of the query result
    /**
     * True, if ascending order is set, if null, no order is set.
     * 
     * @return True on ascending order, false on descending order or null on no ordering.
     */
    public Boolean isAscendingOrder();

    /**
     * Sets the order of the ordering of the query result, which OrderByColumns are set.
     * 
     * @param ascendingOrder True on ascending order, false on descending order or null on no ordering.
     */
    public void setAscendingOrder(Boolean ascendingOrder);

    // getter, clear and add methods for the SQLSelectedObjects
    /**
     * Clears SQLSelectedObjects.
     */
    public void clearSQLSelectedObjects();

    /**
     * Returns a List of SQLSelectedObjects.
     * 
     * @return A List of SQLSelectedObjects.
     */
    public List getSQLSelectedObjects();

    /**
     * Adds a SQLSelectedObject.
     * 
     * @param s A SQLSelectedObject.
     */
    public void addSQLSelectedObject(SQLSelectedObject s);

    /**
     * Clears all constant values inserted into the sql statement.
     */
    public void clearConstantValues();

    /**
     * Clears all container values inserted into the sql statement.
     */
    public void clearContainerValues();
    
    /**
     * Returns a Map with all constant values inserted into the sql statement.
     * 
     * @return A Map with all constant values inserted into the sql statement.
     */
    public Map getConstantValues();

    /**
     * Returns the value with the name inserted into the sql statement.
     * 
     * @param name The name of the constant.
     * @return The constant value.
     */
    public Object getConstantValue(String name);

    /**
     * Adds a new constant value to the sql statement.
     * 
     * @param name The name of the constant.
     * @param value The constant value.
     */
    public void addConstantValue(String name, Object value);

    /**
     * Removes a constant value from the sql statement.
     * 
     * @param name The name of the constant value to be removed.
     */
    public void removeConstantValues(String name);

    /**
     * Sets a new constant value to the sql statement.
     * 
     * @param name The name of the constant.
     * @param value The constant value.
     */
    public void setConstantValue(String name, Object value);
    
    /**
     * Sets a Map of new constant values to the sql statement.
     * 
     * @param constantValues A Map of new constant values to the sql statement.
     */
    public void setConstantValues(Map constantValues);

    /**
     * Returns the Map with all container values inserted into the sql statement.
     *  
     * @return The Map with all container values inserted into the sql statement.
     */
    public Map getContainerValues();

    /**
     * Sets a Map of new container values to the sql statement.
     * 
     * @param containerValues A Map of new container values to the sql statement.
     */
    public void setContainerValues(Map containerValues);

    /**
     * Adds a new container value to the sql statement.
     * 
     * @param name The name of the container field.
     * @param value The value of the field.
     */
    public void addContainerValue(String name, Object value);

    /**
     * Writes the complete selection to the stream in the form that readFromStream reads back.
     * SQLSelectionHandler relies on this: it writes into a ByteArrayOutputStream and later reads
     * the bytes with readFromStream on a new DefaultSQLSelection. Anything written here must
     * therefore be readable by a freshly constructed instance, and any change to the layout has to
     * be made in both methods. This path is separate from writeExternal, which comes from
     * Externalizable. SQLBundleException is declared alongside IOException, so an implementation
     * may fail on content as well as on stream errors.
     */
    public void writeToStream(OutputStream out) throws IOException, SQLBundleException;

    /**
     * Reads a selection written by writeToStream into this instance. SQLSelectionHandler calls it
     * on a new DefaultSQLSelection and closes the stream itself, and only after a successful read.
     * Any exception thrown here reaches the handler, which returns null instead. A stream in a
     * different layout therefore shows up to callers as a missing selection rather than as an
     * error.
     */
    public void readFromStream(InputStream in) throws IOException, SQLBundleException;

}
