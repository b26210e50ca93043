package de.selnotec.io;

import java.io.IOException;
import java.util.Properties;

/**
 * Creates a log writer configured from the given properties.
 */
public interface LogWriterFactoryInterface {
	LogWriterInterface getLogWriter(Properties prop) throws IOException;
}
