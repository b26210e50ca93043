/*
 * Supplies the database-dependent parts of SQL building: how strings, dates, null and booleans are
 * written as literals, a table from JDBC type codes to builder ordinals, and hooks for binary data
 * and row limits. Settings.check copies the literal values from the handler into its own fields,
 * and subclasses such as Firebird and Oracle override single hooks while inheriting the rest.
 * Binary columns take two steps: setValue writes a marker into the SQL text, then either the byte
 * overload binds the content or, when doMoreAfterInsert or doMoreAfterUpdate answer true,
 * writeBinaryData writes it.
 */
package de.selnotec.sql.bundle.basic.db;

import de.selnotec.sql.bundle.ParameterNotFoundException;
import de.selnotec.sql.bundle.SQLStatement;
import de.selnotec.sql.bundle.basic.DatabaseHandler;
import de.selnotec.sql.bundle.basic.DefaultSQLBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Generic handler for different specific behaviour depending on the used database.
 * Any handler should derive from this class.
 */
public class Generic implements DatabaseHandler {
    /**
     * Mapping from JDBC type to SQLData specific ordinal.
     */
    protected Map mappings = new HashMap();

    /**
     * Fills the table that getTypeMapping reads, and a JDBC code with no entry here, such as
     * Types.BLOB, makes that lookup return null. Several codes share one ordinal: TINYINT,
     * SMALLINT, INTEGER, BIGINT and NUMERIC all use the index generated for Integer.
     */
    public Generic() {
        mappings.put(new Integer(Types.BIT),
                new Integer(DefaultSQLBuilder.generateIndexFromClass(Boolean.class)));
        mappings.put(new Integer(Types.TINYINT),
                new Integer(DefaultSQLBuilder.generateIndexFromClass(Integer.class)));
        mappings.put(new Integer(Types.SMALLINT),
                new Integer(DefaultSQLBuilder.generateIndexFromClass(Integer.class)));
        mappings.put(new Integer(Types.INTEGER),
                new Integer(DefaultSQLBuilder.generateIndexFromClass(Integer.class)));
        mappings.put(new Integer(Types.BIGINT),
                new Integer(DefaultSQLBuilder.generateIndexFromClass(Integer.class)));
        mappings.put(new Integer(Types.FLOAT),
                new Integer(DefaultSQLBuilder.generateIndexFromClass(Float.class)));
        mappings.put(new Integer(Types.REAL),
                new Integer(DefaultSQLBuilder.generateIndexFromClass(java.math.BigDecimal.class)));
        mappings.put(new Integer(Types.DOUBLE),
                new Integer(DefaultSQLBuilder.generateIndexFromClass(java.math.BigDecimal.class)));
        mappings.put(new Integer(Types.NUMERIC),
                new Integer(DefaultSQLBuilder.generateIndexFromClass(Integer.class)));
        mappings.put(new Integer(Types.DECIMAL),
                new Integer(DefaultSQLBuilder.generateIndexFromClass(java.math.BigDecimal.class)));
        mappings.put(new Integer(Types.CHAR),
                new Integer(DefaultSQLBuilder.generateIndexFromClass(String.class)));
        mappings.put(new Integer(Types.VARCHAR),
                new Integer(DefaultSQLBuilder.generateIndexFromClass(String.class)));
        mappings.put(new Integer(Types.LONGVARCHAR),
                new Integer(DefaultSQLBuilder.generateIndexFromClass(String.class)));
        mappings.put(new Integer(Types.DATE),
                new Integer(DefaultSQLBuilder.generateIndexFromClass(de.selnotec.util.NormalizedDate.class)));
        mappings.put(new Integer(Types.TIME),
                new Integer(DefaultSQLBuilder.generateIndexFromClass(java.util.Date.class)));
        mappings.put(new Integer(Types.TIMESTAMP),
                new Integer(DefaultSQLBuilder.generateIndexFromClass(java.util.Calendar.class)));
    }

    public char getStringCharacter() {
        return '\'';
    }

    /**
     * Returns a new instance on each call, so no two callers share one SimpleDateFormat;
     * Settings.check keeps the instance it receives.
     */
    public DateFormat getDateFormat() {
        return new SimpleDateFormat("dd.MM.yyyy");
    }

    public DateFormat getDateTimeFormat() {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
    }

    public String getNullValue() {
        return "null";
    }

    /**
     * Settings.check replaces its own default "false" with this "0", so false and true constants
     * are written as 0 and 1.
     */
    public String getFalseValue() {
        return "0";
    }

    public String getTrueValue() {
        return "1";
    }

    public boolean isOrderByEnabled() {
        return true;
    }

    public Integer getTypeMapping(int jdbctype) {
        return (Integer)mappings.get(new Integer(jdbctype));
    }

    public InputStream readOutFromResultSet(ResultSet rs, int column) throws SQLException {
        // The handlers read what available() reports, which a driver's blob stream may give as 0
        // before the first read, so the content is handed over in memory, as Oracle does.
        byte[] content = rs.getBytes(column);
        // A SQL NULL column gives null, while an empty value gives an empty stream; Oracle returns
        // null in both cases.
        return content == null ? null : new java.io.ByteArrayInputStream(content);
    }

    /**
     * The value argument is not used here; Generic binds the bytes to the ? through the
     * PreparedStatement overload below, which calls setBytes. Generic returns true here, where
     * Oracle returns false.
     */
    public boolean setValue(SQLStatement stmt, String column, Object value) throws ParameterNotFoundException {
        // setObject quotes strings but writes numbers as their text, so the marker goes in as a
        // number whose text is "?"
        stmt.setObject(column, new java.math.BigDecimal(0) { public String toString() { return "?"; } });
        return true;
    }

    public void setValue(PreparedStatement stmt, int column, byte[] value) throws SQLException {
        stmt.setBytes(column, value);
    }

    /**
     * Answers false because Generic binds the content directly, so its empty writeBinaryData needs
     * no follow-up call; Oracle answers true for both.
     */
    public boolean doMoreAfterInsert() {
        return false;
    }

    public boolean doMoreAfterUpdate() {
        return false;
    }

    public void writeBinaryData(ResultSet rs, int column, byte[] content) throws SQLException {
    }

    /**
     * Adds nothing to the select list; Firebird overrides this with a FIRST clause, and Oracle
     * limits rows through limitWhereClause instead.
     */
    public String limitSelection(boolean countonly, int max) {
        return "";
    }

    public void limitWhereClause(StringBuffer where, boolean countonly, int max) {
    }

    /**
     * Only the type table is written, and readExternal replaces the table that the no-argument
     * constructor has just built with the stored one.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(mappings);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        mappings = (Map)in.readObject();
    }
}
