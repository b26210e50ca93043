package peltanex.tbx.types;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import peltanex.tbx.TBConst;
import peltanex.tbx.TBException;
import peltanex.tbx.types.helpers.TSpec;
import peltanex.tbx.types.info.TBBincharInfo;
import peltanex.tbx.types.info.TBBlobInfo;
import peltanex.tbx.types.info.TBBoolInfo;
import peltanex.tbx.types.info.TBCharInfo;
import peltanex.tbx.types.info.TBDatetimeInfo;
import peltanex.tbx.types.info.TBDoubleInfo;
import peltanex.tbx.types.info.TBFloatInfo;
import peltanex.tbx.types.info.TBIntegerInfo;
import peltanex.tbx.types.info.TBNulltypInfo;
import peltanex.tbx.types.info.TBNumericInfo;
import peltanex.tbx.types.info.TBSmallintInfo;
import peltanex.tbx.types.info.TBTimespanInfo;
import peltanex.tbx.types.info.TBTinyintInfo;
import peltanex.tbx.types.info.TBVarcharInfo;

/**
 * Returns type information for a type code or full type specification.
 */
abstract public class TypeInfo {

  /** for types with extended parameters - can't construct from type code */
  protected TSpec mTypeSpec;

  protected TypeInfo(TSpec aTypeSpec) {
    mTypeSpec = aTypeSpec;
  }


  /**
   * Create a new <code>TypeInfo</code> object
   */
  public static TypeInfo createTypeInfo(int aType, TSpec aTypeSpec)
    throws SQLException
  {
    // The codes match those used by TypeToClass. Code 14, which TypeToClass accepts, has no case
    // here and raises 30036.
    switch (aType) {
      case 12:
        return new TBBincharInfo(aTypeSpec);
      case 13:
        return new TBBlobInfo(aTypeSpec);
      case 11:
        return new TBBoolInfo(aTypeSpec);
      case 4:
        return new TBCharInfo(aTypeSpec);
      case 8:
        return new TBDatetimeInfo(aTypeSpec);
      case 2:
        return new TBDoubleInfo(aTypeSpec);
      case 7:
        return new TBFloatInfo(aTypeSpec);
      case 1:
        return new TBIntegerInfo(aTypeSpec);
      case 15:
        return new TBNulltypInfo(aTypeSpec);
      case 3:
        return new TBNumericInfo(aTypeSpec);
      case 6:
        return new TBSmallintInfo(aTypeSpec);
      case 9:
        return new TBTimespanInfo(aTypeSpec);
      case 5:
        return new TBTinyintInfo(aTypeSpec);
      case 29:
        return new TBVarcharInfo(aTypeSpec);
      default:
        // The unknown code is passed as text in the error.
        throw TBException.getTBException(30036, Integer.toString(aType));
    }
  }


  /**
   * Create a new <code>TypeInfo</code> object
   */
  public static TypeInfo createTypeInfo(TSpec aTypeSpec)
    throws SQLException
  {
    // The code comes from the spec itself, so the spec must not be null here.
    int aType = aTypeSpec.getType();
    return createTypeInfo(aType, aTypeSpec);
  }

  /**
   * Type code as used in TypeInfoDo and TypeInfo
   */
  abstract public int getTypeCode();
  /**
   * Local type name, defaults to the type name
   */
  public String getLocalTypeName() { return getTypeName(); }

  /**
   * General name of the type (non realtype)
   */
  public String getTypeName() {return TBConst.getTBTypeName(getTypeCode()); }

  abstract public int getPrecision();
  abstract public String getLiteralPrefix();
  abstract public String getLiteralSuffix();
  /**
   * Parameter that can be added to generic type to specify precision etc.
   */
  abstract public String getCreateParams();
  /**
   * Every type reports typeNullable.
   */
  public int getNullable ()                 // always nullable
  {
    return DatabaseMetaData.typeNullable;
  }
  abstract public boolean getCaseSensitive();
  abstract public int getSearchable();
  abstract public boolean getUnsignedAttribute();
  abstract public boolean getFixedPrecScale();
  public boolean getAutoIncrement() {return false;}
  abstract public int getMinimumScale();
  abstract public int getMaximumScale();
  /**
   * Defaults to the maximum scale. Subclasses may override it.
   */
  public int getScale()             { return getMaximumScale(); }
  abstract public int getNumPrecRadix ();
  abstract public int getMaxprec();
  /**
   * Type name followed by the creation parameters
   */
  public String getFullTypeDesc() {
    // The type name with the creation parameters appended directly, with no separator.
    return getTypeName() + getCreateParams();
  }

  /**
   * generate like SQL-Expression matching this type
   * @param varName name of the column holding the type name
   */
  public String getTypeLikeExpr(String varName) {
    String aLikeExpr;
    if (mTypeSpec==null) {
      // Without a spec, the pattern matches any variant of the type name, for example "t like
      // 'NAME%' ". With a spec, the whole description must match exactly.
      aLikeExpr =  getTypeName() + "%";
    } else {
       aLikeExpr = getFullTypeDesc();
    }
    // A null varName is written as "null". The result always ends with a space.
    return new StringBuffer(String.valueOf(varName)).append(" like '").append(aLikeExpr).append("' ").toString();
  }

  public String getTypeColSizeExpr(String varName)
  {
    // varName is unused. The column size is the fixed precision of this type.
    return Integer.toString(getPrecision());
  }

  public String getTypeDecDigitExpr(String varName) {
    return "0"; // not supported for now
  }

  /** octet length, same as column size */
  public String getTypeOctLenExpr(String varName) {
    // Octet length is reported as the same value as the column size.
    return getTypeColSizeExpr(varName);
  }
}
