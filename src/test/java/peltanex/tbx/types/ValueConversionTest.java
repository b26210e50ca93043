/*
 * Checks the value holders in peltanex.tbx.types by setting a value one way and reading it back
 * another way. The results are compared against fixed wire bytes, JDBC types and SQLException
 * codes. Each test builds its own holders, so no state passes between tests. The helper hex turns
 * byte arrays into lowercase hex, and code turns a failing call into its error code.
 */
package peltanex.tbx.types;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

import peltanex.tbx.types.helpers.CharEncodingFactory;

class ValueConversionTest {

    private static String hex(byte[] b) {
        return HexFormat.of().formatHex(b);
    }

    /**
     * Fails the test unless the call throws SQLException, and returns its vendor error code so
     * each case can be compared with the number the holder is expected to report.
     */
    private static int code(org.junit.jupiter.api.function.Executable e) {
        return assertThrows(SQLException.class, e).getErrorCode();
    }

    @Test
    void numericBcdRoundTrip() throws Exception {
        TBNumeric n = new TBNumeric();
        n.setBigDecimal(new BigDecimal("-12.345"));
        // sign bit + precision 5, scale 3, then two digits a byte from the lowest
        assertEquals("8503543210", hex(n.getBcdArray()));
        // Each value goes to BCD and then into a fresh holder, covering a negative fraction, zero,
        // leading fractional zeros, a very small value and a 30-digit integer. BigDecimal.equals
        // also compares scale, so a lost trailing position would fail here.
        for (String v : new String[] { "-12.345", "0", "0.05", "-0.5", "0.0000001", "123456789012345678901234567890" }) {
            n.setBigDecimal(new BigDecimal(v));
            TBNumeric back = new TBNumeric();
            back.setBcdArray(n.getBcdArray());
            assertEquals(new BigDecimal(v), back.getBigDecimal(), v);
        }
        n.setString("1E+3");
        assertEquals("04000001", hex(n.getBcdArray()));
        // Null has no bytes, and an empty byte array read back gives null, so the two directions
        // agree on the empty case.
        n.setNull();
        assertEquals(0, n.getBcdArray().length);
        TBNumeric empty = new TBNumeric();
        empty.setBcdArray(new byte[0]);
        assertTrue(empty.isNull());

        // Reading as long works when the fraction is only zeros, so 5.00 gives 5. Reading 5.5 as
        // long would drop its half and fails, and reading 2 as boolean also fails; both report
        // 30034.
        n.setString("5.00");
        assertEquals(5, n.getLong());
        n.setString("5.5");
        assertEquals(30034, code(n::getLong));
        n.setString("2");
        assertEquals(30034, code(n::getBoolean));
        // a long beyond 2^53 and a double whose binary value has over 30 digits keep their value
        n.setLong(9007199254740993L);
        assertEquals(9007199254740993L, n.getLong());
        n.setDouble(0.1);
        assertEquals("010110", hex(n.getBcdArray()));
    }

    @Test
    void datetimeQualifiersAndJdbcValues() throws Exception {
        TBDatetime d = new TBDatetime();
        // The timestamp fills all seven fields, stored lowest first: milliseconds, seconds,
        // minutes, hours, day, month, year.
        d.setTimestamp(Timestamp.valueOf("2024-03-05 10:11:12.345"));
        assertEquals(0x60, d.getQual());
        assertArrayEquals(new short[] { 345, 12, 11, 10, 5, 3, 2024 }, d.getVal());
        assertEquals("2024-03-05", d.getDate().toString());
        assertEquals("10:11:12", d.getTime().toString());

        // A date gives a different qualifier from a timestamp, and getString then prints only the
        // date part.
        d.setDate(java.sql.Date.valueOf("2024-03-05"));
        assertEquals(0x64, d.getQual());
        assertEquals("2024-03-05", d.getString());

        // as read from the wire: qualifier and fields from the low field up
        assertEquals("10:11:12", new TBDatetime(0x31, new short[] { 12, 11, 10, 0, 0, 0, 0 }).getString());
        // Building from wire fields with the timestamp's qualifier yields the same Timestamp that
        // setTimestamp stored, milliseconds included.
        assertEquals(Timestamp.valueOf("2024-03-05 10:11:12.345"),
                new TBDatetime(0x60, new short[] { 345, 12, 11, 10, 5, 3, 2024 }).getTimestamp());
        // setString parses a timestamp without a fraction and getString prints it back with .0.
        // Reading it as int is a conversion the type lacks, code 30033.
        d.setString("2024-03-05 10:11:12");
        assertEquals("2024-03-05 10:11:12.0", d.getString());
        assertEquals(30033, code(d::getInt));
    }

    @Test
    void timespanFromWireAndNull() throws Exception {
        // high field dd (4), low field mi (2): printed high to low
        assertEquals("3 10:5", new TBTimespan(0x42, new int[] { 5, 10, 3, 0, 0, 0, 0 }).getString());
        // The same fields with 0x200 added to the qualifier print with a leading minus.
        assertEquals("-3 10:5", new TBTimespan(0x242, new int[] { 5, 10, 3, 0, 0, 0, 0 }).getString());
        // A timespan made without arguments is null, and getString returns null rather than text.
        TBTimespan none = new TBTimespan();
        assertTrue(none.isNull());
        assertNull(none.getString());
        // reading and writing conversions the type lacks have their own codes
        assertEquals(30033, code(none::getInt));
        assertEquals(30032, code(() -> none.setString("1")));
    }

    @Test
    void boolBinaryBitsAndBlob() throws Exception {
        TBBool b = new TBBool();
        // The text true is stored and printed upper case and reads as int 1. The int 2 and the
        // text maybe both fail with 30034.
        b.setString("true");
        assertEquals("TRUE", b.getString());
        assertEquals(1, b.getInt());
        b.setInt(0);
        assertFalse(b.getBoolean());
        assertEquals(30034, code(() -> b.setInt(2)));
        assertEquals(30034, code(() -> b.setString("maybe")));
        // After setNull the string is null but getInt yields 0, so a null cannot be told from
        // false by the int alone.
        b.setNull();
        assertNull(b.getString());
        assertEquals(0, b.getInt());

        TBBinchar bc = new TBBinchar();
        byte[] in = { 1, (byte) 0xff };
        bc.setBytes(in);
        // Changing the caller's array after setBytes leaves the stored value as it was, and the
        // stream returns the same two bytes.
        in[0] = 9;
        assertEquals("01ff", hex(bc.getBytes()));
        assertEquals("01ff", hex(bc.getBinaryStream().readAllBytes()));

        // The length 10 keeps only the first ten bits of the two bytes, most significant first.
        // 0xA0 is 10100000 and 0x40 starts with 01, giving 1010000001. Bit 9 is the last of these
        // and is set; bit 12 lies beyond the length and reads as 0.
        TBBits bits = new TBBits(10, new byte[] { (byte) 0xA0, (byte) 0x40 });
        assertEquals("1010000001", bits.getString());
        assertEquals(1, bits.testBit(9));
        assertEquals(0, bits.testBit(12));
        // Setting bit 9 on an empty holder grows its length to 10, with the nine lower bits zero.
        TBBits grown = new TBBits();
        grown.addSingleBit(9);
        assertEquals(10, grown.getLength());
        assertEquals("0000000001", grown.getString());

        TBBlob blob = new TBBlob();
        blob.setBytes(new byte[] { 1, 2, 3 });
        assertEquals("010203", hex(blob.getBinaryStream().readAllBytes()));
        // setString on a blob stores the string's bytes, here abc as 61 62 63.
        blob.setString("abc");
        assertEquals("616263", hex(blob.getBytes()));
    }

    @Test
    void integerRangesAndCharEncoding() throws Exception {
        // Integer setters refuse values outside their type's range with 30034: 300 for tinyint,
        // 40000 for smallint and 2 to the 40th for integer. A double with no fraction is accepted.
        TBTinyint t = new TBTinyint();
        t.setInt(100);
        assertEquals(100, t.getInt());
        assertEquals(30034, code(() -> t.setInt(300)));
        assertEquals(30034, code(() -> new TBSmallint().setInt(40000)));
        assertEquals(30034, code(() -> new TBInteger().setLong(1L << 40)));
        t.setDouble(5.0);
        assertEquals(5, t.getInt());

        // With ISO-8859-1 each of the five characters takes one byte. With UTF-8, ü and ß take two
        // bytes each, seven bytes in all, while getUnicodeStream gives two bytes per character,
        // big-endian.
        TBVarchar v = new TBVarchar();
        v.setCharEncoding(new CharEncodingFactory("ISO-8859-1"));
        v.setString("Grüße");
        assertEquals("4772fcdf65", hex(v.getBytes()));
        assertEquals("Grüße", v.getString());
        v.setCharEncoding(new CharEncodingFactory("UTF-8"));
        v.setString("Grüße");
        assertEquals("4772c3bcc39f65", hex(v.getBytes()));
        assertEquals("0047007200fc00df0065", hex(v.getUnicodeStream().readAllBytes()));
        assertEquals("Grüße", v.getString());
        // An unknown charset name already fails in the factory constructor, with code 30039.
        assertEquals(30039, code(() -> new CharEncodingFactory("NO-SUCH-ENCODING")));
    }
}
