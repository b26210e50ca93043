/*
 * JDBC driver that registers itself with DriverManager when the class loads and forwards calls to
 * a lazily created FBDriver. It first strips everything from the last '?' in the URL and, on
 * connect, turns that tail of key=value pairs into connection properties.
 */
package de.selnotec.sql.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;

import org.firebirdsql.jdbc.FBDriver;

public class FirebirdDriverWrapper extends DriverWrapper {

	Driver driver = null;

	static {
		try {
			DriverManager.registerDriver(new FirebirdDriverWrapper());
		} catch (Exception ex){ ex.printStackTrace(); }
	}
	
	/**
	 * The FBDriver is created on the first call and reused by this wrapper instance afterwards.
	 */
	protected Driver getDriver(){
		if (driver == null)
			driver = new FBDriver();
		return driver;
	}
	
	public boolean acceptsURL(String url) throws SQLException {
		// A '?' at position 0 is not treated as a separator, so only a tail after some URL text is
		// stripped.
		int i = url.lastIndexOf("?");
		if (i > 0)
			return getDriver().acceptsURL(url.substring(0, i));	
		return getDriver().acceptsURL(url);
	}

	public Connection connect(String url, Properties info) throws SQLException {
		int i = url.lastIndexOf("?");
		// properties appended to the URL as "?key=value;key=value"
		if (i > 0 && i < url.length() -2 ) {
			String props = url.substring(i + 1, url.length());
			if (info == null)
				info = new Properties();
			StringTokenizer st = new StringTokenizer(props, "=;");
			while (st.hasMoreTokens()) {
				String key = st.nextToken();
				if (st.hasMoreTokens()) {
					String value = st.nextToken();
					info.put(key.trim(), value.trim());
				}					
			}
		}
		Connection con = null;
		if (i > 0)
			con = getDriver().connect(url.substring(0, i), info);
		else
			con = getDriver().connect(url, info);
		return con;
	}

}
