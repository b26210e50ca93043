/*
 * Translates a JDBC type code plus size, scale, default and nullability into an Oracle column
 * definition string. getType first picks the base type in the outer switch, then appends the
 * default clause and the NOT NULL clause to whatever base was chosen. Any type code without a
 * mapping ends in an SQLException whose message names the type, so callers never receive a null
 * definition.
 */
package tools.dbscript2;

import java.sql.SQLException;
import java.sql.Types;

public class FirebirdToOracleTypeMapping implements TypeMapping {

    public FirebirdToOracleTypeMapping() {
    }
        
    /**
     * Builds one column definition as base type, then " DEFAULT " plus defvalue copied as is,
     * then " NOT NULL" when not nullable. For example VARCHAR, 20, nullable false, default 'x'
     * gives "VARCHAR2(20 CHAR) DEFAULT 'x' NOT NULL".
     */
    public String getType(int type, int size, int digits, String defvalue, boolean nullable) throws SQLException {
        // Every case that does not throw assigns result, so the appends after the switch always
        // start from a non-null base type.
        String result = null;
        switch( type ) {
            case Types.LONGVARBINARY:
                result = "BLOB";
                break;
            case Types.CHAR:
                // Oracle CHAR is capped by size here, so 2000 gives "CHAR(2000 CHAR)" while 2001
                // switches to CLOB; the CHAR unit sizes the column in characters rather than
                // bytes.
                if( size > 2000 ) {
                    result = "CLOB";
                } else {
                    result = new StringBuffer("CHAR(").append(size).append(" CHAR)").toString();
                }
                break;
            case Types.NUMERIC:
                result = new StringBuffer("NUMERIC(").append(size).append(",").append(digits).append(")").toString();
                break;
            case Types.DECIMAL:
                // A DECIMAL with no fractional digits becomes INTEGER whatever its size, so size
                // 18 with digits 0 gives "INTEGER", while size 10 with digits 2 gives
                // "NUMERIC(10,2)".
                if( digits == 0 ) {
                    result = "INTEGER";
                } else {
                    result = new StringBuffer("NUMERIC(").append(size).append(",").append(digits).append(")").toString();
                }
                break;
            case Types.INTEGER:
                result = "INTEGER";
                break;
            case Types.SMALLINT:
                result = "SMALLINT";
                break;
            case Types.DOUBLE:
                result = "DOUBLE PRECISION";
                break;
            case Types.VARCHAR:
                // The limit is 4000 for VARCHAR: 4000 gives "VARCHAR2(4000 CHAR)" and 4001 gives
                // CLOB.
                if( size > 4000 ) {
                    result = "CLOB";
                } else {
                    result = new StringBuffer("VARCHAR2(").append(size).append(" CHAR)").toString();
                }
                break;
            case Types.DATE:
                result = "DATE";
                break;
            // Unmapped codes reach here. The inner switch only turns the code into a readable name
            // for the error message.
            default:
                String errstr = null;
                switch( type ) {
                    case Types.BIT:
                        errstr = "BIT";
                        break;
                    case Types.DATE:
                        errstr = "DATE";
                        break;
                    case Types.DECIMAL:
                        errstr = "DECIMAL";
                        break;
                    case Types.FLOAT:
                        errstr = "FLOAT";
                        break;
                    case Types.INTEGER:
                        errstr = "INTEGER";
                        break;
                    case Types.REAL:
                        errstr = "REAL";
                        break;
                    case Types.SMALLINT:
                        errstr = "SMALLINT";
                        break;
                    case Types.TIME:
                        errstr = "TIME";
                        break;
                    case Types.TIMESTAMP:
                        errstr = "TIMESTAMP";
                        break;
                    case Types.TINYINT:
                        errstr = "TINYINT";
                        break;
                    case Types.BIGINT:
                        errstr = "BIGINT";
                        break;
                    case Types.LONGVARCHAR:
                        errstr = "LONGVARCHAR";
                        break;
                    case Types.CHAR:
                        errstr = "CHAR";
                        break;
                    case Types.VARCHAR:
                        errstr = "VARCHAR";
                        break;
                    case Types.BINARY:
                        errstr = "BINARY";
                        break;
                    case Types.VARBINARY:
                        errstr = "VARBINARY";
                        break;
                    case Types.LONGVARBINARY:
                        errstr = "LONGVARBINARY";
                        break;
                    case Types.DOUBLE:
                        errstr = "DOUBLE";
                        break;
                    case Types.NUMERIC:
                        errstr = "NUMERIC";
                        break;
                    case Types.BLOB:
                        errstr = "BLOB";
                        break;
                    case Types.CLOB:
                        errstr = "CLOB";
                        break;
                    case Types.BOOLEAN:
                        errstr = "BOOLEAN";
                        break;
                    case Types.DATALINK:
                        errstr = "DATALINK";
                        break;
                    case Types.DISTINCT:
                        errstr = "DISTINCT";
                        break;
                    case Types.JAVA_OBJECT:
                        errstr = "JAVA_OBJECT";
                        break;
                    case Types.NULL:
                        errstr = "NULL";
                        break;
                    case Types.OTHER:
                        errstr = "OTHER";
                        break;
                    case Types.REF:
                        errstr = "REF";
                        break;
                    case Types.STRUCT:
                        errstr = "STRUCT";
                        break;
                    case Types.ARRAY:
                        errstr = "ARRAY";
                        break;
                    // A code missing from this list leaves errstr null, which StringBuffer appends
                    // as the text "null" in the message.
                    default:
                        break;
                }
                // Throwing here means the default and NOT NULL handling below is reached only for
                // mapped types.
                throw new SQLException( new StringBuffer("type mapping not defined for type: ")
                                                .append(errstr).toString());
        }
        // The default is appended even to CLOB or BLOB results, and no quoting or escaping is
        // added.
        if( defvalue != null ) {
            result = new StringBuffer(result).append(" DEFAULT ").append(defvalue).toString();
        }
        // NOT NULL always comes after DEFAULT, matching the order Oracle accepts in a column
        // definition.
        if( !nullable ) {
            result = new StringBuffer(result).append(" NOT NULL").toString();
        }
        return result;
    }
    
}
