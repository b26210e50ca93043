/*
 * Common metadata for the integer, smallint and tinyint types: signed, fixed scale 0, radix 10,
 * and no literal delimiters or create parameters. Subclasses supply only the type code and
 * getMaxprec.
 */
package peltanex.tbx.types.info;

import java.sql.DatabaseMetaData;

import peltanex.tbx.types.TypeInfo;
import peltanex.tbx.types.helpers.TSpec;

/**
 * Class holding meta information for PeltaNex DB integer basis type.
 */
public abstract class TBIntegerBaseInfo extends TypeInfo
{
    public TBIntegerBaseInfo(TSpec aSpec)
    {
        super(aSpec);
    }

    /**
     * Ties precision to the subclass width regardless of the spec; for example, smallint reports
     * 5.
     */
    public int getPrecision()
    {
        return getMaxprec();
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
        return DatabaseMetaData.typePredBasic;
    }

    public boolean getUnsignedAttribute()
    {
        return false;
    }

    /**
     * True here because every value in these types has the fixed scale 0.
     */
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
        return 10;
    }
}
