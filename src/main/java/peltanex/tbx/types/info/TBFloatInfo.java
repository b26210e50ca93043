package peltanex.tbx.types.info;

import peltanex.tbx.types.helpers.TSpec;

/**
 * Class holding meta information for PeltaNex DB float type: a double of single precision.
 */
public class TBFloatInfo extends TBDoubleInfo
{
    public TBFloatInfo(TSpec aSpec)
    {
        super(aSpec);
    }

    public int getTypeCode()
    {
        return 7;
    }

    /**
     * Fixed at 7 whether or not a spec is given.
     */
    public int getPrecision()
    {
        return 7;
    }

    public int getMaxprec()
    {
        return 7;
    }

    /**
     * Minimum and maximum scale are both 7, so the scale is reported as fixed.
     */
    public int getMinimumScale()
    {
        return 7;
    }

    public int getMaximumScale()
    {
        return 7;
    }
}
