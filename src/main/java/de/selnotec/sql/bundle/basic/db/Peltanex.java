package de.selnotec.sql.bundle.basic.db;

/**
 * Handles specific for Peltanex.
 */
public class Peltanex extends Generic {
}
