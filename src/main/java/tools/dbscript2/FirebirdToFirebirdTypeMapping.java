/*
 * Turns a JDBC type code plus size, scale, default and nullability into the text of one Firebird
 * column definition, which the builders' generateTable appends after each column name. The class
 * holds no state, so calls are independent. Ten type codes produce text; every other code ends in
 * an exception that names the type where it can.
 */
package tools.dbscript2;

import java.sql.SQLException;
import java.sql.Types;

public class FirebirdToFirebirdTypeMapping implements TypeMapping{
  /**
   * Returns the type text followed by " DEFAULT <value>" and then " NOT NULL", as Firebird wants.
   * defvalue is appended exactly as the driver returned it. Any type code the outer switch does
   * not handle throws SQLException.
   */
  public String getType(int type, int size, int digits, String defvalue, boolean nullable) throws SQLException{
    String result = null;

    switch (type){
    case Types.INTEGER:
      result = "INTEGER";
      break;
    case Types.DOUBLE:
      result = "DOUBLE PRECISION";
      break;
    case Types.SMALLINT:
      result = "SMALLINT";
      break;
    case Types.NUMERIC:
      // Size becomes the precision and digits the scale: size 10 with digits 2 gives
      // NUMERIC(10,2). DECIMAL below follows the same pattern.
      result = new StringBuffer("NUMERIC(").append(size).append(",").append(digits).append(")").toString();
      break;
    case Types.DECIMAL:
      result = new StringBuffer("DECIMAL(").append(size).append(",").append(digits).append(")").toString();
      break;
    case Types.VARCHAR:
      // The character set is always ISO8859_1, whatever the source column used: size 40 gives
      // VARCHAR(40) CHARACTER SET ISO8859_1.
      result = new StringBuffer("VARCHAR(").append(size).append(") CHARACTER SET ISO8859_1").toString();
      break;
    case Types.CHAR:
      result = new StringBuffer("CHAR(").append(size).append(") CHARACTER SET ISO8859_1").toString();
      break;
    case Types.TIMESTAMP:
      result = "TIMESTAMP";
      break;
    case Types.DATE:
      result = "DATE";
      break;
    // Only LONGVARBINARY becomes BLOB here; a column reported as Types.BLOB falls to the default
    // branch and fails.
    case Types.LONGVARBINARY:
      result = "BLOB";
      break;
    default:
      // name of the unsupported type for the error message
      String errstr = null;
      // This switch only picks a name for the error message. A code missing from this list leaves
      // errstr null, so the message ends in "null".
      switch (type){
      case Types.BIT:
        errstr = "BIT";
        break;
      case Types.TINYINT:
        errstr = "TINYINT";
        break;
      case Types.BIGINT:
        errstr = "BIGINT";
        break;
      case Types.LONGVARBINARY:
        errstr = "LONGVARBINARY";
        break;
      case Types.VARBINARY:
        errstr = "VARBINARY";
        break;
      case Types.BINARY:
        errstr = "BINARY";
        break;
      case Types.LONGVARCHAR:
        errstr = "LONGVARCHAR";
        break;
      case Types.NULL:
        errstr = "NULL";
        break;
      case Types.CHAR:
        errstr = "CHAR";
        break;
      case Types.NUMERIC:
        errstr = "NUMERIC";
        break;
      case Types.DECIMAL:
        errstr = "DECIMAL";
        break;
      case Types.INTEGER:
        errstr = "INTEGER";
        break;
      case Types.SMALLINT:
        errstr = "SMALLINT";
        break;
      case Types.FLOAT:
        errstr = "FLOAT";
        break;
      case Types.REAL:
        errstr = "REAL";
        break;
      case Types.DOUBLE:
        errstr = "DOUBLE";
        break;
      case Types.VARCHAR:
        errstr = "VARCHAR";
        break;
      case Types.BOOLEAN:
        errstr = "BOOLEAN";
        break;
      case Types.DATALINK:
        errstr = "DATALINK";
        break;
      case Types.DATE:
        errstr = "DATE";
        break;
      case Types.TIME:
        errstr = "TIME";
        break;
      case Types.OTHER:
        errstr = "OTHER";
        break;
      case Types.JAVA_OBJECT:
        errstr = "JAVA_OBJECT";
        break;
      case Types.DISTINCT:
        errstr = "DISTINCT";
        break;
      case Types.STRUCT:
        errstr = "STRUCT";
        break;
      case Types.ARRAY:
        errstr = "ARRAY";
        break;
      case Types.BLOB:
        errstr = "BLOB";
        break;
      case Types.CLOB:
        errstr = "CLOB";
        break;
      case Types.REF:
        errstr = "REF";
        break;
      default:
        break;
      }
      throw new SQLException("type mapping not defined for type: " + errstr);
    }

    // The default must come before NOT NULL: INTEGER with default 0 and nullable false gives
    // "INTEGER DEFAULT 0 NOT NULL".
    if (defvalue != null){
      result += " DEFAULT " + defvalue;
    }
    // A nullable column gets no clause at all. The Firebird builder passes false for primary key
    // columns, so those always get NOT NULL.
    if (!nullable){
      result += " NOT NULL";
    }

    return result;
  }
}
