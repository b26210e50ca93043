package de.selnotec.swing.table;

import de.selnotec.util.NormalizedDate;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.event.TableModelListener;

/**
 * <p>
 * Tabellenmodell das wie sein Grundmodell jedoch mit CSV Export bzw. String
 * Verarbeitung der Daten.
 * </p>
 *
 */
public class CSVTableModel
    extends ExtendedTableModel
{
    /**
     * CSV Spaltenseparator.
     */
    private static final String SEPARATOR = ";"; //$NON-NLS-1$

    /**
     * Basis- tabellenmodell.
     */
    private ExtendedTableModel tableModel;

    /**
     * Datumsformat für kurzes Datum.
     *
     * @see #getValue
     */
    private DateFormat dateFormatShort;
    /**
     * Datumsformat für mittleres Datum.
     *
     * @see #getValue
     */
    private DateFormat dateFormatMedium;
    /**
     * Datumsformat für langes Datum.
     *
     * @see #getValue
     */
    private DateFormat dateFormatLong;
    /**
     * Datumsformat für volles Datum.
     *
     * @see #getValue
     */
    private DateFormat dateFormatFull;
    /**
     * Datums- und Zeitformat.
     *
     * @see #getValue
     */
    private DateFormat dateTimeFormat;

    /**
     * Nummernformat.
     *
     * @see #getValue
     */
    private NumberFormat numberFormat;

    /**
     * Zur Erzeugung der CSV- Files zu verwendender
     * Spaltenseparatorstring.
     *
     * @see #encodeString
     */
    private String separator;


    public CSVTableModel(ExtendedTableModel model) { this(model, Locale.getDefault()); }

    public CSVTableModel(ExtendedTableModel model, Locale loc) { this(model, loc, SEPARATOR); }

    public CSVTableModel(ExtendedTableModel model, String separator)
    {
        this(model, Locale.getDefault(), separator);
    }

    /**
     * The date-time format used for Calendar values takes the default locale, not loc.
     */
    public CSVTableModel(ExtendedTableModel model, Locale loc, String separator)
    {
        dateTimeFormat = DateFormat.getDateTimeInstance();
        if(model == null || loc == null)
            throw new NullPointerException();
        this.separator = separator;
        // A null or empty separator falls back to ";". An empty one would match every string in
        // encodeString and quote every value.
        if(separator == null || separator.length() <= 0)
            this.separator = SEPARATOR;
        tableModel = model;
        dateFormatShort = DateFormat.getDateInstance(DateFormat.SHORT, loc);
        dateFormatMedium = DateFormat.getDateInstance(DateFormat.MEDIUM, loc);
        dateFormatLong = DateFormat.getDateInstance(DateFormat.LONG, loc);
        dateFormatFull = DateFormat.getDateInstance(DateFormat.FULL, loc);

        numberFormat = NumberFormat.getNumberInstance(loc);
    }


    /**
     * @see de.selnotec.swing.table.ExtendedTableModel#getMarking
     */
    public int getMarking(int row, int column) { return 0; }

    /**
     * @see de.selnotec.swing.table.ExtendedTableModel#getDecimalFormatAt
     */
    public int getDecimalFormatAt(int row, int column) { return -1; }

    /**
     * @see de.selnotec.swing.table.ExtendedTableModel#getDateFormatAt
     */
    public int getDateFormatAt(int row, int column) { return -1; }

    /**
     * Gibt an ob die Zeile als Trenn- überschrift angesehen werden soll (immer
     * <code>false</code>).
     *
     *
     * @param row
     *            die Zeile
     *
     * @return Flag ob eine Überschrift vorliegt.
     *
     * @see TableTitleSpaner#isTitleAt
     */
    public boolean isTitleAt(int row) { return false; }

    /**
     * Zu einer Trennerzeile zugehöriger String (immer <code>null</code>).
     *
     * @param row
     *            die Zeile
     *
     * @return der String für die Zeile (oder <code>null</code>).
     *
     * @see TableTitleSpaner#getTitleAt
     */
    public String getTitleAt(int row) { return null; }

    public void addTableModelListener(TableModelListener l) { tableModel.addTableModelListener(l); }

    /**
     * All columns report String, because getValue never returns anything other than a String.
     */
    public Class getColumnClass(int columnIndex) { return String.class; }

    public int getColumnCount() { return tableModel.getColumnCount(); }

    public String getColumnName(int columnIndex)
    {
        String name = tableModel.getColumnName(columnIndex);
        // Header names are quoted by the same rule as cell values. A null name stays null.
        name = encodeString(name);
        return name;
    }

    public int getRowCount() { return tableModel.getRowCount(); }

    /**
     * Wert bestimmen für Zelle mit angegebenen Zeilen- und Spalten- index. Alle
     * Werte werden als String- Objekte zurückgeliefert, wobei diese den
     * aktuellen Daten bzw. Formaten entsprechen.
     *
     * @param row
     *            der Zeilenindex
     * @param col
     *            der Spaltenindex
     *
     * @return der Wert des Eintrags an der angegebenen Indexposition
     *
     * @see javax.swing.table.TableModel#getValueAt
     */
    public Object getValue(int row, int col)
    {
        String text;
        // Cells are read from the base model at the same row and column, with no mapping.
        Object value = tableModel.getValueAt(row, col);
        if(value != null)
        {
            if(value instanceof String)
                text = value.toString();
            else if(value instanceof BigDecimal)
                text = numberFormat.format(value);
            else if(value instanceof Number)
                text = numberFormat.format(value);
            else if(value instanceof Date || value instanceof NormalizedDate)
            {
                if(value instanceof NormalizedDate)
                    value = ((NormalizedDate)value).getDate();
                // The date style is asked of the base model, because this model's own
                // getDateFormatAt always returns -1. Code 1 selects the long format, 2 full and 4
                // short. Any other code, including -1, selects medium.
                switch(tableModel.getDateFormatAt(row, col))
                {
                case LONG:
                    text = dateFormatLong.format(value);
                    break;
                case FULL:
                    text = dateFormatFull.format(value);
                    break;
                case SHORT:
                    text = dateFormatShort.format(value);
                    break;
                default:
                    text = dateFormatMedium.format(value);
                    break;
                }
            }
            else if(value instanceof Calendar)
            {
                if(value instanceof Calendar)
                    value = ((Calendar)value).getTime();
                // Calendar values are printed with both date and time. Date and NormalizedDate
                // values are printed as a date only.
                text = dateTimeFormat.format(value);
            }
            else if(value instanceof Boolean)
                text = ((Boolean)value).booleanValue() ? "1" : "0"; //$NON-NLS-1$ //$NON-NLS-2$
            else
                text = value.toString();
        }
        else
            text = ""; //$NON-NLS-1$
        // A null cell becomes "", so the CSV never contains the text "null".
        return encodeString(text);
    }

    /**
     * Modifiziert einen String, welcher in der kompletten Umgebung von
     * Anführungszeichen enclosed wird, falls er einen CSV- Spaltenseparatior
     * oder ein Anführungszeichen enthält; enthaltene Anführungszeichen werden verdoppelt.
     *
     * @param s
     *            der zu modifizierende String
     *
     * @return der modifizierte String (oder <code>null</code>)
     */
    private String encodeString(String s)
    {
        // Null passes through unchanged; this only arises for column names.
        if(s == null)
            return s;
        // Only a value that contains the separator or a double quote is quoted, with embedded
        // double quotes doubled. For example, with separator "," and
        // a German locale, 1.5 formats as "1,5" and is written as "\"1,5\"".
        if(s.indexOf(separator) >= 0 || s.indexOf('"') >= 0)
            s = new StringBuffer("\"").append(s.replace("\"", "\"\"")).append("\"").toString(); //$NON-NLS-2$ //$NON-NLS-1$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        return s;
    }

    public boolean isCellEditable(int row, int col) { return false; }

    public void removeTableModelListener(TableModelListener l) { tableModel.removeTableModelListener(l); }

    /**
     * Wert für eine Tabellenzelle setzen.
     *
     * @param val
     *            Wert des Eintrags, welcher an der angegebenen Indexposition gesetzt
     *            werden soll.
     * @param row
     *            der Zeilenindex
     * @param col
     *            der Spaltenindex
     *
     * @see javax.swing.table.TableModel#setValueAt
     */
    public void setValueAt(Object val, int row, int col) { tableModel.setValueAt(val, row, col); }

    /**
     * Schreiben der Daten ins CSV- Format über einen OutputStream
     *
     * @param out
     *            der Ausgabestrom
     *
     * @exception java.io.IOException
     *                Fehler beim schreiben der Daten
     */
    public void writeCsv(OutputStream out)
        throws IOException
    {
        // OutputStreamWriter encodes with the platform default charset.
        writeCsv(new OutputStreamWriter(out));
    }

    /**
     * Schreiben der Daten ins CSV- Format über einen Writer.
     *
     * @param out
     *            der Ausgabestrom
     *
     * @exception java.io.IOException
     *                Fehler beim schreiben der Daten
     */
    public void writeCsv(Writer out)
        throws IOException
    {
        // PrintWriter does not throw IOException from print or println. Write errors are only
        // reported through checkError.
        writeCsv(new PrintWriter(out));
    }

    /**
     * Schreiben der Daten ins CSV- Format über einen PrintWriter.
     *
     * @param w
     *            der Writer
     *
     * @exception java.io.IOException
     *                Fehler beim schreiben der Daten
     */
    private void writeCsv(PrintWriter w)
        throws IOException
    {
        int cc = getColumnCount();
        for(int i = 0; i < cc; ++i)
        {
            w.print(getColumnName(i));
            // The separator goes only between columns, never after the last one.
            if(i < cc - 1)
                w.print(separator);
        }

        // println ends each record with the platform line separator.
        w.println();

        int rc = getRowCount();
        for(int i = 0; i < rc; ++i)
        {
            for(int j = 0; j < cc; ++j)
            {
                Object val = getValueAt(i, j);
                // Line breaks are replaced so each record stays on one line. Quoting has already
                // been decided by this point. Header names are not treated this way.
                if(val != null && val.getClass() == String.class)
                    val = ((String)val).replace('\n', ' ');
                w.print(val);
                if(j < cc - 1)
                    w.print(separator);
            }
            w.println();
        }

        // The writer is flushed but not closed, because the buffering wrappers would otherwise
        // hold back output. The stream is still owned by the caller.
        w.flush();
        if(w.checkError())
            throw new IOException("Error writing CSV data"); //$NON-NLS-1$
    }
}
