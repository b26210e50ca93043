/*
 * Writes formatted log lines to standard output or standard error, dropping any message whose
 * level is numerically above the configured log level. The level comes from a Properties entry or,
 * failing that, a system property, and may be given as a number or a level name; this level is the
 * only state written by externalization. trace filters each message and reduces the caller object
 * to its class name. trace_ then builds one entry of level tag, timestamp, simple class and method
 * name, message and indented stack trace, and prints it line by line.
 */
package de.selnotec.io;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * writeExternal and readExternal persist only logLevel; Externalizable recreates the object
 * through the public no-arg constructor before readExternal overwrites the level.
 */
public class SimpleLogWriter implements LogWriterInterface, Externalizable {

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        logLevel = in.readInt();
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(logLevel);
    }

    public SimpleLogWriter() {
        this(null);
    }

    /**
     * Lookup order is the given config, then System properties. A number outside QUIET..DEBUG
     * falls back to INFO, so "300" gives 191. Otherwise the trimmed text is matched
     * case-insensitively against level names, so " warning " gives 127; any other text leaves the
     * field default INFO.
     */
    public SimpleLogWriter(java.util.Properties config) {
        String llevel = getProperty(CFG_LOGLEVEL, config);
        if (llevel != null) {
            llevel = llevel.trim();
            try {
                logLevel = Integer.parseInt(llevel);
                if (logLevel < QUIET || logLevel > DEBUG) {
                    logLevel = INFO;
                }
            }
            catch (NumberFormatException nfe) {
                if (llevel.equalsIgnoreCase("DEBUG")) {
                    logLevel = DEBUG;
                }
                else if (llevel.equalsIgnoreCase("WARNING")) {
                    logLevel = WARNING;
                }
                else if (llevel.equalsIgnoreCase("INFO")) {
                    logLevel = INFO;
                }
                else if (llevel.equalsIgnoreCase("ERROR")) {
                    logLevel = ERROR;
                }
                else if (llevel.equalsIgnoreCase("QUIET")) {
                    logLevel = QUIET;
                }
            }
        }
    }

    /**
     * Returns null when name is null or neither source defines it; a null cfg goes straight to
     * System properties.
     */
    private final String getProperty(String name, java.util.Properties cfg) {
        String val = null;
        if (name != null) {
            if (cfg != null) {
                val = cfg.getProperty(name);
            }
            if (val == null) {
                val = System.getProperty(name);
            }
        }
        return val;
    }

    /**
     * Get the maximum log level of this logger.
     */
    public int getLogLevel() {
        return logLevel;
    }

    /**
     * Set the maximum log level of this logger.
     */
    public void setLogLevel(int loglevel) {
        // Values outside 0..255 are ignored and the current level stays.
        if (loglevel >= QUIET && loglevel <= DEBUG) {
            logLevel = loglevel;
        }
    }

    public void trace(
        int lvl,
        Object         obj,
        String         met,
        String         msg) {
        trace(lvl, obj, met, msg, null);
    }

    public void trace(
        int lvl,
        Object         obj,
        String         met,
        String         msg,
        Throwable      exc) {
        // This early check avoids the getClass call for filtered messages; trace_ repeats the
        // check because it can also be called directly.
        if (lvl > logLevel) return;

        trace_(lvl, (obj != null) ? obj.getClass().getName() : null, met, msg, exc);
    }

    public void trace_(
        int lvl,
        String         cal,
        String         met,
        String         msg) {
        trace_(lvl, cal, met, msg, null);
    }

    public void trace_(
        int lvl,
        String         cal,
        String         met,
        String         msg,
        Throwable      exc) {
        if (lvl > logLevel) {
            return;
        }
        StringBuffer out = new StringBuffer();
        // Level des Logeintrages
        switch (lvl) {
            case DEBUG :
                out.append("[DBG]");
                break;
            case INFO :
                out.append("[INF]");
                break;
            case WARNING :
                out.append("[WNG]");
                break;
            case ERROR :
                out.append("[ERR]");
                break;
            // Levels without a name are zero-padded to three digits, so 5 becomes "[005]" and 42
            // becomes "[042]".
            default :
                out.append("[");
                String v = Integer.toString(lvl);
                int l = v.length();
                if (l == 1) {
                    out.append("00");
                }
                else if (l == 2) {
                    out.append("0");
                }
                out.append(v);
                out.append("]");
                break;
        }
        // Datum und Uhrzeit des Logeintrages
        out.append("[");
        // SimpleDateFormat is not thread-safe, so the shared static instance is used under its own
        // lock.
        synchronized (dateFormat) {
            out.append(dateFormat.format(new java.util.Date()));
        }
        out.append("]");
        // Klasse und Methode des Logeintrages
        if (cal == null && met == null) {
            out.append(" ");
        }
        else {
            // When only met is given, the null cal is appended as the text "null", giving for
            // example "[null#run] ".
            out.append("[");
            // Keeps only the simple class name, for example "de.selnotec.io.Foo" becomes "Foo".
            int ci = (cal != null) ? cal.lastIndexOf('.') : -1;
            if (ci > 0) {
                cal = cal.substring(cal.lastIndexOf('.') + 1);
            }
            out.append(cal);
            if (met != null) {
                out.append("#");
                out.append(met);
            }
            out.append("] ");
        }
        // Meldung des Logeintrages
        if (msg != null) {
            out.append(msg);
        }
        // Zusaetzliche Informationen bei Exception
        if (exc != null) {
            // Exceptions raised while rendering the trace are swallowed, so the message itself is
            // still printed.
            try {
                java.io.CharArrayWriter aw = new java.io.CharArrayWriter();
                java.io.PrintWriter pw = new java.io.PrintWriter(aw);
                exc.printStackTrace(pw);
                String trace = aw.toString();
                pw.close();
                aw.close();
                out.append("\n     [stack trace]");
                // Splits on CR, LF and tab so each stack frame lands on its own indented line
                // without its tab; empty tokens are dropped.
                java.util.StringTokenizer sto = new java.util.StringTokenizer(trace, "\n\r\t");
                while (sto.hasMoreTokens()) {
                    out.append("\n     ").append(sto.nextToken());
                }
            }
            catch (Exception e) {
            }
        }
        // Messages go to System.out only when they carry no exception and their level is above
        // WARNING, such as INFO 191 or DEBUG 255; WARNING, ERROR and anything with a Throwable go
        // to System.err.
        java.io.PrintStream stream =
            (exc == null && lvl > WARNING) ? System.out : System.err;
        if (stream != null) {
            // Each line is printed with println, so the platform line separator replaces the "\n"
            // used while building.
            java.util.StringTokenizer st =
                new java.util.StringTokenizer(out.toString(), "\n");
            while (st.hasMoreTokens()) {
                stream.println(st.nextToken());
            }
        }
    }

    /**
     * Larger values mean more detail; a message passes when its level is at most logLevel, so
     * QUIET passes only levels of 0 or less.
     */
    public static final int DEBUG = 255, INFO = 191, WARNING = 127, ERROR = 63, QUIET = 0;

    /**
     * Key looked up by the constructor in the config and then in System properties.
     */
    protected static final String CFG_LOGLEVEL = "de.selnotec.io.logLevel";

    protected static final java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    protected int logLevel = INFO;

}
