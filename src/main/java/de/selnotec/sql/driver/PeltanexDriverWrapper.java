/*
 * JDBC driver that registers itself with DriverManager at class load and passes URL checks and
 * connections to a lazily created peltanex.jdbc.Driver.
 */
package de.selnotec.sql.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class PeltanexDriverWrapper extends DriverWrapper {

	Driver driver = null;

	static {
		try {
			DriverManager.registerDriver(new PeltanexDriverWrapper());
		} catch (Exception e) { 
			e.printStackTrace();			
		}
	}
	
	protected Driver getDriver(){
		if (driver == null)
			driver = new peltanex.jdbc.Driver();
		return driver;
	}
	
	public boolean acceptsURL(String url) throws SQLException {
		return getDriver().acceptsURL(url);
	}

	public Connection connect(String url, Properties info) throws SQLException {
		// When the properties lack a password, an empty one is set on the caller's Properties
		// object before delegating.
		if (info.getProperty("password") == null) {
			info.setProperty("password", "");
		}
		return getDriver().connect(url, info);
		
		
	}

}
