/*
 * Describes a binary character type for metadata queries. Each getter either returns a fixed trait
 * or derives one from the optional TSpec held in the base class field mTypeSpec. With no spec, or
 * with a string precision of 0, the length is reported as 4000, and with a spec the create
 * parameters show it as (*). getTypeColSizeExpr builds SQL that reads that parenthesised form back
 * from a type string and maps * to the same maximum.
 */
package peltanex.tbx.types.info;

import java.sql.DatabaseMetaData;

import peltanex.tbx.types.TypeInfo;
import peltanex.tbx.types.helpers.TSpec;

public class TBBincharInfo extends TypeInfo
{
    /**
     * Written in place of a number when the spec's string precision is 0; getTypeColSizeExpr turns
     * the * back into getMaxprec().
     */
    private static final String BINCHAR_TYPEQUALIFIER = "(*)";

    public TBBincharInfo(TSpec aSpec)
    {
        super(aSpec);
    }

    public int getTypeCode()
    {
        return 12;
    }

    /**
     * Agrees with getMaxprec in every case: 4000 without a spec or with string precision 0,
     * otherwise that precision.
     */
    public int getPrecision()
    {
        if (mTypeSpec == null)
            return getMaxprec();
        int aPrec = mTypeSpec.getStrPrec();
        if (aPrec == 0)
            return 4000;
        return aPrec;
    }

    public int getMaxprec()
    {
        if (mTypeSpec == null || mTypeSpec.getStrPrec() == 0)
            return 4000;
        return mTypeSpec.getStrPrec();
    }
    public String getLiteralPrefix()
    {
        return "0x";
    }

    public String getLiteralSuffix()
    {
        return "";
    }
    /**
     * Empty without a spec, (*) for string precision 0, otherwise the precision in parentheses;
     * for example, 16 gives (16).
     */
    public String getCreateParams()
    {
        if (mTypeSpec == null)
            return "";
        if (mTypeSpec.getStrPrec()==0)
            return BINCHAR_TYPEQUALIFIER;
        return "(" + getPrecision() + ")";
    }

    public boolean getCaseSensitive()
    {
        return true;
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
    /**
     * Calculates the precision/max.length of the given field.
     * 
     * @param varName the field name or a SQL expression
     * @return an SQL expression for the fully qualified field precision
     */
    public String getTypeColSizeExpr(String varName)
    {
        // Takes the text between the first ( and the first ) of varName: for x(16) it starts one
        // past the ( and runs for the gap minus one, yielding 16.
        String aPrecExpr = " substring("+varName+" from (position('(' in "+varName+")+1)" +
        					" for (position(')' in "+varName+") - (position('(' in "+varName+")+1))) ";
        // The maximum is inserted as a literal when the string is built, so it comes from this
        // object's spec, not from each row.
        String retVal ="(case when ("+aPrecExpr+" = '*' ) then "+getMaxprec()+
		   				" else "+aPrecExpr+
		   				" cast integer end) ";
        return retVal;
    }
}
