package de.selnotec.swing.table;

import javax.swing.event.TableModelListener;

/**
 * <p>
 * Zeilenauschnitt mit einer Modelldarstellung für die die Zeilen betreffenden
 * a-priori informationen.<br>
 * Darstellungsobjekt für einen Ausschnitt von Zeilen, welcher durch ein
 * <code>int</code>-Array definiert wird.
 * </p>
 */
public class ArrayTableModel
    extends ExtendedTableModel
{
    /**
     * Basistabellenmodell.
     */
    protected ExtendedTableModel model;
    /**
     * Array der Indizes der Zeilen der Daten der eine Zeile des Tabellen- modells
     * darstellen soll.
     */
    protected int rows[];


    /**
     * Rows is kept by reference, not copied, so later changes to the caller's array show up in
     * this view. Each entry is a row index of the base model, and an index may appear more than
     * once.
     */
    public ArrayTableModel(ExtendedTableModel model, int[] rows)
    {
        // Both arguments are required; failing here avoids a NullPointerException at the first
        // cell access.
        if(model == null || rows == null)
            throw new NullPointerException();
        this.model = model;
        this.rows = rows;
    }


    /**
     * Listeners are registered on the base model, so the row indices in the events they receive
     * are base-model rows, not rows of this view.
     */
    public void addTableModelListener(TableModelListener l) { model.addTableModelListener(l); }

    public Class getColumnClass(int columnIndex) { return model.getColumnClass(columnIndex); }

    public int getColumnCount() { return model.getColumnCount(); }

    public String getColumnName(int columnIndex) { return model.getColumnName(columnIndex); }

    /**
     * The row count is the array length, so an empty array gives an empty table.
     */
    public int getRowCount() { return rows.length; }

    /**
     * Wert bestimmen für Zelle mit angegebenen Zeilen- und Spalten- index.
     *
     * @param rowIndex
     *            der Zeilenindex
     * @param columnIndex
     *            der Spaltenindex
     *
     * @return der Wert des Eintrags an der angegebenen Indexposition
     *
     * @see javax.swing.table.TableModel#getValueAt
     */
    public Object getValue(int rowIndex, int columnIndex)
    {
        // With rows = {4, 0, 4}, view row 1 reads base row 0, and view rows 0 and 2 both read base
        // row 4. An index outside rows throws ArrayIndexOutOfBoundsException.
        return model.getValueAt(rows[rowIndex], columnIndex);
    }

    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        // Every per-row call maps the row through rows first, so editability and writes always act
        // on the base row.
        return model.isCellEditable(rows[rowIndex], columnIndex);
    }

    public void removeTableModelListener(TableModelListener l) { model.removeTableModelListener(l); }

    /**
     *
     * @param aValue
     *            Wert des Eintrags, welcher an der angegebenen Indexposition gesetzt
     *            werden soll.
     * @param rowIndex
     *            der Zeilenindex
     * @param columnIndex
     *            der Spaltenindex
     *
     * @see javax.swing.table.TableModel#setValueAt
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) { model.setValueAt(aValue, rows[rowIndex], columnIndex); }

    /**
     * @see de.selnotec.swing.table.ExtendedTableModel#getMarking
     */
    public int getMarking(int row, int column) { return model.getMarking(rows[row], column); }

    /**
     * @see de.selnotec.swing.table.ExtendedTableModel#getDecimalFormatAt
     */
    public int getDecimalFormatAt(int row, int column) { return model.getDecimalFormatAt(rows[row], column); }

    /**
     * @see de.selnotec.swing.table.ExtendedTableModel#getDateFormatAt
     */
    public int getDateFormatAt(int row, int column) { return model.getDateFormatAt(rows[row], column); }

    /**
     * Gibt an ob die Zeile als Trenn- überschrift angesehen werden soll.
     *
     * @param row die Zeile
     *
     * @return Flag ob eine Überschrift vorliegt.
     */
    public boolean isTitleAt(int row) { return model.isTitleAt(rows[row]); }

    /**
     * Zu einer Trennerzeile zugehöriger String.
     *
     * @param row die Zeile
     *
     * @return der String für die Zeile (oder <code>null</code>).
     */
    public String getTitleAt(int row) { return model.getTitleAt(rows[row]); }
}
