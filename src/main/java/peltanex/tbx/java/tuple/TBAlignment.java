package peltanex.tbx.java.tuple;

/**
 * Alignment of a column's data in a data tuple, by PeltaNex type code.
 */
public class TBAlignment {

	/**
	 * Returns the byte boundary the data of the given type starts on; always at least 1.
	 */
	public static int getRequiredAlignment(int tbType) {
		switch (tbType) {
		case 2:  // double
		case 7:  // float
			return 8;
		case 1:  // integer
		case 8:  // datetime
		case 9:  // timespan
		case 12: // binchar
		case 14: // bits
			return 4;
		case 6:  // smallint
			return 2;
		default:
			return 1;
		}
	}
}
