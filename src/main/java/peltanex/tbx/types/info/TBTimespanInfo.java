/*
 * Describes a time span type whose length depends on the range of fields between the spec's low
 * and high field indexes. getMaxprec sums the table widths for every field except the highest,
 * then adds a fixed 10 and one separator per pair of neighbouring fields. getCreateParams names
 * the high and low fields through TBTimeman.
 */
package peltanex.tbx.types.info;

import java.sql.DatabaseMetaData;

import peltanex.tbx.types.TypeInfo;
import peltanex.tbx.types.helpers.TBTimeman;
import peltanex.tbx.types.helpers.TSpec;

public class TBTimespanInfo extends TypeInfo
{
    final static int mPrecisions[] = { 3, 2, 2, 2, 2, 2, 4 };

    public TBTimespanInfo(TSpec aSpec)
    {
        super(aSpec);
    }

    public int getTypeCode()
    {
        return 9;
    }

    /**
     * Here and in getMaxprec, a missing spec yields 0.
     */
    public int getPrecision()
    {
        if (mTypeSpec == null)
            return 0;
        return getMaxprec();
    }

    public int getMaxprec()
    {
        if (mTypeSpec == null)
            return 0;
        int lowF = mTypeSpec.getLowf();
        int highF = mTypeSpec.getHighf();
        int prec = 0;
        // The loop stops one before highF. So lowF 1 and highF 3 give 2+2 = 4, which becomes 14
        // with the 10 and 16 with the 2 separators. Equal indexes give 10.
        for (int i = lowF; i <= highF - 1; i++)
            prec += mPrecisions[i];
        prec += 10; // prec nach dem Komma...ab Tag
        prec += (highF - lowF);
        return prec;
    }

    public String getLiteralPrefix()
    {
        return getFullTypeDesc() + "(";
    }

    public String getLiteralSuffix()
    {
        return ")";
    }

    public String getCreateParams()
    {
        if (mTypeSpec == null)
            return "";
        return "[" + TBTimeman.getFieldQual(mTypeSpec.getHighf()) + ":"
                + TBTimeman.getFieldQual(mTypeSpec.getLowf()) + "]";
    }

    public boolean getCaseSensitive()
    {
        return false;
    }

    public int getSearchable()
    {
        return DatabaseMetaData.typePredBasic;
    }

    public boolean getUnsignedAttribute()
    {
        return false;
    }

    public boolean getFixedPrecScale()
    {
        return false;
    }

    public int getMinimumScale()
    {
        return 0;
    }

    public int getMaximumScale()
    {
        return 0;
    }

    public int getNumPrecRadix()
    {
        return 10;
    }
}
