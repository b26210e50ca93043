// Stand-in: part of the PeltaNex stand-in server (see StandInServer), not the real server.
package peltanex.standin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The PeltaNex system tables read by the driver's DatabaseMetaData SQL, as H2 views over H2's
 * INFORMATION_SCHEMA (a table's segment number is its name), the domain BITS for PeltaNex bit
 * strings (stored as text of 0 and 1), and the few rewrites of PeltaNex SQL that the driver itself
 * generates: postfix {@code expr cast integer}, {@code char(*)}, {@code if ... then ... else ... fi} and
 * {@code DATETIME [YY:DD] (2000-1-1)} literals.
 */
final class Catalog {
	private Catalog() {
	}

	private static final String SYS = "'SYSTABLE', 'SYSCOLUMN', 'SYSINDEX', 'SYSCONSTRAINT', 'SYSREFCONSTRAINT', "
			+ "'SYSTABLEPRIV', 'SYSCOLUMNPRIV', 'SYSUSER'";
	private static final String IS = "INFORMATION_SCHEMA.";
	private static final String LEN = " || C.CHARACTER_MAXIMUM_LENGTH || ')'";

	private static final String[] VIEWS = {
		"CREATE DOMAIN IF NOT EXISTS BITS AS VARCHAR(1000)",
		"CREATE OR REPLACE VIEW SYSTABLE(TNAME, TTYPE, SEGNO) AS SELECT"
			+ " CASE WHEN TABLE_NAME IN (" + SYS + ") THEN LOWER(TABLE_NAME) ELSE TABLE_NAME END,"
			+ " CASE WHEN TABLE_NAME IN (" + SYS + ") THEN 'v' WHEN TABLE_TYPE = 'VIEW' THEN 'V' ELSE 'R' END,"
			+ " TABLE_NAME FROM " + IS + "TABLES WHERE TABLE_SCHEMA = 'PUBLIC'",
		"CREATE OR REPLACE VIEW SYSCOLUMN(TSEGNO, CNAME, CTYPE, CPOS, NOTNULL, CKEY) AS SELECT"
			+ " C.TABLE_NAME, C.COLUMN_NAME, CASE WHEN C.DOMAIN_NAME = 'BITS' THEN 'bits(' " + LEN
			+ " ELSE CASE C.DATA_TYPE WHEN 'INTEGER' THEN 'integer' WHEN 'SMALLINT' THEN 'smallint'"
			+ " WHEN 'TINYINT' THEN 'tinyint' WHEN 'BIGINT' THEN 'numeric(19,0)'"
			+ " WHEN 'NUMERIC' THEN 'numeric(' || C.NUMERIC_PRECISION || ',' || C.NUMERIC_SCALE || ')'"
			+ " WHEN 'DECIMAL' THEN 'numeric(' || C.NUMERIC_PRECISION || ',' || C.NUMERIC_SCALE || ')'"
			+ " WHEN 'REAL' THEN 'float' WHEN 'DOUBLE PRECISION' THEN 'double'"
			+ " WHEN 'CHARACTER' THEN 'char(' " + LEN + " WHEN 'CHARACTER VARYING' THEN 'varchar(' " + LEN
			+ " WHEN 'CHARACTER LARGE OBJECT' THEN 'varchar(*)' WHEN 'BOOLEAN' THEN 'bool'"
			+ " WHEN 'BINARY' THEN 'binchar(' " + LEN + " WHEN 'BINARY VARYING' THEN 'binchar(' " + LEN
			+ " WHEN 'BINARY LARGE OBJECT' THEN 'blob' WHEN 'DATE' THEN 'datetime[yy:dd]'"
			+ " WHEN 'TIME' THEN 'datetime[hh:ss]' WHEN 'TIMESTAMP' THEN 'datetime[yy:ms]'"
			+ " WHEN 'INTERVAL' THEN 'timespan[' || LOWER(C.INTERVAL_TYPE) || ']' ELSE LOWER(C.DATA_TYPE) END END,"
			+ " C.ORDINAL_POSITION, CASE C.IS_NULLABLE WHEN 'NO' THEN 'Y' ELSE 'N' END,"
			+ " COALESCE((SELECT K.ORDINAL_POSITION FROM " + IS + "KEY_COLUMN_USAGE K JOIN " + IS
			+ "TABLE_CONSTRAINTS T ON T.CONSTRAINT_SCHEMA = K.CONSTRAINT_SCHEMA AND T.CONSTRAINT_NAME = K.CONSTRAINT_NAME"
			+ " WHERE T.CONSTRAINT_TYPE = 'PRIMARY KEY' AND K.TABLE_SCHEMA = C.TABLE_SCHEMA"
			+ " AND K.TABLE_NAME = C.TABLE_NAME AND K.COLUMN_NAME = C.COLUMN_NAME), 0)"
			+ " FROM " + IS + "COLUMNS C WHERE C.TABLE_SCHEMA = 'PUBLIC'",
		"CREATE OR REPLACE VIEW SYSINDEX(TSEGNO, INAME, CPOS, ISUNIQ, WEIGHT) AS SELECT"
			+ " I.TABLE_NAME, I.INDEX_NAME, C.ORDINAL_POSITION, CASE WHEN I.IS_UNIQUE THEN 'Y' ELSE 'N' END,"
			+ " I.ORDINAL_POSITION FROM " + IS + "INDEX_COLUMNS I JOIN " + IS + "COLUMNS C"
			+ " ON C.TABLE_SCHEMA = I.TABLE_SCHEMA AND C.TABLE_NAME = I.TABLE_NAME AND C.COLUMN_NAME = I.COLUMN_NAME"
			+ " WHERE I.TABLE_SCHEMA = 'PUBLIC'",
		"CREATE OR REPLACE VIEW SYSCONSTRAINT(SEGNO, CONSTRAINTNAME, CONSTRAINTTEXT) AS SELECT"
			+ " T.TABLE_NAME, T.CONSTRAINT_NAME, T.CONSTRAINT_TYPE || ' (' || COALESCE((SELECT"
			+ " LISTAGG(K.COLUMN_NAME, ', ') WITHIN GROUP (ORDER BY K.ORDINAL_POSITION) FROM " + IS + "KEY_COLUMN_USAGE K"
			+ " WHERE K.CONSTRAINT_SCHEMA = T.CONSTRAINT_SCHEMA AND K.CONSTRAINT_NAME = T.CONSTRAINT_NAME), '') || ')'"
			+ " FROM " + IS + "TABLE_CONSTRAINTS T WHERE T.TABLE_SCHEMA = 'PUBLIC'",
		"CREATE OR REPLACE VIEW SYSREFCONSTRAINT(SRCSEGNO, SRCCPOS, TARSEGNO, TARCPOS, UPDACT, DELACT) AS SELECT"
			+ " F.TABLE_NAME, FC.ORDINAL_POSITION, P.TABLE_NAME, PC.ORDINAL_POSITION,"
			+ " CASE R.UPDATE_RULE WHEN 'RESTRICT' THEN 'NO ACTION' ELSE R.UPDATE_RULE END,"
			+ " CASE R.DELETE_RULE WHEN 'RESTRICT' THEN 'NO ACTION' ELSE R.DELETE_RULE END"
			+ " FROM " + IS + "REFERENTIAL_CONSTRAINTS R"
			+ " JOIN " + IS + "KEY_COLUMN_USAGE F ON F.CONSTRAINT_SCHEMA = R.CONSTRAINT_SCHEMA"
			+ " AND F.CONSTRAINT_NAME = R.CONSTRAINT_NAME"
			+ " JOIN " + IS + "KEY_COLUMN_USAGE P ON P.CONSTRAINT_SCHEMA = R.UNIQUE_CONSTRAINT_SCHEMA"
			+ " AND P.CONSTRAINT_NAME = R.UNIQUE_CONSTRAINT_NAME AND P.ORDINAL_POSITION = F.POSITION_IN_UNIQUE_CONSTRAINT"
			+ " JOIN " + IS + "COLUMNS FC ON FC.TABLE_SCHEMA = F.TABLE_SCHEMA AND FC.TABLE_NAME = F.TABLE_NAME"
			+ " AND FC.COLUMN_NAME = F.COLUMN_NAME"
			+ " JOIN " + IS + "COLUMNS PC ON PC.TABLE_SCHEMA = P.TABLE_SCHEMA AND PC.TABLE_NAME = P.TABLE_NAME"
			+ " AND PC.COLUMN_NAME = P.COLUMN_NAME WHERE R.CONSTRAINT_SCHEMA = 'PUBLIC'",
		"CREATE OR REPLACE VIEW SYSUSER(USERID, USERNAME) AS SELECT 1, USER_NAME FROM " + IS + "USERS",
		"CREATE OR REPLACE VIEW SYSTABLEPRIV(TSEGNO, GRANTOR, GRANTEE, SEL_PRIV, INS_PRIV, DEL_PRIV, UPD_PRIV)"
			+ " AS SELECT SEGNO, 1, 1, 'G', 'G', 'G', 'G' FROM SYSTABLE",
		"CREATE OR REPLACE VIEW SYSCOLUMNPRIV(TSEGNO, CPOS, GRANTOR, GRANTEE, UPD_PRIV)"
			+ " AS SELECT TSEGNO, CPOS, 1, 1, 'G' FROM SYSCOLUMN",
	};

	/** Creates the system views and the domain BITS in a new database. */
	static void install(Connection c) throws SQLException {
		try (Statement st = c.createStatement()) {
			for (String v : VIEWS)
				st.execute(v);
		}
	}

	/** Whether a result column is a table column of the domain BITS. */
	static boolean isBits(Connection c, String schema, String table, String column) throws SQLException {
		try (PreparedStatement ps = c.prepareStatement("SELECT 1 FROM " + IS + "COLUMNS WHERE TABLE_SCHEMA = ?"
				+ " AND TABLE_NAME = ? AND COLUMN_NAME = ? AND DOMAIN_NAME = 'BITS'")) {
			ps.setString(1, schema);
			ps.setString(2, table);
			ps.setString(3, column);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next();
			}
		}
	}

	/** {@code operand cast type}: the operand is a parenthesized expression or a name. */
	private static final Pattern POSTFIX_CAST = Pattern.compile("(?i)(\\)|\\b[\\w.]+(?=\\s))\\s*cast\\s+([a-z]\\w*)");
	private static final Pattern CHAR_STAR = Pattern.compile("(?i)\\bchar\\s*\\(\\s*\\*\\s*\\)");
	private static final Pattern FI = Pattern.compile("(?i)\\bfi\\b");
	private static final Pattern IF = Pattern.compile("(?i)\\bif\\b");
	private static final Pattern DATETIME = Pattern.compile(
			"(?i)\\bDATETIME\\s*\\[\\s*(\\w\\w)\\s*:\\s*(\\w\\w)\\s*\\]\\s*\\(([^)']*)\\)");
	private static final List<String> FIELDS = List.of("MS", "SS", "MI", "HH", "DD", "MO", "YY");
	private static final Pattern LITERAL = Pattern.compile("'[^']*(?:''[^']*)*'");
	private static final Pattern MASKED = Pattern.compile("'\u0001(\\d+)'");

	/**
	 * Rewrites the PeltaNex forms the driver generates into H2 SQL. Quoted literals are masked
	 * while it does, so the text in them reaches H2 unchanged.
	 */
	static String toH2(String sql) {
		List<String> literals = new ArrayList<>();
		Matcher literal = LITERAL.matcher(sql);
		StringBuilder masked = new StringBuilder();
		while (literal.find()) {
			literal.appendReplacement(masked, "'\u0001" + literals.size() + "'");
			literals.add(literal.group());
		}
		sql = literal.appendTail(masked).toString();
		sql = CHAR_STAR.matcher(sql).replaceAll("varchar");
		for (Matcher m = POSTFIX_CAST.matcher(sql); m.find(); m = POSTFIX_CAST.matcher(sql)) {
			int start = m.start();
			if (m.group(1).equals(")")) {
				int depth = 0;
				boolean quoted = false;
				do { // back to the matching parenthesis, skipping quoted text such as '('
					char ch = sql.charAt(start--);
					quoted ^= ch == '\'';
					depth += quoted ? 0 : ch == ')' ? 1 : ch == '(' ? -1 : 0;
				} while (depth > 0);
				while (start >= 0 && Character.isWhitespace(sql.charAt(start)))
					start--;
				while (start >= 0 && Character.isLetterOrDigit(sql.charAt(start)))
					start--;
				start++;
			}
			sql = sql.substring(0, start) + " cast(" + sql.substring(start, m.end(1)) + " as " + m.group(2) + ")"
					+ sql.substring(m.end());
		}
		if (FI.matcher(sql).find())
			sql = FI.matcher(IF.matcher(sql).replaceAll("case when")).replaceAll("end");
		Matcher m = DATETIME.matcher(sql);
		StringBuilder out = new StringBuilder();
		while (m.find()) {
			int hi = FIELDS.indexOf(m.group(1).toUpperCase()), lo = FIELDS.indexOf(m.group(2).toUpperCase());
			int[] f = { 0, 0, 0, 0, 1, 1, 2000 };
			Matcher num = Pattern.compile("\\d+").matcher(m.group(3));
			for (int i = hi; i >= lo && num.find(); i--)
				f[i] = Integer.parseInt(num.group());
			String date = String.format("%04d-%02d-%02d", f[6], f[5], f[4]);
			String time = String.format("%02d:%02d:%02d", f[3], f[2], f[1]);
			String lit = lo >= 4 ? "DATE '" + date : hi <= 3 ? "TIME '" + time
					: String.format("TIMESTAMP '%s %s.%03d", date, time, f[0]);
			m.appendReplacement(out, lit + "' ");
		}
		m.appendTail(out);
		return MASKED.matcher(out).replaceAll(r -> Matcher.quoteReplacement(literals.get(Integer.parseInt(r.group(1)))));
	}

	/** Splits a list at commas outside parentheses and quotes. */
	static List<String> splitTopLevel(String s) {
		List<String> parts = new ArrayList<>();
		int depth = 0, from = 0;
		boolean quoted = false;
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (ch == '\'')
				quoted = !quoted;
			else if (!quoted && (ch == '(' || ch == ')'))
				depth += ch == '(' ? 1 : -1;
			else if (!quoted && depth == 0 && ch == ',') {
				parts.add(s.substring(from, i));
				from = i + 1;
			}
		}
		parts.add(s.substring(from));
		return parts;
	}
}
