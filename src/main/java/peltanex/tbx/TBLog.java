package peltanex.tbx;

import java.io.PrintWriter;

/**
 * Can be used to trace the TBX requests sent to the data base server.
 * The attributes TBXRequestLogging and TBXRequestValuesLogging are used to specify what and how much has to be documented.
 */
public class TBLog {
	
	/**
	 * constant string used as prefix
	 */
	protected static final String prefix = "TB ";
	
	/**
	 * current log stream
	 */
	private static PrintWriter logStream;
	
	/**
	 * documentation of the tbx requests
	 */
	public final static int LOG_TBX_REQUEST = 0;
	
	/**
	 * additional documentation of the request values
	 */
	public final static int LOG_TBX_REQUEST_VALUES = 1;
	
	/**
	 * field specifying class wide the logging of tbx requests
	 */
	private static boolean TBXRequestLogging       = false;
	
	/**
	 * field specifying class wide the logging of tbx request values
	 */
	private static boolean TBXRequestValuesLogging = false;
	
	/**
	 * field specifying for instances the logging of tbx requests
	 */
	private boolean myTBXRequestLogging = TBLog.TBXRequestLogging;
	
	/**
	 * field specifying for instances the logging of tbx request values
	 */
	private boolean myTBXRequestValuesLogging = TBLog.TBXRequestValuesLogging;
	
	/**
	 * Turns logging of tbx requests ON or OFF for this TBLog instance.
	 */
	public void   setMyTBXRequestLogging(boolean aSwitch) {
		// Instance switches copy the class-wide values only at construction. Later static setters
		// leave existing instances unchanged.
		this.myTBXRequestLogging = aSwitch;
		// The change is announced through println, so nothing is written while no stream is set.
		logSwitchChanged(TBLog.LOG_TBX_REQUEST, aSwitch);
	}
	
	/**
	 * Turns logging of tbx request values ON or OFF for this TBLog instance.
	 */
	public void   setMyTBXRequestValuesLogging(boolean aSwitch) {
		this.myTBXRequestValuesLogging = aSwitch;
		logSwitchChanged(TBLog.LOG_TBX_REQUEST_VALUES, aSwitch);
	}
	
	/**
	 * Turns logging of tbx requests ON or OFF class wide.
	 */
	public static  void setTBXRequestLogging(boolean aSwitch) {
		TBXRequestLogging = aSwitch;
	}
	
	/**
	 * Turns logging of tbx request values ON or OFF class wide.
	 */
	public static  void setTBXRequestValuesLogging(boolean aSwitch) {
		TBXRequestValuesLogging = aSwitch;
	}
	
	/**
	 * Tells whether tbx requests are logged class wide.
	 * @return logging (true) or not (false) 
	 */
	public boolean getTBXRequestLogging() {
		// This reports the class-wide switch, not this instance's own setting.
		return TBLog.TBXRequestLogging;
	}
	
	/**
	 * Tells whether tbx request values are logged class wide.
	 * @return logging (true) or not (false) 
	 */
	public boolean getTBXRequestValuesLogging() {
		return TBLog.TBXRequestValuesLogging;
	}
	
	/**
	 * writes the logline provided to the stream and flushes it.
	 */
	public void println(String aLogLine) {
		// The stream is static and shared by every instance. With no stream set, lines are dropped
		// silently.
		if (TBLog.logStream != null) {
				TBLog.logStream.println(aLogLine);
				// Each line is flushed at once so the trace is complete even if the process stops.
				TBLog.logStream.flush();
		}
	}
	
	/**
	 * sets the logging output stream, flushing the previous one
	 * @param aLogStream new logging stream
	 */
	public void setLogStream(PrintWriter aLogStream) {
		if (TBLog.logStream != null) {
			// The previous stream is flushed but not closed. Passing null turns logging off.
			TBLog.logStream.flush();
		}
		TBLog.logStream = aLogStream;	
	}
	
	/**
	 * fetches current logging stream
	 * @return     PrintWriter logging stream
	 */
	public PrintWriter getLogStream() {
		return TBLog.logStream;
	}
	
	/**
	 * returns true if a logging stream is set
	 * @return     true if logging is enabled
	 */
	public boolean loggingEnabled() {
		return TBLog.logStream != null;
	}
	
	/**
	 * change of a log switch
	 * @param aLogClass log class
	 * @param aNewState new state of log switch
	 */
	public void logSwitchChanged(int aLogClass, boolean aNewState) {
		String logLine = "TB LOGMETHOD: ";
		switch (aLogClass) {
		case LOG_TBX_REQUEST:
			logLine = logLine + "logging of TBX requests";
			break;
		case LOG_TBX_REQUEST_VALUES:
			logLine = logLine + "logging of TBX Request data";
			break;
		}
		// An unknown log class produces "TB LOGMETHOD:  enabled" with no description.
		logLine += (aNewState) ? " enabled" : " disabled"; 
		this.println(logLine);
	}
	
}
