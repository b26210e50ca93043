/*
 * Keeps one static identity record that init fills with a host address and application id and that
 * assignApId copies into other records. getNextTaLn hands out sequence numbers under the shared
 * semaphore, and updateMtaLn stores the next one in the record.
 */
package peltanex.tbx.java;

import peltanex.tbx.java.stypes.TBTypeMt;

public class GlobMtaId {
	private static TBTypeMt globMtaId = new TBTypeMt();

	private static Object semaphore = new Object();

	private static int ta_ln = 0;

	public static boolean isInitialized() {
		return globMtaId.getTaApIdent().getApId() != 0;
	}

	public static void assignApId(TBTypeMt mtaId) {
		mtaId.setApId(globMtaId.getApId());
		mtaId.setHostAddr(globMtaId.getHostAddr());
	}

	public static TBTypeMt getGlobMtaId() {
		return globMtaId;
	}

	public static Object getSemaphore() {
		return semaphore;
	}

	public static void init(byte[] hostAddr, int apId) {
		globMtaId.setHostAddr(hostAddr);
		globMtaId.setApId(apId);

	}

	public static int getNextTaLn() {
		synchronized (semaphore) {
			// Counts 1 up to 2,000,000,000, then returns 0 and starts again.
			if (ta_ln < Integer.MAX_VALUE - 147483647) {
				ta_ln++;
			} else {
				ta_ln = 0;
			}
			return ta_ln;
		}
	}

	public static void updateMtaLn() {
		synchronized (semaphore) {
			globMtaId.setMtaLn(getNextTaLn());
		}
	}
}
