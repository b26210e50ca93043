package de.selnotec.sql.bundle;

import de.selnotec.sql.container.ContainerDescription;

import java.io.Externalizable;
import java.util.List;

/**
 * One page of a query result together with its paging state. getTotalSize refers to the whole
 * statement result, independent of the page bounds from getStartIndex and getEndIndex. isTotal and
 * isSubtotal are separate flags, and both are passed again to cloneQueryValue along with the new
 * list.
 */
public interface SQLQueryValue extends Externalizable {
    
    /**
     * Returns a list containing the query's result.
     * 
     * @return A list containing the query's result.
     */
    public List getValue();
    
    /** 
     * Returns the ContainerDescription of the query.
     * 
     * @return The ContainerDescription of the query.
     */
    public ContainerDescription getContainerDescription();
    
    /**
     * Returns the total size of the SQL-Statement-Result.
     * 
     * @return The total size of the SQL-Statement-Result.
     */
    public int getTotalSize();
    
    /**
     * Returns the start index.
     * 
     * @return The start index.
     */
    public int getStartIndex();

    /**
     * Returns the end index.
     * 
     * @return The end index.
     */
    public int getEndIndex();
    
    /** 
     * Indicates if the last page of results has been set.
     * 
     * @return True, if the last page of results has been set.
     */
    public boolean isLastPage();
    
    /**
     * Returns the page size.
     * 
     * @return The page size.
     */
    public int getPageSize();
    
    /**
     * Indicates if the query is intended to be limited.
     * 
     * @return True, if the query is intended to be limited.
     */
    public boolean isLimited();
    
    /**
     * Indicates if the values of values are totals for the query.
     * 
     * @return True if the values of values are totals for the query, false on subtotals.
     */
    public boolean isTotal();
    
    /**
     * Returns true on subtotal query values.
     * 
     * @return True on subtotal query values.
     */
    public boolean isSubtotal();
    
    /**
     * Indicates if the query is a report query with some extended functions.
     * 
     * @return True, if the query is a report query.
     */
    public boolean isReport();
    
    /**
     * Clones the QueryValue
     * 
     * @return The SQLQueryValue
     */
    public SQLQueryValue cloneQueryValue(List l, boolean total, boolean isSubtotal);

}
