/*
 * Answers JDBC column metadata queries for one query result, using the driver's query descriptor
 * and a log. The constructor builds one TypeInfo per column from the descriptor's per-column TSpec
 * and caches them in a vector. Most per-column getters read that cache through getTypeInfo. Column
 * count, names and JDBC type codes are read from the descriptor on each call. Every public method
 * except unwrap and isWrapperFor logs its arguments on entry and its result on return.
 */
package peltanex.jdbc;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import peltanex.tbx.TBConst;
import peltanex.tbx.types.TypeInfo;
import peltanex.tbx.types.helpers.QueryDescriptor;
import peltanex.tbx.types.helpers.TSpec;

/**
 *  Interface provides type information for result sets.
 */


public class ResultSetMetaData implements java.sql.ResultSetMetaData
{
	/**
	 * These three constants carry the same values as the java.sql.ResultSetMetaData constants they
	 * hide, so isNullable results compare equal to either set.
	 */
	public static final int columnNoNulls           = 0;
	public static final int columnNullable          = 1;
	public static final int columnNullableUnknown   = 2;
  

  /**
   * Kept after construction because the column count, names and TSpecs are read from it again on
   * each call.
   */
  private QueryDescriptor mQueryDescriptor;
  /**
   * Raw Vector whose element at index column-1 is that column's TypeInfo, filled once by the
   * constructor.
   */
  private Vector mInfoVector;
  private TBJDBCLog mLog;
  
  public  ResultSetMetaData(QueryDescriptor aQueryDescriptor, TBJDBCLog aLog) throws SQLException{
  	mInfoVector = new Vector();
  	
  	mLog          = aLog;
  	mLog.logJDBCMethodCall(this, null, new Object[] { aQueryDescriptor} );

  	mQueryDescriptor = aQueryDescriptor;
  	// The count is read once for the loop, but the vector is sized through getColumnCount. That
  	// call re-reads the same attribute and writes its own call/return pair to the log inside the
  	// constructor's pair.
  	int aColumnCount = mQueryDescriptor.getAttrNo();
  	//Make sure, that the InfoVector has the required size
  	mInfoVector.setSize(getColumnCount());
  	
  	//Construct a TypeInfo Object for each column and store it in the vector...
  	//Attention! column numbers start at 1, not 0
  	Object aElement;
  	for(int i=1; i<=aColumnCount; i++){
  		// Each TypeInfo is built once here. Later getters return cached values and do not consult
  		// the descriptor again.
  		aElement = TypeInfo.createTypeInfo(aQueryDescriptor.getTspec(i));
  		mInfoVector.setElementAt(aElement,i-1);
  	}
  	
  	// Closes the constructor's log entry. The method name is null, matching the opening call.
  	mLog.logJDBCReturnValue(this,null,null);
  }
  
  //mInfoVector holds a TypeInfo object per column (index = column - 1)
  private TypeInfo getTypeInfo(int column) throws SQLException{
	  // A column outside 1..count makes Vector.elementAt throw ArrayIndexOutOfBoundsException
	  // rather than SQLException. Column 0 gives index -1.
	  return (TypeInfo)mInfoVector.elementAt(column-1);
  }
    
  public int getColumnCount() throws SQLException {
    mLog.logJDBCMethodCall(this, "getColumnCount", null);
  	int retVal;
  	
	// Taken from the descriptor, not from the vector's size, although both match after
	// construction.
	retVal = mQueryDescriptor.getAttrNo();
  	mLog.logJDBCReturnValue(this, "getColumnCount", new Integer(retVal));
  	return retVal;
  	
  }
  
  public boolean isAutoIncrement(int column) throws SQLException {
    mLog.logJDBCMethodCall(this, "isAutoIncrement", new Object[]{new Integer(column)});
  	boolean retValue;
    retValue = getTypeInfo(column).getAutoIncrement();
  	mLog.logJDBCReturnValue(this, "isAutoIncrement", new Boolean(retValue));
  	return retValue;
  }
  
  public boolean isCaseSensitive(int column) throws SQLException {
    mLog.logJDBCMethodCall(this, "isCaseSensitive", new Object[] {new Integer(column)});
  	boolean retValue ;

    retValue = getTypeInfo(column).getCaseSensitive();

  	mLog.logJDBCReturnValue(this, "isCaseSensitive", new Boolean(retValue));
  	return retValue; 	
  }

  public boolean isSearchable(int column) throws SQLException {
    mLog.logJDBCMethodCall(this, "isSearchable", new Object[] {new Integer(column)});
  	int  searchable;
  	boolean retValue;
    
    searchable = getTypeInfo(column).getSearchable();
    
  	// Any nonzero searchable code counts as searchable. For example, 0 gives false and 2 gives
  	// true.
  	retValue = searchable != 0;
  	mLog.logJDBCReturnValue(this, "isSearchable", new Boolean(retValue));
  	return retValue;
  }

  public boolean isCurrency(int column) throws SQLException {
    mLog.logJDBCMethodCall(this, "isCurrency", new Object[] { new Integer(column)});
	boolean retVal;
	getColumnType(column);
    
	// The fixed precision/scale flag of the type is what is reported as currency.
	retVal = getTypeInfo(column).getFixedPrecScale(); 
    mLog.logJDBCReturnValue(this, "isCurrency", new Boolean(retVal));
  	return retVal; 	
  }
  
  public int isNullable(int column) throws SQLException {
    mLog.logJDBCMethodCall(this, "isNullable", new Object[]{new Integer(column)});
  	int retVal;
  	
  	// The same constant, 2, is returned for every column. The index is not checked, so an invalid
  	// column does not throw here.
  	retVal = columnNullableUnknown;
  	
  	mLog.logJDBCReturnValue(this, "isNullable", new Integer(retVal));
  	return retVal;
  }
  
  public boolean isSigned(int column) throws SQLException {
    mLog.logJDBCMethodCall(this, "isSigned", new Object[]{new Integer(column)});
    boolean retVal;
    getColumnType(column);
    // The unsigned attribute is inverted, so a type without the unsigned flag reports as signed.
    retVal = !getTypeInfo(column).getUnsignedAttribute();
  	mLog.logJDBCReturnValue(this, "isSigned", new Boolean(retVal));
  	return retVal;
  }

  public int getColumnDisplaySize(int column) throws SQLException {
    mLog.logJDBCMethodCall(this, "getColumnDisplaySize", new Object[] { new Integer(column)} );
  	int retVal;
  	// Looked up first, so an invalid column fails before the switch is reached.
  	TypeInfo aTypeInfo = getTypeInfo(column);
  	//Get the PeltaNex type of this data
  	int type = aTypeInfo.getTypeCode();
  	switch(type){
  		case TBConst.TB__NUMERIC:
  			// NUMERIC needs one extra position for the decimal point when there is a fractional
  			// part. For example, precision 10 and scale 2 give 11, while precision 10 and scale 0
  			// give 10.
  			retVal = getPrecision(column)+((getScale(column)>0)?1:0);
  			// The NUMERIC branch goes through getPrecision and getScale, each of which logs its
  			// own call/return pair.
  			break;
  		default:
  			retVal = aTypeInfo.getPrecision();
  			break;
  	}
  	// Any type whose width works out to 0 is given a fallback width of 10.
  	if(retVal==0)retVal = 10;
  	mLog.logJDBCReturnValue(this, "getColumnDisplaySize", new Integer(retVal));
  	return retVal;
  }
  
  public String getColumnLabel(int column) throws SQLException {
    mLog.logJDBCMethodCall(this, "getColumnLabel", new Object[]{new Integer(column)});
  	String retVal;
	// The column number is passed to the descriptor unchanged, whereas getTypeInfo subtracts one.
	// Label and name come from the same call and are always identical.
	retVal = mQueryDescriptor.getFieldName(column);
  	mLog.logJDBCReturnValue(this, "getColumnLabel", retVal);
  	return retVal;
  }
  
  public String getColumnName(int column) throws SQLException {
    mLog.logJDBCMethodCall(this, "getColumnName", new Object[]{new Integer(column)});
  	String retVal;
  	retVal = mQueryDescriptor.getFieldName(column);
  	mLog.logJDBCReturnValue(this, "getColumnName", retVal);
  	return retVal;
  }
  
  public String getSchemaName(int column) throws SQLException {
    mLog.logJDBCMethodCall(this, "getSchemaName", new Object[]{new Integer(column)});
	// Schema, table and catalog names are always the empty string, whatever the column.
	String retVal="";
  	mLog.logJDBCReturnValue(this, "getSchemaName", retVal);
  	return retVal;
  }
  
  public int getPrecision(int column) throws SQLException {
    mLog.logJDBCMethodCall(this, "getPrecision", new Object[]{new Integer(column)});
  	// Same cached precision that the NUMERIC case of getColumnDisplaySize builds on.
  	int prec = getTypeInfo(column).getPrecision();
   	mLog.logJDBCReturnValue(this, "getPrecision", new Integer(prec));
  	return prec;
  }
  
  public int getScale(int column) throws SQLException {
    mLog.logJDBCMethodCall(this, "getScale", new Object[]{new Integer(column)});
  	int retVal;
	retVal = getTypeInfo(column).getScale();
  	mLog.logJDBCReturnValue(this, "getScale", new Integer(retVal));
  	return retVal;
  }
  
  public String getTableName(int column) throws SQLException {
    mLog.logJDBCMethodCall(this, "getTableName", new Object[]{new Integer(column)});
	String retVal="";
    mLog.logJDBCReturnValue(this, "getTableName", retVal);
  	return retVal;
  }

  public String getCatalogName(int column) throws SQLException {
    mLog.logJDBCMethodCall(this, "getCatalogName", new Object[]{new Integer(column)});
	String retVal = "";
    mLog.logJDBCReturnValue(this, "getCatalogName", retVal);
  	return retVal;
  }
  
  public int getColumnType(int column) throws SQLException {
    mLog.logJDBCMethodCall(this, "getColumnType", new Object[]{new Integer(column)});
  	
    // The TSpec is read fresh from the descriptor here instead of coming from the cached TypeInfo.
    TSpec aSpec = mQueryDescriptor.getTspec(column);
    // Stays Types.OTHER when mapToJDBC finds no map entry for this TSpec.
    int retVal = Types.OTHER;
  	TBTypeMapEntry aMapEntry = TBTypeProperties.mapToJDBC(aSpec);
  	if(aMapEntry != null)
  		retVal = aMapEntry.getJDBCType();
  	
  	mLog.logJDBCReturnValue(this, "getColumnType", new Integer(retVal));
  	return retVal;
  	  
  	
  }
  
  public String getColumnTypeName(int column) throws SQLException {
    mLog.logJDBCMethodCall(this, "getColumnTypeName", new Object[]{new Integer(column)});
    String retVal = "";

	// The name comes from the cached TypeInfo, so it may differ in form from the JDBC code that
	// getColumnType returns.
	retVal = getTypeInfo(column).getTypeName();
    
  	mLog.logJDBCReturnValue(this, "getColumnTypeName", retVal);
  	return retVal;
  }
   
  public boolean isReadOnly(int column) throws SQLException {
    mLog.logJDBCMethodCall(this, "isReadOnly", new Object[]{new Integer(column)});
  	// Every column is reported as not read-only, and isWritable and isDefinitelyWritable both
  	// report true.
  	mLog.logJDBCReturnValue(this, "isReadOnly", new Boolean(false));
  	return false;
   }

  public boolean isWritable(int column) throws SQLException {
    mLog.logJDBCMethodCall(this, "isWritable", new Object[]{new Integer(column)});
  	boolean retVal;
  	retVal = true;
  	
  	mLog.logJDBCReturnValue(this, "isWritable", new Boolean(retVal));
  	return retVal;
  }  
  
  public boolean isDefinitelyWritable(int column) throws SQLException {
    mLog.logJDBCMethodCall(this, "isDefinitelyWritable", new Object[]{new Integer(column)});
  	boolean retVal;
  	retVal = true;
  	mLog.logJDBCReturnValue(this, "isDefinitelyWritable", new Boolean(retVal));
  	// The locally logged value is not returned. The result comes from isWritable, so the log shows
  	// a second call/return pair nested after this one.
  	return isWritable(column);
  }
  
  public String getColumnClassName(int column) throws SQLException {
    mLog.logJDBCMethodCall(this, "getColumnClassName", new Object[]{new Integer(column)});
    // No Java class name is reported for any column.
    mLog.logJDBCReturnValue(this, "getColumnClassName", null);
  	return null;
   }

  /**
   * Casts this object when isWrapperFor accepts the interface. Otherwise throws SQLException.
   * Neither method logs.
   */
  public <T> T unwrap(Class<T> iface) throws SQLException { if (isWrapperFor(iface)) return iface.cast(this); throw new SQLException("not a wrapper for " + iface.getName()); }
  public boolean isWrapperFor(Class<?> iface) throws SQLException { return iface.isInstance(this); }
}
