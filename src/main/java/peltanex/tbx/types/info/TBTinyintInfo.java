package peltanex.tbx.types.info;

import peltanex.tbx.types.helpers.TSpec;

/**
 * Class holding meta information for PeltaNex DB tinyint type.
 */
public class TBTinyintInfo extends TBIntegerBaseInfo
{

    public TBTinyintInfo(TSpec aSpec)
    {
        super(aSpec);
    }

    public int getTypeCode()
    {
        return 5;
    }

    /**
     * Three decimal digits, also reported as the precision.
     */
    public int getMaxprec()
    {
        return 3;
    }
}
