package peltanex.jdbc;

import java.sql.SQLException;

import peltanex.tbx.types.TypeInfo;
import peltanex.tbx.types.helpers.TSpec;

public class TBTypeMapEntry
{
  private int                  mJDBCType;
  private int                  mTBType;
  private TSpec                mSpec;

  /**
   * Creates a new mapping object.
   * For generic mappings (that do not need special size or scale information)
   * aSpec is NULL.
   * @param aJDBCType int
   * @param aTBType int
   * @param aSpec TSpec
   */
  public TBTypeMapEntry(int aJDBCType, int aTBType, TSpec aSpec)
  {
    mSpec = aSpec;
    mJDBCType = aJDBCType;
    mTBType   = aTBType;
  }
  public TSpec getTypeSpec()
  {
    return mSpec;
  }
  /**
   * Returns the JDBC type ID given during creation of this entry.
   * @return int
   */
  public int getJDBCType()
  {
    return mJDBCType;
  }
  /**
   * Returns the TB type code associated with getJDBCType() during mapping creation.
   * @return int
   */
  public int getTBType()
  {
    return mTBType;
  }
  /**
   * Returns the TypeInfo object associated with this mapping entry.
   * If the TSpec is NULL (generic mapping) the TypeInfo is created
   * from getTBType(), otherwise from the TSpec provided during creation.
   * @return TypeInfo
   */
  public peltanex.tbx.types.TypeInfo getTBTypeInfo()
      throws SQLException
  {
    // With no spec, the info is built from the type code alone. With a spec, the stored type code
    // is not used.
    if(mSpec == null)
      return TypeInfo.createTypeInfo(mTBType,mSpec);

    return TypeInfo.createTypeInfo(mSpec);
  }
  /**
   * Checks if this mapping does not define the precision (size,scale) of the
   * target type, i.e. no TSpec was given.
   * @return boolean
   */
  public boolean isGenericMapping()
  {
    // True exactly when no TSpec was given, which selects the type-code path in getTBTypeInfo.
    return mSpec == null;
  }
}
