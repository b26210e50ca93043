package de.selnotec.sql.driver;

import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Base of the driver wrappers: a subclass supplies the wrapped driver and overrides
 * acceptsURL and connect; everything else is handed on to the wrapped driver.
 */
public abstract class DriverWrapper implements Driver {

	protected abstract Driver getDriver();

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		return getDriver().getPropertyInfo(url, info);
	}

	public int getMajorVersion() {
		return getDriver().getMajorVersion();
	}

	public int getMinorVersion() {
		return getDriver().getMinorVersion();
	}

	public boolean jdbcCompliant() {
		return getDriver().jdbcCompliant();
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		return getDriver().getParentLogger();
	}

}
