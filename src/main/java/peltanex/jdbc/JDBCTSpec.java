/*
 * Holds a type code and five short-valued attributes, set once in the constructor and returned
 * unchanged by the TSpec getters.
 */
package peltanex.jdbc;

import peltanex.tbx.types.helpers.TSpec;

public class JDBCTSpec implements  TSpec
{
  private short    mLowf, mHighf, mPrecision, mScale, mStrPrec;
  private int      mType;
  /**
   * Every argument except aType is narrowed to short, so values outside -32768..32767 wrap; for
   * example, aPrecision 40000 is stored as -25536.
   */
  public JDBCTSpec( int aType, int aLowf, int aHighf, int aPrecision, int aScale, int aStrPrec) {
    mType      = aType;
    mLowf      = (short)aLowf;
    mHighf     = (short)aHighf;
    mPrecision = (short)aPrecision;
    mScale     = (short)aScale;
    mStrPrec   = (short)aStrPrec;
  }
  
  public short getLowf() { return mLowf;}
  public short getHighf() { return mHighf;}
  public short getPrecision() {return mPrecision;}
  public short getScale() {return mScale;}
  public short getStrPrec() { return mStrPrec; }
  public int getType() {return mType;}
}
