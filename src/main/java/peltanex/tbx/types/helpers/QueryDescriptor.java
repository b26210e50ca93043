package peltanex.tbx.types.helpers;

import java.sql.SQLException;

/**
 * Describes a query as the server returns it: its id and type, the end-of-data flag and the
 * result and parameter fields. Field indexes are 1-based.
 */
public interface QueryDescriptor {

	public abstract int getQueryType();

	public abstract int getQuid();

	public abstract boolean isEod();

	/**
	 * The number of result fields.
	 */
	public abstract int getAttrNo();

	/**
	 * The number of parameter fields.
	 */
	public abstract int getParamNo();

	public abstract int getFieldType(int index) throws SQLException;

	public abstract int getParamFieldType(int index) throws SQLException;

	public abstract String getFieldName(int index) throws SQLException;

	public abstract TSpec getTspec(int index) throws SQLException;
}
