package de.selnotec.sql.container;

/**
 * the base interface for all field-constraints-loaders.
 */
public interface ConstraintsLoader {
	/**
	 * Looks up the constraints of one field, identified by table name, method name and value type.
	 */
	FieldConstraints getFieldConstraints(String table, String method, Class type);
}
