package de.selnotec.io;

/**
 * What LogWriter and SimpleLogWriter share: levels and trace methods. An entry is written when its
 * level is numerically at or below the writer's level.
 */
public interface LogWriterInterface {
	int DEBUG   = 255;
	int INFO    = 191;
	int WARNING = 127;
	int ERROR   = 63;
	int QUIET   = 0;

	void trace(int level, Object obj, String method, String msg);
	void trace(int level, Object obj, String method, String msg, Throwable t);
	void trace_(int level, String className, String method, String msg);
	void trace_(int level, String className, String method, String msg, Throwable t);
	int getLogLevel();
	void setLogLevel(int level);
}
