package peltanex.jdbc;

import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;

import peltanex.tbx.TBException;

/**
 * Default settings and keys of the JDBC driver
 */
public class DriverSettings {

	// default values for the connection properties
	public static final String DEFAULT_TBX_LAYER = "peltanex.tbx.java.TBXJavaObjectFactory";

	public static final String DEFAULT_ESCAPE_PROC = "ENABLED";

	/**
	 * A null default makes getValue return null when characterencoding is not set.
	 */
	public static final String DEFAULT_CHARACTER_ENCODING = null;

	public static final String DEFAULT_AUTOCOMMIT_MODE = "STRICT";

	// keys and values for the connection properties
	protected final static int PROP_USER = 0;

	/**
	 * Each PROP_* code is the index of its entry in allProperties, so the codes and the array
	 * order must change together.
	 */
	protected final static int PROP_PASSWORD = 1;

	protected final static int PROP_AUTOCOMMITMODE = 2;

	protected final static int PROP_TBXLAYER = 3;

	protected final static int PROP_ESCAPESYNTAX = 4;

	protected final static int PROP_CHARACTER_ENCODING = 5;

	/**
	 * AC_* codes equal the index that getValue returns for the autocommitmode choices, so they
	 * must follow the order of that choices array.
	 */
	protected final static int AC_CURSOR_SENSITIVE = 0;

	protected final static int AC_STRICT = 1;

	protected final static int AC_STRICT_ON_UPDATES = 2;

	/**
	 * SW_* codes equal the index that getValue returns for the escapesyntax choices "DISABLED" and
	 * "ENABLED".
	 */
	protected final static int SW_DISABLED = 0;

	protected final static int SW_ENABLED = 1;

	// properties, indexed by the PROP_* codes
	private static final DriverPropertyInfo allProperties[]={
			createProperty("user",
					"user name", true, null, null),
			createProperty(
					"password", "user password", true, null, null),
			createProperty(
					"autocommitmode", "auto commit mode", false, DEFAULT_AUTOCOMMIT_MODE,
					new String[] { "CURSOR_SENSITIVE", "STRICT", "STRICT_ON_UPDATES" }),
			createProperty(
					"tbxlayer", "tbx layer class name", false,
					DEFAULT_TBX_LAYER, null),
			createProperty(
					"escapesyntax", "parsing of escape syntax at startup",false, 
					DEFAULT_ESCAPE_PROC, new String[] { "DISABLED", "ENABLED" }),
			createProperty(
					"characterencoding", "encoding for String conversion",false, 
					DEFAULT_CHARACTER_ENCODING, null)
			};
	
	// helper to create a property description
	private static DriverPropertyInfo createProperty(String name, String description,
			boolean required, String value, String[] choices) {
		DriverPropertyInfo tmp = new DriverPropertyInfo(name, null);
		tmp.choices = choices;
		tmp.description = description;
		tmp.required = required;
		tmp.value = value;
		return tmp;
	}
	
	// private helper for getValue()
	private static int getPropertyPos(String propertyName) {
		if (propertyName == null) {
			return -1;
		}
		
		for (int i = 0; i < allProperties.length; i++) {
			if (allProperties[i].name.equals(propertyName)) {
				return i;
			}
		}
		return -1;
	}
	
	// returns the key for the specified property mode
	protected static String getPropertyKey(int keyCode) {
		if (keyCode >= 0 && keyCode < allProperties.length)
			return allProperties[keyCode].name;
		return null;
	}
	
	/**
	 * Returns the value for the specified property mode
	 * @param props
	 * @param keyCode
	 * 
	 * @return the value
	 * @throws SQLException
	 */
	protected static Object getValue(Properties props, int keyCode) throws SQLException {
		return getValue(props, getPropertyKey(keyCode));
	}
	
	/**
	 * Returns the value for the specified property key
	 * @param props
	 * @param key
	 * 
	 * @return the value
	 * @throws SQLException
	 */
	protected static Object getValue(Properties props, String key) throws SQLException {
		int propPos = getPropertyPos(key);
		// Unknown or null keys give null rather than an error.
		if (propPos < 0) return null;
		String val = props.getProperty(key);
		if (val == null) 
			val = allProperties[propPos].value;
			
		// Properties without choices return the raw String, which may be null.
		if (allProperties[propPos].choices == null) return val;
		// try to match value to the list of choices
		String[] choices = allProperties[propPos].choices;
		for (int i = 0; i < choices.length; i++) {
			// Matching ignores case and returns the index, so "strict" yields Integer 1, which is
			// AC_STRICT.
			if (choices[i].equalsIgnoreCase(val))
				return new Integer(i);
		}
		
		// A value that matches no choice is rejected with error 30029, naming the value and the
		// key.
		throw TBException.getTBException(30029,
				new String[] { val, key });
	}
	
	// helper for getPropertyInfo()
	private static DriverPropertyInfo[] addPropertyInfoElem(
			DriverPropertyInfo[] info, 
			DriverPropertyInfo property) {
		if (info == null) {
			info = new DriverPropertyInfo[0];
		}
		
		if (property == null) return info;
		
		DriverPropertyInfo[] tmp = new DriverPropertyInfo[info.length + 1];
		
		System.arraycopy(info, 0, tmp, 0, info.length);
		tmp[info.length] = property;
		return tmp;
	}
	
	 /**
	 * Returns the descriptions of the properties not set in props
	 * @param props
	 *
	 * @return 
	 * @throws SQLException
	 */
	protected static DriverPropertyInfo[] getPropertyInfo(Properties props) throws SQLException {
		DriverPropertyInfo[] retVal = new DriverPropertyInfo[0];
		
		for (int i = 0; i < allProperties.length; i++) {
			String val = props.getProperty(allProperties[i].name);
			// The result is discarded; the call only throws on a value that is not among the
			// choices.
			if (allProperties[i].choices != null) {
				// get the value (short-lived object) to...
				// ... check if it matches the list of values
				getValue(props, allProperties[i].name);
			}
			if (val == null) {
				// Only unset properties are reported, as copies of the entries in
				// allProperties.
				DriverPropertyInfo p = allProperties[i];
				DriverPropertyInfo tmp = createProperty(p.name, p.description, p.required, p.value,
						p.choices == null ? null : p.choices.clone());
				
				retVal = addPropertyInfoElem(retVal, tmp);
			}
		}
		return retVal;
	}
	
	/**
	 * Checks if required properties has set values
	 * @param props
	 *
	 * @throws SQLException
	 */
	protected static void checkRequired(Properties props) throws SQLException {
		for (int i = 0; i < allProperties.length; i++) {
			// get the value (short-lived object)  
			// also checks if it matches the list of values
			Object obj = getValue(props, i);
			// user and password have no default, so leaving either unset throws 30029 with
			// "<null>" as the value.
			if (obj == null && allProperties[i].required) {
				throw TBException.getTBException(30029,
						new String[] { "<null>", getPropertyKey(i) });
			}
		}
	}

}
