package peltanex.tbx.types.info;

import peltanex.tbx.types.helpers.TSpec;

/**
 * Class holding meta information for PeltaNex DB Char types.
 */
public class TBCharInfo extends TBCharBaseInfo
{
    public TBCharInfo(TSpec aTypeSpec)
    {
        // Type code 4. All other behaviour comes from TBCharBaseInfo.
        super(aTypeSpec, 4);
    }
}
