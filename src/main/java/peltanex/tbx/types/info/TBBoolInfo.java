/*
 * Describes a boolean type whose metadata is fixed and ignores the spec: precision 1, radix 2, no
 * literal delimiters or create parameters, and basic searchability.
 */
package peltanex.tbx.types.info;

import java.sql.DatabaseMetaData;

import peltanex.tbx.types.TypeInfo;
import peltanex.tbx.types.helpers.TSpec;

/**
 * Class holding meta information for PeltaNex DB boolean type.
 */
public class TBBoolInfo extends TypeInfo
{
    public TBBoolInfo(TSpec aSpec)
    {
        super(aSpec);
    }

    public int getTypeCode()
    {
        return 11;
    }

    /**
     * Always 1, through getMaxprec, whether or not a spec is present.
     */
    public int getPrecision()
    {
        return getMaxprec();
    }

    public int getMaxprec()
    {
        return 1;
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

    /**
     * In JDBC, typePredBasic means the type can be used in every WHERE form except LIKE.
     */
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
        return 2;
    }
}
