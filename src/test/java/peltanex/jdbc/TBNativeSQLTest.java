/*
 * These tests check how TBNativeSQL rewrites JDBC escape syntax into the server's native SQL, and
 * which error codes it raises for escapes it refuses.
 */
package peltanex.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

class TBNativeSQLTest {

    /**
     * Whitespace runs are collapsed to single spaces and the ends are trimmed, so the expected
     * strings do not depend on the spacing the translator emits.
     */
    private static String nat(String sql) throws SQLException {
        return new TBNativeSQL(sql).getNativeSQL().replaceAll("\\s+", " ").trim();
    }

    @Test
    void escapeSyntaxIsTranslated() throws Exception {
        // A date escape becomes DATETIME [YY:DD] with leading zeros dropped from month and day:
        // 03-05 becomes 3-5. A timestamp gains a .0 fraction when none is given.
        assertEquals("select * from t where d = DATETIME [YY:DD] (2024-3-5)", nat("select * from t where d = {d '2024-03-05'}"));
        assertEquals("select DATETIME [HH:SS] (10:11:12) from t", nat("select {t '10:11:12'} from t"));
        assertEquals("select DATETIME [YY:MS] (2024-3-5 10:11:12.0) from t", nat("select {ts '2024-03-05 10:11:12'} from t"));
        assertEquals("select UPPER (name) from t", nat("select {fn ucase(name)} from t"));
        assertEquals("select a + b from t", nat("select {fn concat(a, b)} from t"));
        assertEquals("select COALESCE(a, 0) from t", nat("select {fn ifnull(a, 0)} from t"));
        assertEquals("select * from a left outer join b on a.x=b.x", nat("select * from {oj a left outer join b on a.x=b.x}"));
        // The escape clause is dropped and the LIKE pattern is kept as written.
        assertEquals("select * from t where x like 'a\\_%'", nat("select * from t where x like 'a\\_%' {escape '\\'}"));
        // braces inside a string literal are data
        assertEquals("select '{d ''x''}' from t", nat("select '{d ''x''}' from t"));
    }

    @Test
    void badEscapesAreRefusedWithTheirCodes() {
        // The error codes are 30013 for an unparsable date literal, 30015 for a call escape and
        // 30018 for an unknown function.
        assertEquals(30013, assertThrows(SQLException.class, () -> nat("select {d 'bad'} from t")).getErrorCode());
        assertEquals(30015, assertThrows(SQLException.class, () -> nat("{call proc(1)}")).getErrorCode());
        assertEquals(30018, assertThrows(SQLException.class, () -> nat("select {fn nosuch(a)} from t")).getErrorCode());
    }
}
