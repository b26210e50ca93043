/*
 * Describes a long varbinary type with mostly fixed traits: a 0x literal prefix, no create
 * parameters, no scale, and typePredNone, so the type is not usable in any WHERE clause. Only the
 * precision depends on the spec.
 */
package peltanex.tbx.types.info;

import java.sql.DatabaseMetaData;

import peltanex.tbx.types.TypeInfo;
import peltanex.tbx.types.helpers.TSpec;

/**
 * Class holding meta information for PeltaNex DB long varbinary type.
 */
public class TBBlobInfo extends TypeInfo
{
    public TBBlobInfo(TSpec aSpec)
    {
        super(aSpec);
    }

    public int getTypeCode()
    {
        return 13;
    }

    /**
     * Without a spec the limit is Integer.MAX_VALUE. With a spec it is the spec's general
     * precision, not the string precision that the char and binchar types read.
     */
    public int getPrecision()
    {
        if (mTypeSpec == null)
            return getMaxprec();
        return mTypeSpec.getPrecision();
    }

    public int getMaxprec()
    {
        return Integer.MAX_VALUE;
    }

    public String getLiteralPrefix()
    {
        return "0x";
    }

    public String getLiteralSuffix()
    {
        return "";
    }

    public String getCreateParams()
    {
        return "";
    }

    public boolean getCaseSensitive()
    {
        return true;
    }

    public int getSearchable()
    {
        return DatabaseMetaData.typePredNone;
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
