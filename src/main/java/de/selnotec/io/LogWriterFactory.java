/*
 * Builds a LogWriter from the given properties behind the factory interface.
 */
package de.selnotec.io;

import java.io.IOException;
import java.util.Properties;

public class LogWriterFactory implements LogWriterFactoryInterface {
	public LogWriterInterface getLogWriter(Properties prop) throws IOException {
		return new LogWriter(prop);
	}
}
