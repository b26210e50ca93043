/*
 * Declares the database-specific operations the SQL layer relies on: literal syntax such as the
 * string quote and the null and boolean text, date formats, JDBC type mapping, reading and writing
 * binary data, and limiting rows. Implementations must also provide writeExternal and
 * readExternal, since the interface extends Externalizable.
 */
package de.selnotec.sql.bundle.basic;

import de.selnotec.sql.bundle.ParameterNotFoundException;
import de.selnotec.sql.bundle.SQLStatement;

public interface DatabaseHandler extends java.io.Externalizable{

	

	public char getStringCharacter();
	public java.text.DateFormat getDateFormat();
	public java.text.DateFormat getDateTimeFormat();
	public java.lang.String getNullValue();
	public java.lang.String getFalseValue();
	public java.lang.String getTrueValue();
	public boolean isOrderByEnabled();
	
	/**
	 * DefaultSQLFunction treats a null result as no mapping for the JDBC type and fails the query
	 * with an exception.
	 */
	public Integer getTypeMapping(int clas);
	public java.io.InputStream readOutFromResultSet(java.sql.ResultSet result, int pos) throws java.sql.SQLException;
	public boolean setValue(SQLStatement statement, String name, Object value)  throws ParameterNotFoundException;
	public void setValue(java.sql.PreparedStatement stmt, int pos, byte[] value) throws java.sql.SQLException;
		
	public boolean doMoreAfterInsert();
	public boolean doMoreAfterUpdate();
	public void writeBinaryData(java.sql.ResultSet result, int pos, byte[] data) throws java.sql.SQLException;	
	public java.lang.String limitSelection(boolean distinct, int maxresults);
	public void limitWhereClause(java.lang.StringBuffer where, boolean orderby, int maxresults);
}
