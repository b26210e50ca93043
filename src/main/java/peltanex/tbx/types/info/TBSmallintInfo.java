package peltanex.tbx.types.info;

import peltanex.tbx.types.helpers.TSpec;

/**
 * Class holding meta information for PeltaNex DB smallint type.
 */
public class TBSmallintInfo extends TBIntegerBaseInfo
{
    public TBSmallintInfo(TSpec aSpec)
    {
        super(aSpec);
    }

    public int getTypeCode()
    {
        return 6;
    }

    /**
     * Five decimal digits, also reported as the precision.
     */
    public int getMaxprec()
    {
        return 5;
    }
}
