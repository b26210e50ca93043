package de.selnotec.sql.bundle.basic.db;

/**
 * Handles specific for DBase.
 */
public class DBase extends Generic {
    /**
     * Reports that this database takes no ORDER BY; everything else is inherited from Generic.
     */
    public boolean isOrderByEnabled() {
        return false;
    }
}
