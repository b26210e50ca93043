package peltanex.tbx.types.helpers;

/**
 * Type specification of a column or parameter: the type code and, depending on it, the field
 * range (datetime, timespan), precision and scale (numeric) or string length (char types).
 */
public interface TSpec {

	public abstract short getLowf();

	public abstract short getHighf();

	public abstract short getPrecision();

	public abstract short getScale();

	public abstract short getStrPrec();

	// Gets the PeltaNex type
	public abstract int getType();
}
