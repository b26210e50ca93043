package peltanex.tbx.types.info;

import peltanex.tbx.types.helpers.TSpec;

/**
 * Class holding meta information for PeltaNex DB varchar type.
 */
public class TBVarcharInfo extends TBCharBaseInfo
{
    public TBVarcharInfo(TSpec aTypeSpec)
    {
        // Type code 29. All other behaviour comes from TBCharBaseInfo.
        super(aTypeSpec, 29);
    }
}
