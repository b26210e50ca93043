package de.selnotec.swing.table;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * <p>
 * Extended table model.<br>
 * This table model supports markings, grouping of rows with the same value in
 * one column and a title-marking for rows. The marking, format and title
 * methods are abstract and have to be implemented in a subclass to define
 * table colors in default table renderers as e.g.
 * {@link de.selnotec.swing.table.ColorTableCellRenderer ColorTableCellRenderer}.
 * </p>
 * 
 */
public abstract class ExtendedTableModel extends AbstractTableModel {

    /**
     * Private class which defines a table row.
     */
    private class RowData {
        /**
         * True for the first row of a group; on other rows the group column and hidden columns are
         * blanked.
         */
        public boolean isStart = false;

        /**
         * Stripe parity of the whole group, flipped once per group rather than per row.
         */
        public boolean isOdd = false;

        RowData() {
        }

    }

    /**
     * Private Listener which checks if table model changed and to have to
     * prepare group by.
     */
    private class TMListener implements TableModelListener {
        TMListener() {
        }

        /**
         * Any model change rebuilds the whole grouping, reading the group column of every row.
         */
        public void tableChanged(TableModelEvent e) {
            rebuildGroupBy();
        }
    }

    /**
     * No special marking.
     */
    public final static int NONE = 0;

    /**
     * Used for total-marking.
     */
    public final static int TOTAL = 1;

    /**
     * Used for subtotal-marking.
     */
    public final static int SUBTOTAL = 2;

    /**
     * Used for inverse-marking.
     */
    public final static int INVERSE = 3;

    /**
     * Used to define read only cells.
     */
    public final static int READONLY = 4;

    /**
     * Used for dependend-marking.
     */
    public final static int DEPENDENT = 5;

    /**
     * Used for incorrect markings (e.g. wrong input).
     */
    public final static int INCORRECT = 6;

    /**
     * Used for header markings.
     */
    public final static int HEADER = 7;

    /**
     * Used for numbering markings (e.g. position numbers).
     */
    public final static int NUMBERING = 8;

    /**
     * Used for reduction markings.
     */
    public final static int REDUCTION = 9;

    /**
     * Used for odd marking.
     */
    public final static int ODD = 10;

    /**
     * Used for even marking.
     */
    public final static int EVEN = 11;

    /**
     * Used for active rows e.g. selected in menus.
     */
    public final static int ACTIVE = 12;

    /**
     * Count of existing markings.
     */
    public final static int MARKING_COUNT = 13;

    /**
     * Decimal format.
     */
    public final static int DECIMAL = 1;
    /**
     * Currency format.
     */
    public final static int CURRENCY = 2;
    /**
     * Percent format.
     */
    public final static int PERCENT = 3;

    /**
     * long date format.
     */
    public final static int LONG = 1;
    /**
     * full date format.
     */
    public final static int FULL = 2;
    /**
     * medium date format.
     */
    public final static int MEDIUM = 3;
    /**
     * short date format.
     */
    public final static int SHORT = 4;
    /**
     * MonthYear date format.
     */
    public final static int MONTH_YEAR = 5;
    /**
     * week number format.
     */
    public final static int WEEK = 6;
    /**
     * long time format.
     */
    public final static int TIME_LONG = 7;
    /**
     * short time format.
     */
    public final static int TIME_SHORT = 8;

    /**
     * Negative means no grouping; every grouped code path checks groupColumn >= 0.
     */
    private int groupColumn = -1;

    /**
     * Columns blanked together with the group column on rows that continue a group; the first row
     * of each group still shows them.
     */
    private int[] notShowingColumns = new int[0];

    /**
     * Row index to RowData; filled only while grouping is active.
     */
    private Map rowsMap = new HashMap();

    private Set columnsSet = new HashSet();

    /**
     * Row index to the int[] of all rows in its group; every row of a group maps to the same array
     * instance.
     */
    private Map rowgroupsMap = new HashMap();

    /**
     * Constructor which adds a listener to the model which automatically checks
     * if table-model changed and if this affects to group-by-columns
     */
    public ExtendedTableModel() {
        // Registered through super so the grouping follows every table event the subclass fires.
        super.addTableModelListener(new TMListener());
    }

    /**
     * Returns the marking for a specific cell (<code>NONE</code> if no
     * marking is used).
     * 
     * @param rowIndex
     *                index of row the marking is wanted for
     * @param columnIndex
     *                index of column the marking is wanted for
     * @return marking of given row and column
     */
    public abstract int getMarking(int rowIndex, int columnIndex);

    /**
     * Defines decimal format for a specific cell.
     * 
     * @param rowIndex
     *                index of row the marking is wanted for
     * @param columnIndex
     *                index of column the marking is wanted for
     * @return decimal format for this position
     */
    public abstract int getDecimalFormatAt(int rowIndex, int columnIndex);

    /**
     * Defines date format for a specific cell.
     * 
     * @param rowIndex
     *                index of row the marking is wanted for
     * @param columnIndex
     *                index of column the marking is wanted for
     * @return date format for this position
     */
    public abstract int getDateFormatAt(int rowIndex, int columnIndex);

    /**
     * Checks, if a given row is to mark as title.
     * 
     * @param rowIndex
     *                index of row to check
     * @return <code>true</code> if row is a title
     */
    public abstract boolean isTitleAt(int rowIndex);

    /**
     * Returns the title for a specific row.
     * This method should return a title if <code>isTitleAt(rowIndex)</code> is
     * <code>true</code>.
     * 
     * @param rowIndex
     *                index of row the marking is wanted for
     * @return title of row or <code>null</code> if row isn't a title
     */
    public abstract String getTitleAt(int rowIndex);

    /**
     * Checks, if group by is activated with
     * {@link #setGroupByColumns setGroupByColumns}.
     * 
     * @return <code>true</code> if group by is activated
     */
    public boolean isGrouped() {
        if (groupColumn >= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the value of a specific table cell. Overwrites the abstract
     * method <code>AbstractTableModel.getValueAt</code>. Values are same like
     * for the abstract method, except in a case of the grouping.<br>
     * This method checks, if a group by is active and eventually makes some
     * modifications.
     * 
     * @see #getValue
     * @see #setGroupByColumns
     * @param row
     *                index of row the value is wanted for
     * @param column
     *                index of column the value is wanted for
     * @return value of the table cell, <code>null</code> for group by
     *         columns
     */
    public final Object getValueAt(int row, int column) {
        // Grouping only blanks values; rows not yet in rowsMap, e.g. added without an event, show
        // their raw values.
        Object val = getValue(row, column);
        if (groupColumn >= 0) {
            RowData data = (RowData) rowsMap.get(new Integer(row));
            if ((data != null) && (!data.isStart)) {
                if ((column == groupColumn)
                        || (columnsSet.contains(new Integer(column)))) {
                    val = null;
                }
            }
        }
        return val;
    }

    /**
     * Returns the value of a specific table cell. Same as
     * <code>AbstractTableModel.getValueAt</code>. This method has to be
     * overwritten if the model is used (instead of <code>getValueAt</code>).
     * 
     * @see #getValueAt
     * @param row
     *                index of row the value is wanted for
     * @param column
     *                index of column the value is wanted for
     * @return value of the table cell
     */
    public abstract Object getValue(int row, int column);

    /**
     * Checks if a row is odd.<br>
     * Default model has normal-use for default implementation i.e. even rows
     * are even numbers and odd rows are odd numbers. E.g. a default renderer
     * uses different coloring for even and odd rows, so this method might be
     * used to find out if a row is an odd row. If group by is active, this row
     * is odd / even due to the group by operation.
     * 
     * @param row
     *                index of row to check
     * @return <code>true</code> (default implementation) if row is odd
     */
    public boolean isOdd(int row) {
        // Ungrouped, parity follows the index. Grouped, values A, A, B, B, B, C in the group
        // column give false, false, true, true, true, false, so a group is striped as one block.
        boolean b = ((row % 2) != 0);
        if (groupColumn >= 0) {
            RowData data = (RowData) rowsMap.get(new Integer(row));
            if (data != null) {
                b = data.isOdd;
            }
        }
        return b;
    }

    /**
     * Performs grouping. This method is called whenever the table model
     * changes.
     */
    private void rebuildGroupBy() {
        // Cleared first so turning grouping off leaves no stale entries behind.
        rowsMap.clear();
        columnsSet.clear();
        rowgroupsMap.clear();
        if (groupColumn < 0) {
            return;
        }
        for (int i = 0; i < notShowingColumns.length; i++) {
            columnsSet.add(new Integer(notShowingColumns[i]));
        }
        boolean odd = false;
        Object lastValue = null;
        List rowgroup = new LinkedList();
        for (int i = 0; i < getRowCount(); i++) {
            Object val = getValue(i, groupColumn);
            RowData data = new RowData();
            // Row 0 always starts the first group, with parity false.
            if (i == 0) {
                data.isStart = true;
            } else {
                // A null after null continues the group; a value after null, or null after a
                // value, starts a new one.
                if (lastValue == null) {
                    if (val == null) {
                        data.isStart = false;
                    } else {
                        data.isStart = true;
                        odd = !odd;
                    }
                } else {
                    // Compared with equals and only against the row above, so equal values
                    // separated by another value form separate groups.
                    data.isStart = !lastValue.equals(val);
                    if (data.isStart) {
                        odd = !odd;
                    }
                }
            }
            data.isOdd = odd;
            lastValue = val;
            if (data.isStart) {
                // The finished group is flushed before the current row joins the new one; at row 0
                // the list is still empty.
                fillRowGroups(rowgroup);
            }
            rowgroup.add(new Integer(i));
            rowsMap.put(new Integer(i), data);
        }
        // Flushes the last group.
        fillRowGroups(rowgroup);
    }

    /**
     * creates map of rowgroups.
     * 
     * @param rowgroup
     *                list of row indexes which are in the same group
     */
    private void fillRowGroups(List rowgroup) {
        // An empty list is a no-op; the list is cleared after use so rebuildGroupBy can reuse it.
        if (rowgroup.size() > 0) {
            int[] rows = new int[rowgroup.size()];
            for (int x = 0; x < rows.length; x++) {
                rows[x] = ((Integer) rowgroup.get(x)).intValue();
            }
            Iterator it = rowgroup.iterator();
            while (it.hasNext()) {
                rowgroupsMap.put(it.next(), rows);
            }
            rowgroup.clear();
        }
    }

    /**
     * Activates group by on the table model. This method rebuilds the
     * grouping of the model.<br>
     * With enabled group by all input on the given column are equal (in fact
     * they are empty) to row before, so this column should be located more on
     * the left side for data input.
     * 
     * @param groupColumn
     *                column for group by, only one value allowed
     * @param notshowcolumns
     *                list of column indexes which are never to show
     */
    public void setGroupByColumns(int groupColumn, int[] notshowcolumns) {
        // A negative groupColumn disables grouping and the rebuild only clears the maps. The array
        // is kept by reference, so later changes to it take effect at the next rebuild.
        this.groupColumn = groupColumn;
        this.notShowingColumns = notshowcolumns;
        if (notShowingColumns == null) {
            notShowingColumns = new int[0];
        }
        rebuildGroupBy();
    }

    /**
     * Returns row-indexes which are in one group. Normally this array should
     * only contain the row given in parameter, but with the group by option
     * it might contain more than one row (all of them which are
     * in a one block).
     * 
     * @param row
     *                row to check for
     * @return all row belonging to this group i.e. this row + possible rows
     *         below with <code>null</code> value in group-by-column
     */
    public int[] getSelectionIndices(int row) {
        // Grouped rows return the shared array from rowgroupsMap, so callers must not modify it;
        // ungrouped or unknown rows get a new single-element array.
        int[] ret = null;
        if (groupColumn >= 0) {
            ret = (int[]) rowgroupsMap.get(new Integer(row));
        }
        if (ret == null) {
            ret = new int[] { row };
        }
        return ret;
    }

}
