package de.selnotec.swing;

import de.selnotec.swing.table.ExtendedTableModel;
import de.selnotec.swing.text.FormattedDocument;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * A <code>FormattedTableCellEditor</code> is an
 * <code>TableCellEditor</code> overwriting the <code>FormattedTextField</code>
 * component for use in a <code>JTable</code>.
 * <p>
 * The <code>FormattedTableCellEditor</code> differs from the
 * <code>FormattedTextField</code> class only by invoking the
 * <code>selectAll()</code> method (<code>JTextField</code>).
 * 
 * @see javax.swing.table.TableCellEditor
 * @see de.selnotec.swing.FormattedTextField
 */
public class FormattedTableCellEditor extends FormattedTextField implements TableCellEditor {

    /**
     * Listeners for the <code>CellEditorLister</code>.
     * 
     * @see javax.swing.event.CellEditorListener
     */
    protected transient Vector listeners = new Vector();

    /**
     * Contains cell's original value. In case of cancel editing, this value'll
     * be reused.
     */
    protected transient Object cancelValue;
    
    /**
     * Value loaded into the field on the next paint.
     */
    protected transient Object initValue;

    /**
     * Color for even rows.
     */
    protected transient Color evenColor;

    /**
     * Color for odd rows.
     */
    protected transient Color oddColor;
    
    /**
     * Indicating that mouse selection has been done.
     */
    protected boolean select = false;
    
    /**
     * Indicating if the editing happens using the mouse.
     */
    protected boolean mouse = false;
    
    /**
     * Indicating if the editing started with pressing a key.
     */
    protected boolean init = false;
    
    /**
     * Indicating that the initial value is set as text instead of as value in paint.
     */
    protected boolean asString = false;
    
    /**
     * Character typed to start the editing.
     */
    protected char initChar = 0x0;

    /**
     * Constructor constructing a new text field with a <code>String</code>
     * value as content.
     */
    public FormattedTableCellEditor() throws ClassNotFoundException {
	super();

	// Border and row colors are set after the superclass has built the field.
	init();
    }

    /**
     * Constructor constructing a new text field according the given class.
     * 
     * @param initcl 
     *            Declared class to the document.
     */
    public FormattedTableCellEditor(Class initcl) {
	super(initcl);

	init();
    }

    /**
     * Constructor constructing a new text field with the given document.
     * 
     * @param doc 
     *            A <code>FormattedDocument</code> loaded to the text field.
     */
    public FormattedTableCellEditor(FormattedDocument doc) {
	super(doc);

	init();
    }

    /**
     * Constructor constructing a new text field with the given document and the
     * initial text field value.
     * 
     * @param doc 
     *            A <code>FormattedDocument</code> loaded to the document.
     * @param value 
     *            The initial value of the document.
     */
    public FormattedTableCellEditor(FormattedDocument doc, Object value) {
	super(doc, value);

	init();
    }

    /**
     * Initialize the <code>FormattedTextField</code> and listeners.
     */
    private void init() {
	// No select all by mouse event
	setSelectAllOnFocus(false);
	
	// Overwrite, reset!
	setCustomBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	
	// Row colors
	evenColor = UIManager.getColor("FormattedTableCellEditor.evenColor");
	// Either color may be missing and stay null. The background is then left unchanged.
	oddColor = UIManager.getColor("FormattedTableCellEditor.oddColor");

	addKeyListener(new KeyAdapter() {

	    // Enter commits and Escape cancels. Both are consumed so the table does not handle them as
	    // well.
	    public void keyPressed(KeyEvent e) {
		// Escape
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
		    e.consume();
		    fireEditingCanceled();
		} else {
		    // Enter
		    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			e.consume();
			fireEditingStopped();
		    }
		}
	    }
	});
    }
    
    /**
     * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable,
     *      java.lang.Object, boolean, int, int)
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
	// A double click or Space on a non-null value loads it through setValue and selects it.
	// Otherwise the typed character, or empty text, goes in as plain text via asString. For
	// example, typing "5" on a cell holding 120 starts with "5".
	if (value != null && mouse) {
	    initValue = value;
	    select = true;
	} else {
	    if (init) {
		initValue = String.valueOf(initChar);
		init = false;
		initChar = 0x0;
	    } else
		initValue = "";
	    asString = true;
	}
	// Reset so each edit needs a fresh isCellEditable.
	mouse = false;

	if (table != null) {
	    table.setRowSelectionInterval(row, row);
	    table.setColumnSelectionInterval(column, column);
	    setFont(table.getFont());
	}
	try {
	    // Kept so it can be restored on cancel and compared against on stop.
	    cancelValue = value;
	} catch (Exception excc) {
	    cancelValue = null;
	}

	// Parity defaults to the row index, so row 3 is odd. An ExtendedTableModel decides instead
	// when present.
	boolean isOdd = row % 2 != 0;

	if (table.getModel() != null && table.getModel() instanceof ExtendedTableModel)
	    isOdd = ((ExtendedTableModel) table.getModel()).isOdd(row);

	if (isOdd) {
	    if (oddColor != null)
		super.setBackground(oddColor);
	} else {
	    if (evenColor != null)
		super.setBackground(evenColor);
	}

	return this;
    }

    /**
     * @see javax.swing.CellEditor#cancelCellEditing()
     */
    public void cancelCellEditing() {
	fireEditingCanceled();
    }

    /**
     * Return the current value of the document.
     * 
     * @see javax.swing.CellEditor#getCellEditorValue()
     */
    public Object getCellEditorValue() {
	try {
	    return getValue();
	} catch (Exception e) {
	    return null;
	}
    }

    /**
     * Return if the cell is editable by the catched <code>EventObject</code>.
     * 
     * @see javax.swing.CellEditor#isCellEditable(java.util.EventObject)
     */
    public boolean isCellEditable(EventObject eo) {
	if (eo instanceof MouseEvent) {
	    mouse = ((MouseEvent) eo).getClickCount() >= 2;
	    return mouse;
	} else {
	    if (eo instanceof KeyEvent) {
		int code = ((KeyEvent) eo).getKeyCode();
		char ch = ((KeyEvent) eo).getKeyChar();
		// Space edits the existing value. Delete starts empty. Any other key with a character
		// starts with that character.
		mouse = code == KeyEvent.VK_SPACE;

		if (!mouse && code != KeyEvent.VK_DELETE && ch != KeyEvent.CHAR_UNDEFINED) {
		    init = true;
		    initChar = ch;
		}
	    }
	}
	return true;
    }

    /**
     * Return if the cell is selectable by the catched <code>EventObject</code>.
     * 
     * @see javax.swing.CellEditor#shouldSelectCell(java.util.EventObject)
     */
    public boolean shouldSelectCell(EventObject eo) {
	return true;
    }

    /**
     * Stop the cell edition. The component will validate the value and store it
     * to the document.
     * 
     * @see javax.swing.CellEditor#stopCellEditing()
     */
    public boolean stopCellEditing() {
	fireEditingStopped();
	return true;
    }

    /**
     * Add a <code>CellEditorListener</code>.
     * 
     * @see javax.swing.CellEditor#addCellEditorListener(javax.swing.event.CellEditorListener)
     */
    public void addCellEditorListener(CellEditorListener cel) {
	listeners.addElement(cel);
    }

    /**
     * Remove a <code>CellEditorListener</code>.
     * 
     * @see javax.swing.CellEditor#removeCellEditorListener(javax.swing.event.CellEditorListener)
     */
    public void removeCellEditorListener(CellEditorListener cel) {
	listeners.removeElement(cel);
    }

    /**
     * Fire an "editing canceled" event.
     */
    protected void fireEditingCanceled() {
	try {
	    // The original value is restored before listeners are told. A failure there is ignored.
	    setValue(cancelValue);
	} catch (Exception e) {}
	ChangeEvent ce = new ChangeEvent(this);
	for (int i = listeners.size() - 1; i >= 0; i--) {
	    ((CellEditorListener) listeners.elementAt(i)).editingCanceled(ce);
	}
    }

    /**
     * Fire an "editing stopped" event.
     */
    protected void fireEditingStopped() {
	// An invalid field beeps and cancels instead of committing.
	if (!isComponentValid()) {
	    Toolkit.getDefaultToolkit().beep();
	    fireEditingCanceled();
	    return;
	}
	try {
	    Object value = getValue();

	    // Null over null, or a value equal to the original (for example 42 and 42), counts as no
	    // change and cancels.
	    if (value == null && cancelValue == null) {
		fireEditingCanceled();
		return;
	    }

	    if (value != null && cancelValue != null && value.equals(cancelValue)) {
		fireEditingCanceled();
		return;
	    }
	} catch (Exception e) {}

	// Only a changed value gets here. An exception while reading or comparing skips the checks and
	// still reports editing stopped.
	ChangeEvent ce = new ChangeEvent(this);
	for (int i = listeners.size() - 1; i >= 0; i--)
	    ((CellEditorListener) listeners.elementAt(i)).editingStopped(ce);
    }

    /**
     * Paints the component.
     */
    public void paint(Graphics g) {
	// The start value is loaded once, at the first paint. A typed start goes in as text, and an
	// existing value through setValue. A failure resets the field.
	if (initValue != null) {
	    try {
		if (asString)
		    setText(initValue.toString());
		else
		    setValue(initValue);
	    } catch (Exception exc) {
		reset();
	    }
	    initValue = null;
	    asString = false;
	}

	// When select is set, this pass only selects all text and does not paint. The flag is cleared
	// afterwards.
	if (select) {
	    selectAll();
	    select = false;
	} else
	    super.paint(g);
    }
}
