/*
 * Shared metadata for the char and varchar types, which differ only in the type code their
 * subclasses pass in. Precision comes from the spec's string precision; 0 or no spec is reported
 * as 4000, and with a spec it is written as (*) in the create parameters. Literals are wrapped in
 * single quotes, and getTypeColSizeExpr produces SQL that parses the precision back from a stored
 * type string.
 */
package peltanex.tbx.types.info;

import java.sql.DatabaseMetaData;

import peltanex.tbx.types.TypeInfo;
import peltanex.tbx.types.helpers.TSpec;

/**
 * Class holding meta information for PeltaNex DB Char types.
 */
public class TBCharBaseInfo extends TypeInfo
{
    private static final String CHAR_DELIMITER = "'";

    private static final String CHAR_TYPEQUALIFIER = "(*)";

    /**
     * Returned as is by getTypeCode; TBCharInfo passes 4 and TBVarcharInfo passes 29.
     */
    private int mPeltaNexType;

    public TBCharBaseInfo(TSpec aTypeSpec, int aPeltaNexType)
    {
        super(aTypeSpec);
        mPeltaNexType = aPeltaNexType;
    }

    public int getTypeCode()
    {
        return mPeltaNexType;
    }

    /**
     * Matches getMaxprec in every case: no spec and string precision 0 both give 4000.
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

    /**
     * Maps precision 0 to 4000, so it never returns 0.
     */
    public int getMaxprec()
    {
        if (mTypeSpec == null)
            return 4000;
        if (mTypeSpec.getStrPrec() != 0)
            return mTypeSpec.getStrPrec();
        else
            return 4000;
    }

    public String getLiteralPrefix()
    {
        return CHAR_DELIMITER;
    }

    public String getLiteralSuffix()
    {
        return CHAR_DELIMITER;
    }

    /**
     * For example, string precision 0 yields (*), 20 yields (20), and no spec yields an empty
     * string.
     */
    public String getCreateParams()
    {
        if (mTypeSpec == null)
            return "";
        if (mTypeSpec.getStrPrec()==0)
            return CHAR_TYPEQUALIFIER;
        return "(" + getPrecision() + ")";
    }

    public boolean getCaseSensitive()
    {
        return true;
    }

    /**
     * typeSearchable allows every WHERE form including LIKE, unlike the basic level that the
     * binary types report.
     */
    public int getSearchable()
    {
        return DatabaseMetaData.typeSearchable;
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
        // Extracts the characters between the first ( and the first ) of the value, so x(20) gives
        // 20 and x(*) gives *.
        String aPrecExpr = " substring("+varName+" from (position('(' in "+varName+")+1)" +
        					" for (position(')' in "+varName+") - (position('(' in "+varName+")+1))) ";
        // A * becomes getMaxprec(), fixed when the string is built from this object's spec; any
        // other text is cast to integer.
        String retVal ="(case when ("+aPrecExpr+" = '*' ) then "+getMaxprec()+
		   				" else "+aPrecExpr+
		   				" cast integer end) ";
        return retVal;
    }
}
