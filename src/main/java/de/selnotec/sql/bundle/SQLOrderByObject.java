package de.selnotec.sql.bundle;

import java.io.Externalizable;

/**
 * One column of an ORDER BY clause: the container field name and the direction.
 */
public interface SQLOrderByObject extends Externalizable {

    /**
     * Returns the container field name to order by.
     *
     * @return The identifier.
     */
    public String getIdentifier();

    /**
     * Sets the container field name to order by.
     *
     * @param identifier The identifier.
     */
    public void setIdentifier(String identifier);

    /**
     * Returns whether the order is ascending.
     *
     * @return <code>true</code> for ascending, <code>false</code> for descending.
     */
    public boolean isAscending();

    /**
     * Sets the direction of the order.
     *
     * @param ascending <code>true</code> for ascending, <code>false</code> for descending.
     */
    public void setAscending(boolean ascending);

}
