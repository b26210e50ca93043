/*
 * Hands out the lowest free index from a list of Boolean in-use flags and grows the list by one
 * when no slot is free. A non-negative maximum caps the list, and freeing an uncapped slot also
 * trims spare capacity.
 */
package peltanex.tbx.java;

import java.sql.SQLException;
import java.util.Vector;

import peltanex.tbx.TBException;

public class TBIdVector extends Vector {
	private int mMaxId;
	private int mMaxErrorCode;
	public TBIdVector(int aMaxId, int aMaxErrorCode) {
		super(0, 1);
		mMaxId = aMaxId;
		mMaxErrorCode = aMaxErrorCode;
	}

	public synchronized int getId() throws SQLException {
		Boolean b;
		int aCurrentSize = size();
		for (int i = 0; i < aCurrentSize ; i++) {
			b = (Boolean)elementAt(i);
			if (b == false) {
				setElementAt(new Boolean(true), i);
				return i;
			}
		}
		// Example: with a maximum of 20 and slots 0 to 19 all taken, the next request throws
		// instead of returning 20.
		if (mMaxId >= 0 && aCurrentSize == mMaxId) {
			throw new TBException(mMaxErrorCode);
		}
		addElement(new Boolean(true));
		return size() - 1;
	}

	public synchronized boolean freeId(int id) {
		if (id >= 0 && id < size()) {
			setElementAt(new Boolean(false), id);
			if (mMaxId < 0) {
				trimToSize();
			}
			return true;
		} else {
			return false;
		}
	}
}
