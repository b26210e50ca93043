package peltanex.tbx.types.info;

import peltanex.tbx.types.helpers.TSpec;

/**
 * Class holding meta information for PeltaNex DB integer type.
 */
public class TBIntegerInfo extends TBIntegerBaseInfo
{
    public TBIntegerInfo(TSpec aSpec)
    {
        super(aSpec);
    }

    public int getTypeCode()
    {
        return 1;
    }

    /**
     * Ten decimal digits, also reported as the precision.
     */
    public int getMaxprec()
    {
        return 10;
    }
}
