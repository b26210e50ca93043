package peltanex.tbx.java.stypes;

import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;

/**
 * A value of the wire protocol. The log string shows it in request logs, e.g. "I4(1)".
 */
public interface TBType extends TBStreamInterface {

	public abstract String getLogString(TBXJavaConnection con);
}
