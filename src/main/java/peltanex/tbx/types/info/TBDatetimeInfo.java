/*
 * Describes a datetime type whose length depends on a range of fields in the spec, from a low
 * field index to a high one. getMaxprec sums the per-field widths from a table and adds one
 * separator between neighbouring fields. getCreateParams names the same two fields through
 * TBTimeman, high field first.
 */
package peltanex.tbx.types.info;

import java.sql.DatabaseMetaData;

import peltanex.tbx.types.TypeInfo;
import peltanex.tbx.types.helpers.TBTimeman;
import peltanex.tbx.types.helpers.TSpec;

public class TBDatetimeInfo extends TypeInfo
{
    /**
     * Width of each field, indexed by the spec's field numbers; lowF and highF must lie in 0 to 6,
     * or the array access throws.
     */
    final static int mPrecisions[]={3,2,2,2,2,2,4};

    public TBDatetimeInfo(TSpec aSpec)
    {
        super(aSpec);
    }

    public int getTypeCode()
    {
        return 8;
    }

    /**
     * Without a spec a fixed 21 is reported, although getMaxprec then returns 0.
     */
    public int getPrecision()
    {
        if (mTypeSpec == null)
            return 21;
        return getMaxprec();
    }

    public int getMaxprec()
    {
        if (mTypeSpec == null)
            return 0;
        int lowF = mTypeSpec.getLowf();
        int highF = mTypeSpec.getHighf();
        int prec = 0;
        // For example, lowF 1 and highF 3 sum 2+2+2 = 6, and the two separators bring the total to
        // 8.
        for (int i = lowF; i <= highF; i++)
            prec += mPrecisions[i];
        // one separator between each pair of fields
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
        return true;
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
