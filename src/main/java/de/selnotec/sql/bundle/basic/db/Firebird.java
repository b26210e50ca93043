/*
 * Limits row selection for Firebird with a FIRST prefix: a limit of 10 gives "FIRST 10 ", while
 * counting or a non-positive limit gives nothing.
 */
package de.selnotec.sql.bundle.basic.db;

/**
 * Handles specific for Firebird.
 */
public class Firebird extends Generic {
    public String limitSelection(boolean count, int limit) {
        if (count || limit <= 0)
            return "";
        else
            return new StringBuffer("FIRST ").append(limit).append(" ").toString();
    }
}
