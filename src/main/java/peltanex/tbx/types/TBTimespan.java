/*
 * Holds a time span as a qualifier plus up to seven int fields, kept in the inherited qual and val
 * state, and renders it as text. The array constructor fills both before it calls
 * calculateQualFields, and getString later uses the inherited low and high field bounds to print
 * fields in order.
 */
package peltanex.tbx.types;

import java.sql.SQLException;

import peltanex.tbx.TBException;
import peltanex.tbx.types.helpers.TBTimeman;

public class TBTimespan extends TBTimeman {
    private final String DATESEPARATOR = "-";
    private final String TIMESEPARATOR = ":";
    private final String MILLISECSEPARATOR = ".";
    private final String DATETIMESEPARATOR = " ";

    public TBTimespan() {}

    public TBTimespan(int qual, int[] val) throws SQLException {
        this.qual = qual;
        // getVal copies seven slots, so an input longer than seven is rejected with error 21005.
        if (val.length > 7) {
            throw new TBException(21005);
        }
        initValArray();
        for (int i = 0; i < val.length; i++) {
            this.val[i] = val[i] & 0xFFFFFFFF;
        }
        this.calculateQualFields();
    }

    public int getQual() {
        return qual;
    }

    public int[] getVal() {
        // Always returns a new seven-element array, so callers cannot change the stored fields
        // through it.
        int[] ret = new int[7];
        for (int i = 0; i < 7; i++) {
            ret[i] = (int) (val[i] & 0xFFFFFFFF);
        }
        return ret;
    }

    @Override
    public String getString() throws SQLException {
        if (isNull())
            return null;
        String retVal = "";
        int i, lf, hf;
        String sep = null;
        lf = getLowField();
        hf = getHighField();
        // A negative sign adds a leading '-'.
        if (getSign() == MINUSS) {
            retVal += "-";
        }
        // Fields print from high to low, and no separator follows the lowest one; with hours down
        // to seconds this gives hour:minute:second.
        for (i = hf; i >= lf; i--) {
            retVal = retVal + getField(i);
            if (i > lf) {
                // separator that follows field i
                switch (i) {
                case TB__SS:
                    sep = MILLISECSEPARATOR;
                    break;
                case TB__MI:
                case TB__HH:
                    sep = TIMESEPARATOR;
                    break;
                case TB__DD:
                    sep = DATETIMESEPARATOR;
                    break;
                case TB__MO:
                case TB__YY:
                    sep = DATESEPARATOR;
                    break;
                default:
                    sep = "";
                    break;
                }
                retVal += sep;
            }
        }
        return retVal;
    }

    @Override
    public int getTBType() {
        return 9;
    }
}
