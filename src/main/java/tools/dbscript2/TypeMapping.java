package tools.dbscript2;

import java.sql.SQLException;

/**
 * Maps a column's JDBC type (java.sql.Types), size, digits, default value and nullability to the
 * column definition text of the target database.
 */
public interface TypeMapping {
  public String getType(int type, int size, int digits, String defvalue, boolean nullable) throws SQLException;
}
