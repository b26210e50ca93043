package peltanex.tbx.types.info;

import java.sql.DatabaseMetaData;

import peltanex.tbx.types.TypeInfo;
import peltanex.tbx.types.helpers.TSpec;

public class TBNumericInfo extends TypeInfo
{
    public TBNumericInfo(TSpec aSpec)
    {
        super(aSpec);
    }

    public int getTypeCode()
    {
        return 3;
    }

    /**
     * Without a spec the default maximum of 30 is used.
     */
    public int getPrecision()
    {
        if (mTypeSpec == null)
            return getMaxprec();
        return mTypeSpec.getPrecision();
    }

    public int getMaxprec()
    {
        if (mTypeSpec == null)
            return 30;
        return mTypeSpec.getPrecision();
    }

    public String getLiteralPrefix()
    {
        return "";
    }

    public String getLiteralSuffix()
    {
        return "";
    }

    /**
     * Always "(precision,scale)" when a spec is given, e.g. "(10,2)".
     */
    public String getCreateParams()
    {
        if (mTypeSpec == null)
            return "";
        return "(" + mTypeSpec.getPrecision() + "," + mTypeSpec.getScale()
                + ")";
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
        return true;
    }

    public int getMinimumScale()
    {
        return 0;
    }

    /**
     * The maximum scale equals the precision, or 30 without a spec.
     */
    public int getMaximumScale()
    {
        if (mTypeSpec == null)
            return 30;
        return mTypeSpec.getPrecision();
    }

    public int getNumPrecRadix()
    {
        return 10;
    }

    /**
     * Needs a non-null type spec. There is no fallback here.
     */
    public int getScale()
    {
        return mTypeSpec.getScale();
    }
    /**
     * Calculates the precision/max.length of the given field.
     * 
     * @param varName the field name or a SQL expression
     * @return an SQL expression for the fully qualified field precision
     */
    public String getTypeColSizeExpr(String varName)
    {
    	//field is prec,scale
        String retVal = " substring("+varName+" from (position('(' in "+varName+")+1)" +
        					" for (position(',' in "+varName+") - (position('(' in "+varName+")+1))) cast integer ";
        // For a value 'numeric(10,2)', '(' is at 8 and ',' at 11, so this takes 2 characters from
        // position 9 and casts "10".
        return retVal;
    }
    /**
     * Calculates the scale (decimal digits) of the given field.
     * 
     * @param varName the field name or a SQL expression
     * @return an SQL expression for the field scale
     */
    public String getTypeDecDigitExpr(String varName)
    {
    	//field is prec,scale
        String retVal = " substring("+varName+" from position(',' in "+varName+") + 1 " +
        					"for (position(')' in "+varName+") - (position(',' in "+varName+")+1))) cast integer ";
        // For a value 'numeric(10,2)', ',' is at 11 and ')' at 13, so this takes 1 character from
        // position 12 and casts "2".
        return retVal;
    }
}
