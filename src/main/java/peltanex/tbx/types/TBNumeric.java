package peltanex.tbx.types;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;

import peltanex.tbx.TBException;
import peltanex.tbx.types.helpers.TBObjectBase;

/**
 * Holds one NUMERIC value; null stands for SQL NULL. Its wire form is a 17-byte BCD buffer. Byte 0
 * holds the sign bit and a 7-bit precision, byte 1 a 7-bit scale, and the bytes after that hold
 * two digits each.
 */
public class TBNumeric extends TBObjectBase {
    private BigDecimal value = null;

    @Override
    public boolean isNull() throws SQLException {
        return(value == null);
    }

    @Override
    public void setNull() throws SQLException {
        value = null;
    }

    @Override
    public int getTBType () {
        // Type code 3, the same code TypeToClass and TypeInfo map to NUMERIC.
        return 3;
    }

    @Override
    public String getString() throws SQLException {
        if(this.isNull()) {
            return null;
        } else {
            return value.toString();
        }
    }

    @Override
    public boolean getBoolean() throws SQLException {
        // Null reads as 0 and so gives false. Any value other than 0 or 1 raises 30034.
        long lv = this.getLong();
        if(lv == 0) {
            return false;
        } else if(lv == 1) {
            return true;
        } else {
            throw new TBException(30034);
        }
    }

    @Override
    public long getLong() throws SQLException {
        if(this.isNull()) {
            return 0;
        } else {
            long lv = value.longValue();
            // compareTo ignores scale, so 5.00 passes as 5. A fractional part such as 5.5 raises
            // 30034.
            if(value.compareTo(BigDecimal.valueOf(lv)) != 0) {
                // not equal to (number cast->) long (--> cast number) !!!
                throw new TBException(30034);
            } else {
                return lv;
            }
        }
    }

    @Override
    public float getFloat() throws SQLException {
        if(this.isNull()) {
            return 0;
        } else {
            return value.floatValue();
        }
    }

    @Override
    public double getDouble() throws SQLException {
        if(this.isNull()) {
            return 0;
        } else {
            return value.doubleValue();
        }
    }

    @Override
    public BigDecimal getBigDecimal() throws SQLException {
        if(this.isNull()) {
            return null;
        } else {
            // movePointRight(0) sets the scale to max(scale, 0), so 1E+3 comes back as 1000 with
            // scale 0.
            return value.movePointRight(0);
        }
    }

    @Override
    public void setBoolean(boolean x) throws SQLException {
        value = new BigDecimal( (double) (x ? 1 : 0) );
    }

    @Override
    public void setLong(long x) throws SQLException {
        value = BigDecimal.valueOf(x);
    }

    @Override
    public void setFloat(float x) throws SQLException {
        try {
            value = new BigDecimal( x);
        } catch (NumberFormatException ex) {
            throw new TBException( 30034 );
        }
    }

    @Override
    public void setDouble(double x) throws SQLException {
        try {
            value = new BigDecimal( x);
        } catch (NumberFormatException ex) {
            throw new TBException( 30034 );
        }
        // An exact binary value beyond 30 digits cannot be sent, so the shortest decimal text is used.
        if (value.precision() > 30 || value.scale() > 30)
            value = BigDecimal.valueOf(x);
    }

    @Override
    public void setBigDecimal(BigDecimal x) throws SQLException {
        if(x == null) {
            value = null;
        } else
            value = x.add(new BigDecimal(0.0)); // make copy
    }

    @Override
    public void setString(String x) throws SQLException {
        if(x == null) {
            value = null;
        } else
            value = new BigDecimal(x);
    }

    public void setBcdArray(byte[] streamNum) throws SQLException {
        // Empty input means NULL. This mirrors getBcdArray, which returns an empty array for NULL.
        if ( streamNum == null || streamNum.length == 0 ) {
            value = null;
        } else {
            byte[] bcd = initBcd();
            // Input longer than 17 bytes is cut off. Shorter input leaves the remaining digit
            // bytes at zero.
            int count = streamNum.length > bcd.length ? bcd.length : streamNum.length;
            System.arraycopy(streamNum, 0, bcd, 0, count);
            try {
                value = new BigDecimal(fixBigInt(bcd), getScale(bcd));
            } catch (NumberFormatException ex) {
                throw new TBException( 30034 );
            }
        }
    }

    public byte[] getBcdArray() throws SQLException {
        if(this.isNull()) {
            return new byte[0];
        } else {
            byte[] bcd = scanFix(value.toPlainString()); // get BCD
            int prec = getPrec(bcd);
            // Keeps the 2 header bytes plus the bytes up to the top digit. For example, prec 3
            // gives (3+3)/2+1 = 4 bytes, and prec 0 gives 2.
            int maxIndex = ((prec + 3) / 2) + 1;
            byte[] ret = new byte[maxIndex];
            System.arraycopy(bcd, 0, ret, 0, ret.length);
            return ret;
        }
    }

    private final int MASK = 0x7F;
    private final byte ASCOFFS = 0x30;
    private final char POINT = (char) 0x2E; // '.'
    private final char PLUSOUT = (char) 0x20; // ' '
    private final char PLUSSIGN = (char) 0x2B;
    private final char MINUSSIGN = (char) 0x2D; // '-'

    // init
    private byte[] initBcd() {
        return new byte[17];
    }

    // get access and modify of sign prec and scale as well some digit value

    // the high bit of the first byte describes if it is plus or minus
    private int getSign(byte[] bcd) {
        return (bcd[0] & 0x80) != 0 ? 1 : 0;
    }

    private void putSign(byte[] bcd, int value) {
        // value must be 0 or 1. The precision bits are kept.
        bcd[0] = (byte) ((bcd[0] & MASK) | (byte)(value << 7) & 0xFF);
    }

    // the 7 bits of the scale are in bcd[1]
    private int getScale(byte[] bcd) {
        return bcd[1] & MASK;
    }

    private void putScale(byte[] bcd, int value) {
        bcd[1] = (byte) (value & MASK);
    }

    // the 7 bits of the prec are in bcd[0]
    private int getPrec(byte[] bcd) {
        return bcd[0] & MASK;
    }

    private void putPrec(byte[] bcd, int value) {
        bcd[0] = (byte) ((bcd[0] & 0x80) | (value & MASK) & 0xFF);
    }

    // two digits per byte, digit n is stored at byte (n + 3) / 2

    private int getDigit(byte[] bcd, int digit) {
        // Digit 1 is the least significant. Digits 1 and 2 share bcd[2], with digit 1 in the high
        // nibble, and digit 30 lands in bcd[16].
        int index = (digit + 3) / 2;
        if (digit % 2 == 0) {
            /* digit is even */
            return bcd[index] & 0xF;
        } else {
            /* digit is odd */
            return (bcd[index] & 0xF0) >> 4;
        }
    }

    private void putDigit(byte[] bcd, int digit, int value) {
        int index = (digit + 3) / 2;
        if (digit % 2 == 0) {
            /* digit is even */
            bcd[index] = (byte) ((bcd[index] & 0xF0) | (value & 0xF) & 0xFF);
        } else {
            /* digit is odd */
            bcd[index] = (byte) ((bcd[index] & 0xF) | (value << 4) & 0xFF);
        }
    }

    private static char[] charBuffer = new char[1024];

    // create string: sign is described by first char '-' ' '
    // dot is described by actual scale, if scale is zero no dot is in BCD this is for OUTPUT!
    private String fixString(byte[] bcd) {
        // charBuffer is static and shared by all instances, so every use must hold its lock. Its
        // 1024 chars exceed the 33 a 30-digit value can need.
        synchronized (charBuffer) {
            int charIndex = 0;
            int i;
            int sign = getSign(bcd);
            int scale = getScale(bcd);
            int prec = getPrec(bcd);
            // sign
            charBuffer[charIndex++] = ((sign == 1) ? MINUSSIGN: PLUSOUT);
            if (prec == 0) {
                // output a zero
                charBuffer[charIndex++] = '0';
            } else {
                // For example, prec 2, scale 2 and digits 1,0 give " 0.10". The first char is '-'
                // or a space.
                if (prec == scale) {
                    // leading zero if there are only digits after the point, "0.10"
                    charBuffer[charIndex++] = '0';
                }
                // output integer digits
                for (i = prec; i > scale; i--) {
                    charBuffer[charIndex++] = (char) (getDigit(bcd, i) + ASCOFFS);
                }
                if (scale != 0) {
                    // output point and digits up to zero
                    charBuffer[charIndex++] = POINT;
                    for (i = scale; i > 0; i--) {
                        charBuffer[charIndex++] = (char) (getDigit(bcd, i) + ASCOFFS);
                    }
                }
            }
            return new String(charBuffer, 0, charIndex);
        }
    }

    /**
     * Entry n masks the top n bits of a 24-bit limb. Index 7 is the largest shift this table
     * supports.
     */
    private static final int [] aShiftMap = new int [] {0x0, 0x800000,
                                                        0xC00000, 0xE00000,
                                                        0xF00000, 0xF80000,
                                                        0xFC0000, 0xFE0000
    };

    /**
     * Shift Left, Feed from right
     * @param aBits Bits valid range 0..7
     */
    private void shiftLeftArray(int [] aArray, int aBits) {
        int i;
        // Each of limbs 0..3 takes in the top aBits of the next limb. The last limb is filled with
        // zeros, and bits shifted out of limb 0 are lost.
        for (i=0; i<4; i++) {
            aArray[i] = (0xFFFFFF & (aArray[i] << aBits))
                        | ((aArray[i+1] & aShiftMap [aBits]) >> (24-aBits));
        }
        aArray[i] = (aArray[i] << aBits) & 0xFFFFFF;
    }

    /**
     *  Multiplies a number of 24-bit limbs by ten and adds aOverflow.
     *  Array layout. [0] := most significant
     */
     private void timesTenArrayAndAdd(int [] aArray,
                                     int [] aArrayTmpBuffer,
                                     int aOverflow) {
        // x*10 is computed as (x<<3) + (x<<1). The copy keeps the unshifted x for the second term.
        System.arraycopy(aArray, 0, aArrayTmpBuffer, 0, aArray.length);
        shiftLeftArray(aArray, 3);
        shiftLeftArray(aArrayTmpBuffer, 1);

        // Adds from the least significant limb, index 4, carrying upward. A carry out of limb 0 is
        // dropped.
        for (int i=aArray.length-1; i>=0; i--) {
            aOverflow = aArray[i] + aArrayTmpBuffer[i]+aOverflow;
            aArray[i] = (aOverflow & 0xFFFFFF);
            aOverflow >>= 24;
        }
    }

    // bcd to binary conversion, most significant digit first
    // caller has to take care of min and Max values!

    private BigInteger fixBigInt(byte[] bcd) {
        // 5 limbs of 24 bits give 120 bits. The 30-digit limit keeps values below 10^30, which is
        // under 2^100.
        final int biIntSize = 5;
        int []	biIntBuffer = new int[biIntSize];
        int []	aArrayTmpBuffer = new int[biIntSize];
        int i;
        int digitsLeft = getPrec(bcd);
        while (digitsLeft > 0) {
            // Reads from the top digit down, so each step multiplies the total so far by ten
            // before adding the next digit.
            int digit  = getDigit(bcd, digitsLeft);
            digitsLeft--;
            timesTenArrayAndAdd(biIntBuffer, aArrayTmpBuffer, digit);
        }	// while more digits

        /* some global sign handling */
        int aSign = (getSign(bcd) == 0 ? 1: -1);

        final int biByteSize = 16;
        // Byte 0 stays zero, and the 15 limb bytes fill indices 1..15.
        byte[] biByteBuffer = new byte[biByteSize];
        /* convert 24-bit int array to byte array */
        for (i=0; i < biIntSize; i++) {
            biByteBuffer[(i*3)+1] = (byte)(((biIntBuffer[i]&0xff0000)>>16)&0xFF);
            biByteBuffer[(i*3)+2] = (byte)(((biIntBuffer[i]&0xff00)>>8)&0xFF);
            biByteBuffer[(i*3)+3] = (byte)((biIntBuffer[i]&0xff)&0xFF);
        }

        return new BigInteger(aSign, biByteBuffer);
    }

    // parse the given string into a BCD,
    // only formal errors and the precision limit are checked

    private byte[] scanFix(String value) throws SQLException {
        byte[] bcd = initBcd();
        int i=0;
        int high=0;
        int sc=0;
        int sign=0;
        int prec=0;
        int scale=0;
        char[] tmp = value.toCharArray();
        // The extra trailing '\0' is a sentinel. It stops every scan loop at the end of the text
        // without an index check.
        char[] buf = new char[tmp.length + 1];
        System.arraycopy(tmp, 0, buf, 0, tmp.length);

        // skip white spaces
        while(buf[sc] == ' ' || buf[sc] == '\t' || buf[sc] == '\n') {
            sc++;
        }

        if(buf[sc] == '-') {
            // minus sign
            sign = 1;
            sc++;
        } else if(buf[sc] == '+' || buf[sc] == ' ') {
            sc++;
        }

        // skip leading zeros
        boolean nullSeen = false;
        // Leading zeros do not count toward precision. nullSeen tells "0" apart from text with no
        // digits at all.
        while(buf[sc] == '0') {
            nullSeen = true;
            sc++;
        }

        // while digit increment prec
        while (Character.isDigit(buf[sc])) {
            prec++;
            sc++;
        }
        high = sc;
        if(buf[sc] == '.') {
            // skip dot and increment prec
            sc++;
            while (Character.isDigit(buf[sc])) {
                scale++;
                sc++;
            }
            // sc ends on the last digit, because digits are stored from the least significant end
            // backwards.
            high = sc--;
            prec += scale;
        } else {
            sc--;
        }

        if(prec == 0) {
            if(!nullSeen) {
                // Text without any digit, such as "" or "-", raises 19003.
                throw TBException.getTBException(19003,new String[] {value,"NUMERIC"});
            } else {
                fixMkZero(bcd);
            }
        } else if(prec > 30) {
            // More than 30 significant digits would not fit in the 17-byte buffer, so this raises
            // 19004.
            throw TBException.getTBException(19004,new String[] {value,"NUMERIC"});
        } else {
            boolean onlyNulls = true;
            // put digits
            for(i=1; i<=prec; i++) {
                if(buf[sc] != '0') {
                    onlyNulls = false;
                }
                if(buf[sc] == '.') {
                    sc--;
                }
                putDigit(bcd, i, buf[sc--] - ASCOFFS);
            }
            // put prec and scale
            putPrec(bcd, prec);
            putScale(bcd, scale);
            // A value whose digits are all zero is stored as positive, so "-0.00" gets no minus
            // sign.
            putSign(bcd, (onlyNulls ? 0 : sign));
        }
        return bcd;
    }

    private void fixMkZero(byte[] bcd) {
        putSign(bcd,0);
        putPrec(bcd,0);
        putScale(bcd,0);
    }
}
