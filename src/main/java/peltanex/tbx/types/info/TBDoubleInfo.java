/*
 * Describes a double type with fixed metadata that ignores the spec: precision 18, both scale
 * bounds 18, signed values, and no literal delimiters or create parameters.
 */
package peltanex.tbx.types.info;

import java.sql.DatabaseMetaData;

import peltanex.tbx.types.TypeInfo;
import peltanex.tbx.types.helpers.TSpec;

public class TBDoubleInfo extends TypeInfo
{
    public TBDoubleInfo(TSpec aSpec)
    {
        super(aSpec);
    }

    public int getTypeCode()
    {
        return 2;
    }

    public int getPrecision()
    {
        return 18;
    }

    public int getMaxprec()
    {
        return 18;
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

    public boolean getFixedPrecScale()
    {
        return false;
    }

    public int getMinimumScale()
    {
        return 18;
    }

    public int getMaximumScale()
    {
        return 18;
    }

    public int getNumPrecRadix()
    {
        return 10;
    }
    /**
     * Ignores varName and returns the constant text 18 from getMaximumScale, whereas the numeric
     * type parses its scale out of SQL.
     */
    public String getTypeDecDigitExpr(String varName)
    {
        return Integer.toString(getMaximumScale());
    }
}
