package peltanex.tbx.java.tuple;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

import peltanex.tbx.types.TBDouble;
import peltanex.tbx.types.TBInteger;
import peltanex.tbx.types.TBSmallint;
import peltanex.tbx.types.TBVarchar;

class TBTupleTest {

    /** The tuple buffer as sent: type tuple, data tuple, empty tuple. */
    private static String wire(TBTuple t) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        t.getTupleBuffer().writeTBStream(new DataOutputStream(out), null);
        byte[] b = out.toByteArray();
        // skip the Tb header: I2 eod, I4 high, I4 low, I4 buffer length
        return HexFormat.of().formatHex(b, 14, b.length);
    }

    @Test
    void parameterTupleLayout() throws Exception {
        TBVarchar chars = new TBVarchar();
        chars.setString("ab");
        TBSmallint small = new TBSmallint();
        small.setInt(7);
        TBDouble dbl = new TBDouble();
        dbl.setDouble(1.5);
        TBTuple t = new TBTuple();
        t.setColumnValue(1, new TBAttrChar(chars));
        t.setColumnValue(2, new TBAttrInteger(small));
        t.setColumnValue(3, new TBAttrFloat(dbl));
        t.setColumnValue(4, new TBAttrNull(1));
        assertEquals(
                // type tuple: offsets, 4n+2, codes (varchar announced as char), padded to 8
                "000a000c000e0010" + "0012" + "0004000600020001" + "000000000000"
                // data tuple: offsets; "ab\0", pad, smallint at 14, double slot at 16 (aligned to 8),
                // null integer: same offset as its successor; the float text after the last offset
                + "000a000e001000180018" + "61620000" + "0007" + "0000000000000000" + "312e3500" + "00000000"
                + "0008000000000000",
                wire(t));

        // setting column 2 first fills column 1 with a NULL; the integer is aligned to 4 and the
        // word before it carries the column count
        TBInteger i = new TBInteger();
        i.setInt(42);
        TBTuple gap = new TBTuple();
        gap.setColumnValue(2, new TBAttrInteger(i));
        assertEquals("0006" + "0008" + "000a" + "000f0001" + "000000000000"
                + "00080008000c" + "0002" + "0000002a" + "00000000" + "0008000000000000", wire(gap));
    }
}
