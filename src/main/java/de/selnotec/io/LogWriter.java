/*
 * Formats log entries and writes them to an optional output stream and an optional time-stamped
 * file, starting a new file when a calendar period changes. Callers go through trace or trace_,
 * which drop anything above the current level and then either write at once or queue a LogObject
 * in the pipe. When the pipe is used, a daemon thread empties it every logInterval milliseconds
 * through writeEntry. writeEntry, the getters, the setters and the rotation all share the writer's
 * monitor, so output never interleaves with a change of flags, stream or file. Constructor
 * arguments win over the given Properties, those win over system properties, and unset keys keep
 * built-in defaults.
 */
package de.selnotec.io;

import java.io.BufferedWriter;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Every public getter and setter locks the instance, the same monitor writeEntry holds while it
 * formats and writes.
 */
public class LogWriter implements LogWriterInterface {

	/**
	 * Keys are looked up first in the Properties given to the constructor, then among system
	 * properties; values are trimmed, and word values are compared without regard to case.
	 */
	protected static final String CFG_FILE               = "de.selnotec.io.logFile";
	protected static final String CFG_OUTPUTSTREAM       = "de.selnotec.io.logOutputStream";
	protected static final String CFG_INTERVAL           = "de.selnotec.io.logInterval";
	protected static final String CFG_FILEINTERVAL       = "de.selnotec.io.logFileInterval";
	protected static final String CFG_LOGLEVEL           = "de.selnotec.io.logLevel";
	protected static final String CFG_DISABLECACHING     = "de.selnotec.io.logDisablePipe";
	protected static final String CFG_TYPE               = "de.selnotec.io.logOutputType";
	protected static final String CFG_DATE               = "de.selnotec.io.logOutputDate";
	protected static final String CFG_TIME               = "de.selnotec.io.logOutputTime";
	protected static final String CFG_CLASS              = "de.selnotec.io.logOutputClass";
	protected static final String CFG_PACKAGE            = "de.selnotec.io.logOutputPackage";
	protected static final String CFG_METHOD             = "de.selnotec.io.logOutputMethod";
	protected static final String CFG_THREAD             = "de.selnotec.io.logOutputThread";
	protected static final String CFG_MEMORY             = "de.selnotec.io.logOutputMemory";
	protected static final String CFG_STACKTRACE         = "de.selnotec.io.logOutputStackTrace";
	
	/**
	 * Levels are ordered by numeric value (DEBUG 255, INFO 191, WARNING 127, ERROR 63, QUIET 0);
	 * an entry is dropped when its level is greater than the configured one, so with INFO set,
	 * WARNING and ERROR pass and DEBUG does not.
	 */
	public static final int DEBUG   = (0b11111111);
	public static final int INFO    = (0b10111111);
	public static final int WARNING = (0b01111111);
	public static final int ERROR   = (0b00111111);
	public static final int QUIET   = (0b00000000);

	/**
	 * Rotation periods checked by writeEntry; with NEVER the same file is used until setFileName
	 * is called.
	 */
	public static final int NEVER = 0;
	public static final int DAY = 1;
	public static final int WEEK = 2;
	public static final int MONTH = 3;
	public static final int YEAR = 4;
	
	/**
	 * Unbounded FIFO queue between calling threads and the drainer, guarded by the list's own lock
	 * rather than the writer's, so queuing an entry does not wait for file or stream output.
	 */
	private class LogObjectPipe {
		private List list;
		
		public LogObjectPipe() {
			list = new LinkedList();
		}
		
		/**
		 * Null entries are dropped so that a null from get can only mean the queue is empty.
		 */
		public void add(LogObject lo) {
			if(lo == null) {
				return;
			}

			synchronized(list) {
				list.add(lo);
			}
		}
		
		/**
		 * Returns the oldest entry, or null when the list is empty, which LinkedList signals by
		 * throwing IndexOutOfBoundsException from remove(0).
		 */
		public LogObject get() {
			LogObject lo = null;
			try {
				synchronized(list) {
					lo = (LogObject)list.remove(0);
				}
			} catch(IndexOutOfBoundsException oobe) { }

			return lo;
		}
	}
	
	/**
	 * SimpleDateFormat instances are not thread-safe, so each use below locks the formatter
	 * itself.
	 */
	protected static final SimpleDateFormat dfDate;
	protected static final SimpleDateFormat dfTime;
	protected static final SimpleDateFormat dfFile;
	
	/**
	 * Snapshot of one log call, taken on the calling thread, so a queued entry still reports the
	 * caller's time, thread and memory rather than those at the moment the drainer writes it.
	 */
	private class LogObject {
		private Date date;
		private int level;
		private String classname;
		private String method;
		private String message;
		private Throwable throwable;
		private String freeMemory, totalMemory;
		private String threadname, threadActiveCount;
		
		/**
		 * caller is the class name to print, or null to leave the class out.
		 */
		public LogObject(final int logLevel, 
				         final String caller, 
				         final String met, 
				         final String msg, 
				         final Throwable exc) {
			date = new Date();
			
			Runtime currentRuntime = Runtime.getRuntime();
			
			freeMemory  = Long.toString(currentRuntime.freeMemory());
			totalMemory = Long.toString(currentRuntime.totalMemory());
			
			threadname = Thread.currentThread().getName();
			threadActiveCount = Integer.toString(Thread.activeCount());
			
			classname = caller;
			level = logLevel;
			method = met != null ? new String(met) : null;
			message = msg != null ? new String(msg) : null;
			throwable = exc;
		}
		
		public int getLevel() {
			return level;
		}
		
		public Date getOutputDate() {
			return date;
		}
		
		/**
		 * Builds the text from bracketed fields in a fixed order: level, date, time, memory,
		 * thread, class#method, then the message, then any throwable on following lines indented
		 * by five spaces. With the defaults, an INFO entry from a.b.Foo in method run reads
		 * "[INF][yyyy-MM-dd][HH:mm:ss][Foo#run] msg". writeEntry calls this while holding the
		 * writer's monitor, so the flags cannot change midway.
		 */
		public String toString() {
			StringBuffer s = new StringBuffer();
			
			if(outputType) {
				switch(level) {
				case INFO: {
					s.append("[INF]");
					break;
				}
				case ERROR: {
					s.append("[ERR]");
					break;
				}
				case WARNING: {
					s.append("[WNG]");
					break;
				}
				case DEBUG: {
					s.append("[DBG]");
					break;
				}
				// Levels other than the named constants print as a three-digit number padded with
				// zeros: 5 becomes "[005]", 42 becomes "[042]", 200 stays "[200]".
				default: {
					s.append("[");
					String logLevel = Integer.toString(level);
					final int len = logLevel.length();
					if(len == 1) {
						s.append("00");
					} else if(len == 2) {
						s.append("0");
					}
					s.append(logLevel);
					s.append("]");
					break;
				}
				}
			}
			
			if(outputDate) {
				s.append("[");
				synchronized(dfDate) {
					s.append(dfDate.format(date));
				}
				s.append("]");
			}
			
			if(outputTime) {
				s.append("[");
				synchronized(dfTime) {
					s.append(dfTime.format(date));
				}
				s.append("]");
			}
			
			if(outputMemory) {
				s.append("[mem:");
				s.append(freeMemory);
				s.append("/");
				s.append(totalMemory);
				s.append("]");
			}
			
			if(outputThread) {
				s.append("[thread:");
				s.append(threadname);
				s.append("/");
				s.append(threadActiveCount);
				s.append("]");
			}
			
			// One bracket pair holds both parts; with only the method enabled it reads "[#run] ".
			// When both are off, a single space still separates the header from the message.
			if(outputClass || outputMethod) {
				s.append("[");
				if(outputClass && classname != null) {
					String clazz;
					if(!outputPackage) {
						// "de.selnotec.io.LogWriter" becomes "LogWriter"; a name with no dot is kept
						// whole because lastIndexOf returns -1.
						clazz = classname.substring(classname.lastIndexOf('.') + 1);
					} else {
						clazz = classname;
					}
					s.append(clazz);
				}
				
				if(outputMethod && method != null) {
					s.append("#");
					s.append(method);
				}
				s.append("] ");
			} else {
				s.append(" ");
			}
			
			if(message != null) {
				s.append(message);
			}
			
			if(throwable != null) {
				// Without stack traces only the exception class and its message are printed, each
				// message line on its own indented line; StringTokenizer drops empty lines and
				// tabs along with the line breaks.
				if(!outputStackTrace) {
					s.append("\n     [");
					s.append(throwable.getClass().getName());
					s.append("]");
					
					if(throwable.getMessage() != null) {
						StringTokenizer st = new StringTokenizer(throwable.getMessage(), "\n\r\t");
						while(st.hasMoreTokens()) {
							s.append("\n     ");
							s.append(st.nextToken());
						}
					}
				} else {
					// The full trace is rendered into memory and re-indented the same way; the
					// tabs printStackTrace puts before "at" lines are removed as delimiters. Any
					// failure here leaves out the trace but keeps the rest of the text.
					try {
						CharArrayWriter aw = new CharArrayWriter();
						PrintWriter pw = new PrintWriter(aw);
						throwable.printStackTrace(pw);
						String trace = aw.toString();
						pw.close();
						aw.close();
						
						s.append("\n     [stack trace]");
						StringTokenizer st = new StringTokenizer(trace, "\n\r\t");
						while(st.hasMoreTokens()) {
							s.append("\n     ");
							s.append(st.nextToken());
						}
					} catch(Exception e) {
						// ignore
					}
				}
			}
			
			return s.toString();
		}
	}
	
	static {
		// Patterns for the date field, the time field and the stamp inserted into log file names.
		dfDate = new SimpleDateFormat("yyyy-MM-dd");
		dfTime = new SimpleDateFormat("HH:mm:ss");
		dfFile = new SimpleDateFormat("yyyyMMdd_HHmmss");
	}
	
	/**
	 * calendar is reused by writeEntry to compare periods and is only touched under the writer's
	 * monitor.
	 */
	protected final LogObjectPipe pipe;
	protected final GregorianCalendar calendar;
	
	/**
	 * Read by LogObject.toString when each entry is formatted, not when it is queued, so changing
	 * a flag also affects entries still waiting in the pipe.
	 */
	protected boolean  outputType, outputDate, outputTime, outputClass, outputPackage, outputMethod, outputThread, outputMemory, outputStackTrace;
	/**
	 * Fixed at construction: the drainer thread starts only when this is false, and trace and
	 * trace_ choose direct or queued output from it.
	 */
	protected final boolean  pipeDisabled;
	protected int      logfileInterval;
	/**
	 * Base name as given; rotation reopens from it, while logFileName holds the stamped name
	 * actually opened.
	 */
	protected String   fileName;
	protected PrintWriter logFile;
	protected String    logFileName;
	protected OutputStream outputStream;
	/**
	 * Time of the last written entry, or of opening the file; rotation compares its period with
	 * that of the next entry.
	 */
	protected Date      lastOutput;
	protected int       logLevel;
	/**
	 * Milliseconds the drainer sleeps between passes.
	 */
	protected long    logInterval;
		
	/**
	 * With no arguments everything comes from system properties; when neither a file nor a stream
	 * is configured, writeEntry discards all output.
	 */
	public LogWriter() throws IOException {
		this(null, null, null);
	}
	
	public LogWriter(final Properties config) throws IOException {
		this(null, null, config);
	}
	
	/**
	 * A non-null filename or outstream takes precedence over the configuration, and an
	 * unrecognised value for any key leaves its default in place. The file is opened here, so an
	 * IOException from creating it reaches the caller.
	 */
	public LogWriter(final String filename, final OutputStream outstream, final Properties config) throws IOException {
		pipe = new LogObjectPipe();
		calendar = new GregorianCalendar();
		// Defaults: type, date, time, class, method and stack trace shown; thread, memory and
		// package hidden; level INFO, no rotation, 100 ms between drains.
		outputType = outputDate = outputTime = outputStackTrace = true;
		outputThread = outputMemory = false;
		outputClass = outputMethod = true;
		outputPackage = false;
		logfileInterval = 0;
		logLevel = INFO;
		logInterval = 100;
		fileName = filename;
		outputStream = outstream;
		lastOutput = new Date();
		
		// A blank configured name counts as no file.
		if(fileName == null) {
			fileName = getProperty(LogWriter.CFG_FILE, config);
			if(fileName != null) {
				fileName = fileName.trim();
				if(fileName.length() <= 0) {
					fileName = null;
				}
			}
		}

		// Only the words STDERR and STDOUT are understood; any other value leaves no stream.
		if(outputStream == null) {
			String stream = getProperty(LogWriter.CFG_OUTPUTSTREAM, config);
			if(stream != null) {
				stream = stream.trim();
				if(stream.equalsIgnoreCase("STDERR")) {
					outputStream = System.err;
				} else if(stream.equalsIgnoreCase("STDOUT")) {
					outputStream = System.out;
				}
			}
		}
		
		String interval = getProperty(LogWriter.CFG_FILEINTERVAL, config);
		if(interval != null) {
			interval = interval.trim();
			if(interval.equalsIgnoreCase("NEVER")) {
				logfileInterval = NEVER;
			} else if(interval.equalsIgnoreCase("DAY")) {
				logfileInterval = DAY;
			} else if(interval.equalsIgnoreCase("WEEK")) {
				logfileInterval = WEEK;
			} else if(interval.equalsIgnoreCase("MONTH")) {
				logfileInterval = MONTH;
			} else if(interval.equalsIgnoreCase("YEAR")) {
				logfileInterval = YEAR;
			}
		}
		
		String llevel = getProperty(LogWriter.CFG_LOGLEVEL, config);
		if(llevel != null) {
			llevel = llevel.trim();

			try {
				// Numbers outside 0 to 255 fall back to INFO; names are tried only when the value
				// is not a number.
				logLevel = Integer.parseInt(llevel);
				// A number inside the range is kept as is, so 100 is accepted and prints as
				// "[100]".
				if(logLevel < 0 || logLevel > DEBUG) {
					logLevel = INFO;
				}
			} catch(NumberFormatException nfe) {
				if(llevel.equalsIgnoreCase("DEBUG")) {
					logLevel = DEBUG;
				} else if(llevel.equalsIgnoreCase("WARNING")) {
					logLevel = WARNING;
				} else if(llevel.equalsIgnoreCase("INFO")) {
					logLevel = INFO;
				} else if(llevel.equalsIgnoreCase("ERROR")) {
					logLevel = ERROR;
				} else if(llevel.equalsIgnoreCase("QUIET")) {
					logLevel = QUIET;
				}
			}
		}
		
		// A value that is not an integer keeps the 100 ms default.
		String loggingInterval = getProperty(LogWriter.CFG_INTERVAL, config);
		if(loggingInterval != null) {
			try {
				logInterval = Integer.parseInt(loggingInterval.trim());
			} catch(NumberFormatException nfe) { }
		}
		
		// Only TRUE disables the queue; any other value, or an unset key, keeps it.
		String out = getProperty(LogWriter.CFG_DISABLECACHING, config);
		if(out != null) {
			out = out.trim();
			if(out.equalsIgnoreCase("TRUE")) {
				pipeDisabled = true;
			} else {
				pipeDisabled = false;
			}
		} else {
			pipeDisabled = false;
		}
		
		// Each flag below changes only on TRUE or FALSE; any other value keeps the default set
		// above.
		out = getProperty(LogWriter.CFG_TYPE, config);
		if(out != null) {
			out = out.trim();
			if(out.equalsIgnoreCase("TRUE")) {
				outputType = true;
			} else if(out.equalsIgnoreCase("FALSE")) {
				outputType = false;
			}
		}

		out = getProperty(LogWriter.CFG_DATE, config);
		if(out != null) {
			out = out.trim();
			if(out.equalsIgnoreCase("TRUE")) {
				outputDate = true;
			} else if(out.equalsIgnoreCase("FALSE")) {
				outputDate = false;
			}
		}

		out = getProperty(LogWriter.CFG_TIME, config);
		if(out != null) {
			out = out.trim();
			if(out.equalsIgnoreCase("TRUE")) {
				outputTime = true;
			} else if(out.equalsIgnoreCase("FALSE")) {
				outputTime = false;
			}
		}

		out = getProperty(LogWriter.CFG_CLASS, config);
		if(out != null) {
			out = out.trim();
			if(out.equalsIgnoreCase("TRUE")) {
				outputClass = true;
			} else if(out.equalsIgnoreCase("FALSE")) {
				outputClass = false;
			}
		}

		out = getProperty(LogWriter.CFG_PACKAGE, config);
		if(out != null) {
			out = out.trim();
			if(out.equalsIgnoreCase("TRUE")) {
				outputPackage = true;
			} else if(out.equalsIgnoreCase("FALSE")) {
				outputPackage = false;
			}
		}

		out = getProperty(LogWriter.CFG_METHOD, config);
		if(out != null) {
			out = out.trim();
			if(out.equalsIgnoreCase("TRUE")) {
				outputMethod = true;
			} else if(out.equalsIgnoreCase("FALSE")) {
				outputMethod = false;
			}
		}

		out = getProperty(LogWriter.CFG_THREAD, config);
		if(out != null) {
			out = out.trim();
			if(out.equalsIgnoreCase("TRUE")) {
				outputThread = true;
			} else if(out.equalsIgnoreCase("FALSE")) {
				outputThread = false;
			}
		}

		out = getProperty(LogWriter.CFG_MEMORY, config);
		if(out != null) {
			out = out.trim();
			if(out.equalsIgnoreCase("TRUE")) {
				outputMemory = true;
			} else if(out.equalsIgnoreCase("FALSE")) {
				outputMemory = false;
			}
		}

		out = getProperty(LogWriter.CFG_STACKTRACE, config);
		if(out != null) {
			out = out.trim();
			if(out.equalsIgnoreCase("TRUE")) {
				outputStackTrace = true;
			} else if(out.equalsIgnoreCase("FALSE")) {
				outputStackTrace = false;
			}
		}
		
		if(fileName != null) {
			// Creates each missing parent directory along the path; the hasMoreTokens check skips
			// the last segment, which is the file itself. For "logs/app/server.log" it makes
			// "logs/" and then "logs/app/".
			StringTokenizer st = new StringTokenizer(fileName, File.separator);
			String dir = fileName.startsWith(File.separator) ? File.separator : ""; // keep an absolute path absolute
			while(st.hasMoreTokens()) {
				dir = new StringBuffer(dir).append(st.nextToken()).append(File.separator).toString();

				if(st.hasMoreTokens()) {
					File f = new File(dir);
					if(!f.isDirectory()) {
						f.mkdir();
					}
				}
			}

			logFileName = fileName;
			// The stamp goes before the last dot, so "server.log" opens
			// "server_yyyyMMdd_HHmmss.log"; a name with no dot gets ".log" after the stamp
			// position, so "server" opens the same form.
			int i = logFileName.lastIndexOf('.');
			if(i < 0) {
				i = logFileName.length();
				logFileName = new StringBuffer(logFileName).append(".log").toString();
			}
			
			synchronized(dfFile) {
				logFileName = new StringBuffer(logFileName.substring(0, i)).append("_").append(dfFile.format(lastOutput)).append(logFileName.substring(i, logFileName.length())).toString();
			}
			// Auto-flush is on, so each println in writeEntry reaches the file at once; FileWriter
			// without the append flag truncates an existing file of the same name.
			logFile = new PrintWriter(new BufferedWriter(new FileWriter(logFileName)), true);
		} else {
			logFile = null;
		}

		// The drainer thread is a daemon that runs until interrupted and is started only when the
		// queue is in use.
		if(!pipeDisabled) {
			// background thread draining the pipe at the configured interval
			Thread t = new Thread(new Runnable() {
				public void run() {
					for(;;) {
						// The thread writes every queued entry on each wake-up.
						LogObject lo;
						while((lo = pipe.get()) != null) {
							writeEntry(lo);
						}
						try {
							Thread.sleep(logInterval);
						} catch(InterruptedException ie) {
							return;
						}
					}
				}
			});
			// As a daemon it does not keep the JVM alive, so entries still queued when the JVM
			// exits are not written.
			t.setDaemon(true);
			t.start();
		}
	}
	
	/**
	 * Looks up name in cfg first and falls back to the system property of the same name; returns
	 * null when neither has it or when name is null.
	 */
	private final String getProperty(final String name, final Properties cfg) {
		String val = null;
		if(name != null) {
			if(cfg != null) {
				val = cfg.getProperty(name);
			}
			
			if(val == null) {
				val = System.getProperty(name);
			}
		}
		return val;
	}

	/**
	 * Stamped name of the file currently open, or null when no file was configured.
	 */
	public synchronized String getFileName() {
		return logFileName;
	}

	public synchronized int getLogfileInterval() {
		return logfileInterval;
	}
	
    public synchronized OutputStream getOutputStream() {
    	return outputStream;
    }
    
    public synchronized int getLogLevel() {
    	return logLevel;
    }

    public synchronized boolean isOutputType() {
    	return outputType;
    }

    public synchronized boolean isOutputDate() {
    	return outputDate;
    }

    public synchronized boolean isOutputTime() {
    	return outputTime;
    }

    public synchronized boolean isOutputClass() {
    	return outputClass;
    }

    public synchronized boolean isOutputPackage() {
    	return outputPackage;
    }

    public synchronized boolean isOutputMethod() {
    	return outputMethod;
    }

    public synchronized boolean isOutputThread() {
    	return outputThread;
    }

    public synchronized boolean isOutputMemory() {
    	return outputMemory;
    }

    public synchronized boolean isOutputStackTrace() {
    	return outputStackTrace;
    }

    public synchronized void setOutputType(boolean flag) {
    	outputType = flag;
    }

    public synchronized void setOutputDate(boolean flag) {
    	outputDate = flag;
    }

    public synchronized void setOutputTime(boolean flag) {
    	outputTime = flag;
    }

    public synchronized void setOutputClass(boolean flag) {
    	outputClass = flag;
    }

    public synchronized void setOutputPackage(boolean flag) {
    	outputPackage = flag;
    }

    public synchronized void setOutputMethod(boolean flag) {
    	outputMethod = flag;
    }

    public synchronized void setOutputThread(boolean flag) {
    	outputThread = flag;
    }

    public synchronized void setOutputMemory(boolean flag) {
    	outputMemory = flag;
    }

    public synchronized void setOutputStackTrace(boolean flag) {
    	outputStackTrace = flag;
    }

	/**
	 * Values outside NEVER to YEAR are ignored; a new period takes effect on the next entry
	 * written.
	 */
	public synchronized void setLogfileInterval(final int interval) {
		if(interval < NEVER || interval > YEAR) {
			return;
		}

		logfileInterval = interval;
	}
	
    public synchronized void setOutputStream(final OutputStream outstream) {
    	outputStream = outstream;
    }
    
    /**
     * Values outside 0 to 255 are ignored; lowering the level also drops queued entries above it,
     * because writeEntry checks again.
     */
    public synchronized void setLogLevel(final int loglevel) {
    	if(loglevel < QUIET || loglevel > DEBUG) {
    		return;
    	}

    	logLevel = loglevel;
    }
    
	/**
	 * Opens a file stamped with the current time and only then closes the old one, so if opening
	 * throws, the old file and both names stay in use. Unlike the constructor it creates no
	 * missing directories. writeEntry calls it for rotation while already holding the monitor,
	 * which Java locks allow to be re-entered.
	 */
	public synchronized void setFileName(final String name) throws IOException {
		if(name == null) {
			throw new NullPointerException();
		}

		lastOutput = new Date();
		
		String file = name;
		int i = file.lastIndexOf('.');
		if(i < 0) {
			i = file.length();
			file = new StringBuffer(file).append(".log").toString();
		}
		synchronized(dfFile) {
			file = new StringBuffer(file.substring(0, i)).append("_").append(dfFile.format(lastOutput)).append(file.substring(i, file.length())).toString();
		}
		
		PrintWriter newLogFile = new PrintWriter(new BufferedWriter(new FileWriter(file)), true);
		fileName = name;
		logFileName = file;
		if(logFile != null) {
			logFile.close();
		}
		logFile = newLogFile;
	}

	/**
	 * Logs under an explicit class name string, with no throwable.
	 */
	public void trace_(final int logLevel, final String classname,
			               final String method, final String msg) {
		trace_(logLevel, classname, method, msg, null);
	}

	/**
	 * The level is tested before the entry is built, so a suppressed call takes no snapshot of
	 * time, memory or thread.
	 */
	public void trace_(final int logLevel, final String classname,
                      final String method, final String msg, 
                      final Throwable exc) {
		if(logLevel > this.logLevel) {
			return;
		}
		if(pipeDisabled) {
			writeEntry(new LogObject(logLevel, classname, method, msg, exc));
		} else {
			pipe.add(new LogObject(logLevel, classname, method, msg, exc));
		}
	}
	
	public void trace(final int logLevel, final Object obj, 
			final String method, final String msg) {
		trace(logLevel, obj, method, msg, null);
	}
	
	/**
	 * Prints the runtime class name of obj, so a subclass instance logs under the subclass; a null
	 * obj leaves the class out.
	 */
	public void trace(final int logLevel, final Object obj, 
                      final String method, final String msg, 
                      final Throwable exc) {
		if(logLevel > this.logLevel) {
			return;
		}
		if(pipeDisabled) {
			writeEntry(new LogObject(logLevel, (obj != null ? obj.getClass().getName() : null), method, msg, exc));
		} else {
			pipe.add(new LogObject(logLevel, (obj != null ? obj.getClass().getName() : null), method, msg, exc));
		}
	}
	
	/**
	 * Writes one entry to the stream and the file under the writer's monitor, first starting a new
	 * file if the entry falls in a new period.
	 */
	private void writeEntry(final LogObject logObject) {
		// Checked again because the level may have been lowered while the entry waited in the
		// pipe.
		if(logObject.getLevel() > logLevel) {
			return;
		}

		synchronized(this) {
			if(logFile == null && outputStream == null) {
				return;
			}
			
			if(logFile != null) {
				// Each case reads its field from lastOutput, then from the entry's date, and
				// reopens the file when they differ; with DAY, an entry on the 5th following one
				// on the 4th starts a new file.
				calendar.setTime(lastOutput);
				try {
					switch(logfileInterval) {
					case YEAR: {
						final int year1 = calendar.get(Calendar.YEAR);
						calendar.setTime(logObject.getOutputDate());
						final int year2 = calendar.get(Calendar.YEAR);
						if(year1 != year2) {
							setFileName(fileName);
						}
						break;
					}
					case MONTH: {
						final int month1 = calendar.get(Calendar.MONTH);
						calendar.setTime(logObject.getOutputDate());
						final int month2 = calendar.get(Calendar.MONTH);
						if(month1 != month2) {
							setFileName(fileName);
						}
						break;
					}
					case WEEK: {
						final int week1 = calendar.get(Calendar.WEEK_OF_YEAR);
						calendar.setTime(logObject.getOutputDate());
						final int week2 = calendar.get(Calendar.WEEK_OF_YEAR);
						if(week1 != week2) {
							setFileName(fileName);
						}
						break;
					}
					case DAY: {
						final int day1 = calendar.get(Calendar.DAY_OF_MONTH);
						calendar.setTime(logObject.getOutputDate());
						final int day2 = calendar.get(Calendar.DAY_OF_MONTH);
						if(day1 != day2) {
							setFileName(fileName);
						}
						break;
					}
					default:
						break;
					}
				} catch(IOException ioe) {
					// A failed reopen is reported on standard error, and writing continues to the
					// current file.
					System.err.println(new StringBuffer("Couldn't create new log file!\n").append(ioe.getMessage()).toString());
				}
			}
			
			// Set after rotation because setFileName resets lastOutput to the current time; this
			// way the next comparison uses the entry's own time.
			lastOutput = logObject.getOutputDate();

			String strout = logObject.toString();
			if(outputStream != null) {
				try {
					// Bytes use the platform's default charset; stream write errors are ignored so
					// the file still gets the entry.
					outputStream.write(strout.getBytes());
					outputStream.write('\n');
				} catch(IOException ioe) { }
			}
			
			if(logFile != null) {
				// Each line goes through println, so the file gets the platform line separator and
				// empty lines are dropped.
				StringTokenizer st = new StringTokenizer(strout, "\n");
				while(st.hasMoreTokens()) {
					logFile.println(st.nextToken());
				}
			}
		}
	}
}
