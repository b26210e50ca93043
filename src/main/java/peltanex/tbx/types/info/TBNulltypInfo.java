/*
 * Describes a null type whose metadata is all zero or empty and ignores the spec. It has no
 * precision, scale or radix and no literal delimiters, and typePredNone keeps it out of any WHERE
 * clause.
 */
package peltanex.tbx.types.info;

import java.sql.DatabaseMetaData;

import peltanex.tbx.types.TypeInfo;
import peltanex.tbx.types.helpers.TSpec;

/**
 * Class holding meta information for PeltaNex DB null types.
 */
public class TBNulltypInfo extends TypeInfo
{
    public TBNulltypInfo(TSpec aSpec)
    {
        super(aSpec);
    }

    public int getTypeCode()
    {
        return 15;
    }

    public int getPrecision()
    {
        return 0;
    }

    public int getMaxprec()
    {
        return 0;
    }

    public String getLiteralPrefix()
    {
        return "";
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
        return false;
    }

    public int getSearchable()
    {
        return DatabaseMetaData.typePredNone;
    }

    public boolean getUnsignedAttribute()
    {
        return false;
    }

    public boolean getFixedPrecScale()
    {
        return true;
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
        // Radix 0 here, whereas every other type in this package reports 2 or 10.
        return 0;
    }
}
