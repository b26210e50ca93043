// Stand-in: part of the PeltaNex stand-in server (see StandInServer), not the real server.
package peltanex.standin;

import java.io.DataOutputStream;
import java.io.IOException;
import java.sql.Types;

/**
 * A PeltaNex column or parameter type (TB type code and type spec) as the driver reads it in a
 * query descriptor: v1/v2 are precision/scale (NUMERIC) or low/high field (DATETIME, TIMESPAN),
 * v1 is the string precision of CHAR, VARCHAR, BINCHAR and BITS.
 */
final class Col {
	final int type, v1, v2;
	final String name;

	Col(int type, int v1, int v2, String name) {
		this.type = type;
		this.v1 = v1;
		this.v2 = v2;
		this.name = name;
	}

	/** Maps an H2 (JDBC) type to the TB type the driver reads. */
	static Col describe(int sqlType, String typeName, int prec, int scale, String name) {
		int sp = Math.min(Math.max(prec, 0), Short.MAX_VALUE);
		switch (sqlType) {
		case Types.INTEGER:
			return new Col(1, 0, 0, name);
		case Types.SMALLINT:
			return new Col(6, 0, 0, name);
		case Types.TINYINT:
			return new Col(5, 0, 0, name);
		case Types.BIGINT:
			return new Col(3, 19, 0, name);
		case Types.NUMERIC:
		case Types.DECIMAL:
			return new Col(3, prec <= 0 || prec > 30 ? 30 : prec, Math.min(Math.max(scale, 0), 30), name);
		case Types.REAL:
			return new Col(7, 0, 0, name);
		case Types.FLOAT:
		case Types.DOUBLE:
			return new Col(2, 0, 0, name);
		case Types.CHAR:
			return new Col(4, sp, 0, name);
		case Types.BOOLEAN:
		case Types.BIT:
			return new Col(11, 0, 0, name);
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
			return new Col(12, sp, 0, name);
		case Types.BLOB:
			return new Col(13, 0, 0, name);
		case Types.DATE:
			return new Col(8, 4, 6, name);
		case Types.TIME:
		case Types.TIME_WITH_TIMEZONE:
			return new Col(8, 1, 3, name);
		case Types.TIMESTAMP:
		case Types.TIMESTAMP_WITH_TIMEZONE:
			return new Col(8, 0, 6, name);
		case Types.NULL:
			return new Col(15, 0, 0, name);
		default:
			if (typeName != null && typeName.startsWith("INTERVAL")) {
				String[] w = typeName.replaceAll("\\(\\d+\\)", "").split(" ");
				return new Col(9, field(w[w.length - 1], true), field(w[1], false), name);
			}
			return new Col(29, sp, 0, name); // VARCHAR, CLOB and anything else as text
		}
	}

	/** TB time field of an SQL interval field; seconds carry milliseconds (field MS) as low field. */
	private static int field(String f, boolean low) {
		switch (f) {
		case "YEAR":
			return 6;
		case "MONTH":
			return 5;
		case "DAY":
			return 4;
		case "HOUR":
			return 3;
		case "MINUTE":
			return 2;
		default:
			return low ? 0 : 1;
		}
	}

	void writeTypeAndSpec(DataOutputStream o) throws IOException {
		o.writeShort(type);
		switch (type) {
		case 3:
		case 8:
		case 9:
			o.writeByte(v1);
			o.writeByte(v2);
			break;
		case 4:
		case 12:
		case 14:
		case 29:
			o.writeShort(v1);
			break;
		default:
		}
	}
}
