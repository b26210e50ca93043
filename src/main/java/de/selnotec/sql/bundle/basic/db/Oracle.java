package de.selnotec.sql.bundle.basic.db;

import de.selnotec.sql.bundle.ParameterNotFoundException;
import de.selnotec.sql.bundle.SQLStatement;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sql.BLOB;

/**
 * Handles specific for Oracle.
 */
public class Oracle extends Generic {
    /**
     * The whole blob is copied into memory. A missing or zero-length blob yields null, not an
     * empty stream.
     */
    public InputStream readOutFromResultSet(ResultSet rs, int column) throws SQLException {
        Blob blob = rs.getBlob(column);
        if (blob == null)
            return null;
        int length = (int)blob.length();
        if (length <= 0)
            return null;
        // Blob positions start at 1.
        byte[] content = blob.getBytes(1, length);
        return new ByteArrayInputStream(content);
    }

    public boolean setValue(SQLStatement stmt, String column, Object value) throws ParameterNotFoundException {
        // Inserts an empty blob in place of a parameter. The content is written afterwards through
        // writeBinaryData, which doMoreAfterInsert and doMoreAfterUpdate signal by returning true.
        // As in Generic, the function goes in as a number whose text it is, since strings are quoted.
        stmt.setObject(column, new java.math.BigDecimal(0) { public String toString() { return "empty_blob()"; } });
        return false;
    }

    public void setValue(PreparedStatement stmt, int column, byte[] value) throws SQLException {
    }

    public boolean doMoreAfterInsert() {
        return true;
    }

    public boolean doMoreAfterUpdate() {
        return true;
    }

    public void writeBinaryData(ResultSet rs, int column, byte[] content) throws SQLException {
        // The cast requires the result set to come from the Oracle driver.
        BLOB blob = (BLOB)rs.getBlob(column);
        try {
            OutputStream outstream = blob.getBinaryOutputStream();
            try {
                outstream.write(content);
                outstream.flush();
            } finally {
                outstream.close();
            }
        } catch (IOException ioex) {
            throw new RuntimeException(ioex.getMessage());
        }
    }

    /**
     * With where "A = 1" and max 50 this becomes "(A = 1) AND ROWNUM <= 50"; an empty where
     * becomes " ROWNUM <= 50". Count queries are never limited.
     */
    public void limitWhereClause(StringBuffer where, boolean countonly, int max) {
        if (!countonly && max > 0) {
            if (where.toString().length() > 0) {
                where.insert(0, "(");
                where.append(") AND");
            }
            where.append(new StringBuffer(" ROWNUM <= ").append(max).toString());
        }
    }
}
