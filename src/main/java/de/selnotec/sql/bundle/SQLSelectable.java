package de.selnotec.sql.bundle;

import java.io.Externalizable;
import java.util.List;

/**
 * A SQLSelectable allows to select objects from result set. 
 * It enables the select of columns and the definition of the 
 * where part of the sql select statement.
 */
public interface SQLSelectable extends Externalizable {

    /**
     * Returns an unmodifiable list of SQLChoiceObjects allowed for the search.
     * 
     * @return An unmodifiable list of SQLChoiceObjects allowed for the search.
     */
    public List getSQLChoiceObjects();

    /**
     * Returns an unmodifiable list of Columns allowed for the select.
     * 
     * @return An unmodifiable list of Columns allowed for the select.
     */
    public List getColumns();

    /**
     * Returns an unmodifiable list of default Columns allowed for the select.
     * 
     * @return An unmodifiable list of default Columns allowed for the select.
     */
    public List getDefaultColumns();

    /**
     * Returns the Container class of the query.
     * 
     * @return The Container class of the query.
     */
    public Class getContainerClass();

    /**
     * Removes a SQLChoiceObject from the SQLChoiceObjects. This operation will be ignored, 
     * if the identifier does not exist!
     * 
     * @param identifier The identifier.
     */
    public void removeSQLChoiceObject(String identifier);

    /**
     * Removes a column from the columns.
     * 
     * @param column The column.
     */
    public void removeColumn(String column);

}
