package peltanex.tbx.types.helpers;

import java.sql.SQLException;

/**
 * Describes the result fields of a query as the server returns them. Field indexes are 1-based.
 */
public interface QueryDescriptor {

	/**
	 * The number of result fields.
	 */
	public abstract int getAttrNo();

	public abstract String getFieldName(int index) throws SQLException;

	public abstract TSpec getTspec(int index) throws SQLException;
}
