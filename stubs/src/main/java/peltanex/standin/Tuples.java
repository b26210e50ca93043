// Stand-in: part of the PeltaNex stand-in server (see StandInServer), not the real server.
package peltanex.standin;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Period;
import java.util.Map;

import org.h2.api.Interval;

/**
 * Value encodings of the driver's tuples ({@code peltanex.tbx.java.tuple}): column values of
 * result rows, and the parameter tuples of RUNSTO/OPSTO (type tuple, data tuple, empty tuple).
 * Time fields: 0 ms, 1 ss, 2 mi, 3 hh, 4 dd, 5 mo, 6 yy; qualifier = low | high << 4 | sign << 8.
 */
final class Tuples {
	private Tuples() {
	}

	/** Bytes of one non-float column value of the current row, or null for NULL. */
	static byte[] encode(Col c, ResultSet rs, int i, Cursor cursor) throws SQLException {
		ByteBuffer b;
		switch (c.type) {
		case 1: {
			int v = rs.getInt(i);
			return rs.wasNull() ? null : ByteBuffer.allocate(4).putInt(v).array();
		}
		case 6: {
			short v = rs.getShort(i);
			return rs.wasNull() ? null : ByteBuffer.allocate(2).putShort(v).array();
		}
		case 5: {
			byte v = rs.getByte(i);
			return rs.wasNull() ? null : new byte[] { v };
		}
		case 11: {
			boolean v = rs.getBoolean(i);
			return rs.wasNull() ? null : new byte[] { (byte) (v ? 1 : 0) };
		}
		case 3: {
			BigDecimal v = rs.getBigDecimal(i);
			return v == null ? null : bcd(v);
		}
		case 12: {
			byte[] v = rs.getBytes(i);
			return v == null ? null : ByteBuffer.allocate(4 + v.length).putInt(v.length).put(v).array();
		}
		case 13: {
			byte[] v = rs.getBytes(i);
			if (v == null)
				return null;
			int id = cursor.keepBlob(v); // descriptor: size, segno, stype, dev, 2 free, haddr, laddr
			return ByteBuffer.allocate(18).putInt(v.length).putInt(id).put((byte) 0).put((byte) 0)
					.putShort((short) 0).putInt(id).putShort((short) 0).array();
		}
		case 14: {
			String v = rs.getString(i);
			if (v == null)
				return null;
			byte[] bits = new byte[(v.length() + 7) / 8];
			for (int k = 0; k < v.length(); k++)
				if (v.charAt(k) == '1')
					bits[k / 8] |= 0x80 >> (k % 8);
			return ByteBuffer.allocate(4 + bits.length).putInt(v.length()).put(bits).array();
		}
		case 8: {
			long[] f = new long[7];
			if (c.v1 >= 4) { // date
				LocalDate d = rs.getObject(i, LocalDate.class);
				if (d == null)
					return null;
				setDate(f, d);
			} else if (c.v2 <= 3) { // time
				LocalTime t = rs.getObject(i, LocalTime.class);
				if (t == null)
					return null;
				setTime(f, t);
			} else {
				java.sql.Timestamp ts = rs.getTimestamp(i);
				if (ts == null)
					return null;
				LocalDateTime dt = ts.toLocalDateTime();
				setDate(f, dt.toLocalDate());
				setTime(f, dt.toLocalTime());
			}
			b = ByteBuffer.allocate(18).putInt(c.v1 | c.v2 << 4);
			for (int k = 0; k < 7; k++)
				b.putShort((short) (c.v1 + k <= c.v2 ? f[c.v1 + k] : 0));
			return b.array();
		}
		case 9: {
			Interval iv = rs.getObject(i, Interval.class);
			if (iv == null)
				return null;
			long[] f = { iv.getNanosOfSecond() / 1000000, iv.getSeconds(), iv.getMinutes(), iv.getHours(),
					iv.getDays(), iv.getMonths(), iv.getYears() };
			b = ByteBuffer.allocate(32).putInt(c.v1 | c.v2 << 4 | (iv.isNegative() ? 2 : 0) << 8);
			for (int k = 0; k < 7; k++)
				b.putInt((int) (c.v1 + k <= c.v2 ? Math.abs(f[c.v1 + k]) : 0));
			return b.array();
		}
		case 15:
			return null;
		default: { // CHAR, VARCHAR: text and a terminating zero byte
			String v = rs.getString(i);
			if (v == null)
				return null;
			byte[] s = v.getBytes(Session.CS);
			return ByteBuffer.allocate(s.length + 1).put(s).array();
		}
		}
	}

	private static void setDate(long[] f, LocalDate d) {
		f[6] = d.getYear();
		f[5] = d.getMonthValue();
		f[4] = d.getDayOfMonth();
	}

	private static void setTime(long[] f, LocalTime t) {
		f[3] = t.getHour();
		f[2] = t.getMinute();
		f[1] = t.getSecond();
		f[0] = t.getNano() / 1000000;
	}

	/** NUMERIC as BCD: sign bit | digit count, scale, then two digits per byte from the least significant. */
	static byte[] bcd(BigDecimal v) {
		if (v.scale() < 0)
			v = v.setScale(0);
		String plain = v.abs().toPlainString();
		int dot = plain.indexOf('.');
		String digits = (dot < 0 ? plain : plain.substring(0, dot) + plain.substring(dot + 1)).replaceFirst("^0+", "");
		int scale = dot < 0 ? 0 : plain.length() - dot - 1;
		if (digits.length() < scale) // e.g. 0.05: digits "05"
			digits = "0".repeat(scale - digits.length()) + digits;
		int prec = digits.length();
		if (prec > 30) { // the driver's NUMERIC holds at most 30 digits: drop fraction digits
			if (scale < prec - 30)
				throw new ArithmeticException("more than 30 digits: " + v);
			return bcd(v.setScale(scale - (prec - 30), java.math.RoundingMode.HALF_UP));
		}
		byte[] b = new byte[prec == 0 ? 2 : (prec + 3) / 2 + 1];
		b[0] = (byte) (prec | (v.signum() < 0 ? 0x80 : 0));
		b[1] = (byte) (prec == 0 ? 0 : scale);
		for (int d = 1; d <= prec; d++) {
			int digit = digits.charAt(prec - d) - '0';
			b[(d + 3) / 2] |= d % 2 == 1 ? digit << 4 : digit;
		}
		return b;
	}

	static BigDecimal fromBcd(ByteBuffer b) {
		int p = b.get() & 0xff, prec = p & 0x7f, scale = b.get() & 0x7f;
		byte[] digits = new byte[(prec + 3) / 2 + 1 - 2];
		b.get(digits);
		StringBuilder s = new StringBuilder("0");
		for (int d = prec; d >= 1; d--) {
			int x = digits[(d + 3) / 2 - 2];
			s.append(d % 2 == 1 ? (x >> 4) & 0xf : x & 0xf);
		}
		BigDecimal v = new BigDecimal(new BigInteger(s.toString()), scale);
		return (p & 0x80) != 0 ? v.negate() : v;
	}

	/**
	 * Values of a parameter tuple buffer. The type tuple gives the count n and the types (VARCHAR
	 * announced as 4, BLOB as 27); the data tuple has n+1 offsets (an empty span is NULL) and the
	 * texts of float parameters after its last offset. Blob parameters name data sent by MKBLOB.
	 */
	static Object[] parameters(byte[] tb, Map<String, byte[]> blobs) throws SQLException {
		ByteBuffer b = ByteBuffer.wrap(tb);
		int first = b.getShort(0) & 0xffff, last = b.getShort(first - 2) & 0xffff;
		int n = last < first ? last : first / 2 - 1;
		Object[] values = new Object[n];
		if (n == 0)
			return values;
		int[] types = new int[n];
		for (int i = 0; i < n; i++)
			types[i] = b.getShort(first + 2 * i) & 0xffff;
		int base = (4 * n + 2 + 7) / 8 * 8;
		int[] off = new int[n + 1];
		for (int i = 0; i <= n; i++)
			off[i] = base + (b.getShort(base + 2 * i) & 0xffff);
		int fp = off[n];
		for (int i = 0; i < n; i++) {
			int t = types[i];
			if (t == 2 || t == 7) { // float texts, one per float parameter, in order (NULL: empty)
				int z = fp;
				while (tb[z] != 0)
					z++;
				String s = new String(tb, fp, z - fp, java.nio.charset.StandardCharsets.ISO_8859_1);
				fp = z + 1;
				if (off[i] < off[i + 1] && !s.isEmpty())
					values[i] = t == 2 ? (Object) Double.valueOf(s) : (Object) Float.valueOf(s);
				continue;
			}
			if (off[i] >= off[i + 1])
				continue; // NULL
			b.position(off[i]);
			values[i] = value(t, b, tb, blobs);
		}
		return values;
	}

	private static Object value(int t, ByteBuffer b, byte[] tb, Map<String, byte[]> blobs) throws SQLException {
		switch (t) {
		case 1:
			return b.getInt();
		case 6:
			return b.getShort();
		case 5:
			return b.get();
		case 11:
			return b.get() != 0;
		case 3:
			return fromBcd(b);
		case 12: {
			byte[] v = new byte[b.getInt()];
			b.get(v);
			return v;
		}
		case 14: {
			int len = b.getInt();
			byte[] bits = new byte[(len + 7) / 8];
			b.get(bits);
			StringBuilder s = new StringBuilder();
			for (int k = 0; k < len; k++)
				s.append((bits[k / 8] & (0x80 >> (k % 8))) != 0 ? '1' : '0');
			return s.toString();
		}
		case 8: {
			int q = b.getInt(), lo = q & 0xf, hi = q >> 4 & 0xf;
			int[] f = { 0, 0, 0, 0, 1, 1, 2000 };
			for (int k = 0; k < 7 && lo + k <= hi; k++)
				f[lo + k] = b.getShort() & 0xffff;
			LocalTime time = LocalTime.of(f[3], f[2], f[1], f[0] * 1000000);
			if (lo >= 4)
				return LocalDate.of(f[6], f[5], f[4]);
			if (hi <= 3)
				return time;
			return LocalDateTime.of(LocalDate.of(f[6], f[5], f[4]), time);
		}
		case 9: {
			int q = b.getInt(), lo = q & 0xf, hi = q >> 4 & 0xf;
			long[] f = new long[7];
			for (int k = 0; k < 7 && lo + k <= hi; k++)
				f[lo + k] = b.getInt();
			boolean neg = (q >> 8 & 0xf) == 2;
			if (lo >= 5) {
				Period p = Period.of((int) f[6], (int) f[5], 0);
				return neg ? p.negated() : p;
			}
			Duration d = Duration.ofDays(f[4]).plusHours(f[3]).plusMinutes(f[2]).plusSeconds(f[1]).plusMillis(f[0]);
			return neg ? d.negated() : d;
		}
		case 27: { // blob: name of the data sent by MKBLOB
			String name = cString(b, tb);
			byte[] v = blobs.get(name);
			if (v == null)
				throw new SQLException("no blob data " + name, "HY000", 50000);
			return v;
		}
		case 15:
			return null;
		default: // CHAR (also VARCHAR)
			return new String(tb, b.position(), cLength(b, tb), Session.CS);
		}
	}

	private static int cLength(ByteBuffer b, byte[] tb) {
		int z = b.position();
		while (z < tb.length && tb[z] != 0)
			z++;
		return z - b.position();
	}

	private static String cString(ByteBuffer b, byte[] tb) {
		return new String(tb, b.position(), cLength(b, tb));
	}
}
