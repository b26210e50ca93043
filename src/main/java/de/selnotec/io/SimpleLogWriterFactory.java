/*
 * Creates a new SimpleLogWriter, configured from the given properties, on each request.
 */
package de.selnotec.io;

public class SimpleLogWriterFactory implements LogWriterFactoryInterface {

    public SimpleLogWriterFactory() {
    }

    /**
     * Get a new LogWriter instance.
     */
    public LogWriterInterface getLogWriter(java.util.Properties prop) throws java.io.IOException {
        // Never throws despite the declared IOException.
        return new SimpleLogWriter(prop);
    }

}
