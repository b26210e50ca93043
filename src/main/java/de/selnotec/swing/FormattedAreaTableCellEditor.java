package de.selnotec.swing;

import de.selnotec.swing.border.ShadowBorder;
import de.selnotec.swing.border.ThinBevelBorder;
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

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * A <code>FormattedAreaTableCellEditor</code> is an
 * <code>TableCellEditor</code> wrapping the <code>FormattedTextArea</code>
 * component for use in a <code>JTable</code>.
 * <p>
 * The <code>FormattedAreaTableCellEditor</code> differs from the
 * <code>FormattedTableCellEditor</code> class by the use of the
 * <code>FormattedTextArea</code>. Otherwise it's the same.
 * 
 * @see de.selnotec.swing.FormattedTableCellEditor
 * @see de.selnotec.swing.FormattedTextArea
 */
public class FormattedAreaTableCellEditor extends JScrollPane implements TableCellEditor {

    /**
     * The <code>FormattedTextArea</code>.
     */
    protected FormattedTextArea textArea;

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
     * Value set as text to the text area on the next paint.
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
     * CompoundBorder.
     */
    protected static final CompoundBorder shadowBorder = new CompoundBorder(new ShadowBorder(), new ThinBevelBorder(ThinBevelBorder.LOWERED, 1, 2, 1, 1));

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
     * Character typed to start the editing.
     */
    protected char initChar = 0x0;

    /**
     * Constructor constructing a new text area with a <code>String</code> value as content.
     */
    public FormattedAreaTableCellEditor() throws ClassNotFoundException {
	this (String.class);
    }

    /**
     * Constructor constructing a new text area according the given class.
     * 
     * @param initcl 
     *            Declared class to the document.
     */
    public FormattedAreaTableCellEditor(Class initcl) {
	// The text area is created and placed in the viewport before init(), because init() registers
	// its key listener on it.
	super();
	textArea = new FormattedTextArea(initcl);
	setViewportView(textArea);
	init();
    }

    /**
     * Constructor constructing a new text area with the given document.
     * 
     * @param doc 
     *            A <code>FormattedDocument</code> loaded to the text area.
     */
    public FormattedAreaTableCellEditor(FormattedDocument doc) {
	super();
	textArea = new FormattedTextArea(doc);
	setViewportView(textArea);
	init();
    }

    /**
     * Constructor constructing a new text area with the given document and the
     * initial text area value.
     * 
     * @param doc 
     *            A <code>FormattedDocument</code> loaded to the text area.
     * @param value 
     *            The initial value of the document.
     */
    public FormattedAreaTableCellEditor(FormattedDocument doc, Object value) {
	super();
	textArea = new FormattedTextArea(doc, value);
	setViewportView(textArea);
	init();
    }
    
    /**
     * Initialize the <code>TextArea</code> and listeners.
     */
    private void init() {
	// No select all by mouse event
	textArea.setSelectAllOnFocus(false);

	// Add a keylistener to catch enter.
	textArea.addKeyListener(new KeyAdapter() {

	    // Shift+Enter is checked first, so it inserts a line break instead of committing. Plain
	    // Enter stops editing and Escape cancels. Each handled key is consumed so the table does
	    // not act on it as well.
	    public void keyPressed(KeyEvent e) {

		// Shift + Enter inserts a line break
		if (e.getKeyCode() == KeyEvent.VK_ENTER && e.isShiftDown()) {
		    e.consume();

		    // The break goes in at the caret, so the text after it moves to the new line.
		    int pos = textArea.getCaretPosition();
		    if (pos >= 0)
			textArea.insert("\n", pos);
		    else
			textArea.append("\n");
		} else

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

	// Border
	setBorder(shadowBorder);

	// Row colors
	evenColor = UIManager.getColor("FormattedAreaTableCellEditor.evenColor");
	// Either color may be missing from UIManager and stay null. The background is then left
	// unchanged.
	oddColor = UIManager.getColor("FormattedAreaTableCellEditor.oddColor");
    }

    /**
     * Request the focus to the text area.
     */
    public void requestFocus() {
	// Focus goes to the inner text area so keystrokes reach it rather than the scroll pane.
	textArea.requestFocus();
    }

    /**
     * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable,
     *      java.lang.Object, boolean, int, int)
     */
    public Component getTableCellEditorComponent(JTable table, Object value,
	    boolean isSelected, int row, int column) {

	// A double click or Space (see isCellEditable) on a non-null value keeps that value and marks
	// it to be selected on the next paint. Otherwise editing starts with the character of the key
	// that opened it, or empty. For example, typing "7" on a cell holding "42" starts with "7".
	// The typed character is used once and then cleared.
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
	}
	// mouse is reset, so the next edit must set it again through isCellEditable.
	mouse = false;

	if (table != null) {
	    // Only the edited cell stays selected.
	    table.setRowSelectionInterval(row, row);
	    table.setColumnSelectionInterval(column, column);
	    setFont(table.getFont());
	}
	// Kept so it can be restored on cancel and compared against on stop.
	cancelValue = value;

	// Parity defaults to the row index, so row 3 is odd. An ExtendedTableModel decides instead
	// when present.
	boolean isOdd = row % 2 != 0;

	if (table.getModel() != null
		&& table.getModel() instanceof ExtendedTableModel)
	    isOdd = ((ExtendedTableModel) table.getModel()).isOdd(row);

	if (isOdd) {
	    if (oddColor != null)
		textArea.setBackground(oddColor);
	} else {
	    if (evenColor != null)
		textArea.setBackground(evenColor);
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
	// Any exception from getValue yields null.
	Object val = null;
	try {
	    val = textArea.getValue();
	} catch (Exception e) {
	}
	return val;
    }

    /**
     * Return if the cell is editable by the catched <code>EventObject</code>.
     * 
     * @see javax.swing.CellEditor#isCellEditable(java.util.EventObject)
     */
    public boolean isCellEditable(EventObject eo) {
	if (eo instanceof MouseEvent) {
	    // Only a double click starts editing. A single click returns false.
	    mouse = ((MouseEvent) eo).getClickCount() >= 2;
	    return mouse;
	} else {
	    if (eo instanceof KeyEvent) {
		int code = ((KeyEvent) eo).getKeyCode();
		char ch = ((KeyEvent) eo).getKeyChar();
		// Space edits the existing value like a double click. Delete starts with empty text. Any
		// other key with a character starts with that character. JTable calls isCellEditable
		// before getTableCellEditorComponent, which reads these flags.
		mouse = code == KeyEvent.VK_SPACE;

		if (!mouse && code != KeyEvent.VK_DELETE && ch != KeyEvent.CHAR_UNDEFINED) {
		    init = true;
		    initChar = ch;
		}
	    }
	}
	// Other event types, including a null event, always allow editing.
	return true;
    };

    /**
     * Return if the cell is selectable by the catched <code>EventObject</code>.
     * 
     * @see javax.swing.CellEditor#shouldSelectCell(java.util.EventObject)
     */
    public boolean shouldSelectCell(EventObject eo) {
	return true;
    };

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
	    // The original value is written back before listeners hear of the cancel. A failure there
	    // is ignored.
	    textArea.setValue(cancelValue);
	} catch (Exception e) {
	}
	ChangeEvent ce = new ChangeEvent(this);
	// Listeners are notified last-registered first. Counting down also lets a listener remove
	// itself during the callback without skipping the others.
	for (int i = listeners.size() - 1; i >= 0; i--) {
	    ((CellEditorListener) listeners.elementAt(i)).editingCanceled(ce);
	}
    }

    /**
     * Fire an "editing stopped" event.
     */
    protected void fireEditingStopped() {
	// An invalid text area beeps and cancels instead of committing.
	if (!textArea.isComponentValid()) {
	    Toolkit.getDefaultToolkit().beep();
	    fireEditingCanceled();
	    return;
	}
	try {
	    // The value may be of any class. Its text form is checked for blanks below.
	    Object value = textArea.getValue();

	    // Nothing was there and nothing was entered.
	    if (value == null && cancelValue == null) {
		fireEditingCanceled();
		return;
	    }             

	    // A null value with a non-null original throws here, so that case is canceled too.
	    int len = value.toString().trim().length();
	    // Blank text never replaces a null original. For example, typing " " into an empty cell
	    // cancels.
	    if (len <= 0 && cancelValue == null) {
		fireEditingCanceled();
		return;
	    }

	    // Blank text over a blank String original counts as no change. For example, an original of
	    // "  " and a typed "" cancels.
	    if (cancelValue != null && cancelValue instanceof String && len <= 0 && ((String)cancelValue).trim().length() <= 0) {
		fireEditingCanceled();
		return;
	    }
	    // Text equal to the original cancels, so only a changed, non-blank value reaches
	    // editingStopped.
	    if (value != null && cancelValue != null && value.equals(cancelValue)) {
		fireEditingCanceled();
		return;
	    }
	} catch (Exception exc) {
	    fireEditingCanceled();
	    return;
	}

	ChangeEvent ce = new ChangeEvent(this);
	for (int i = listeners.size() - 1; i >= 0; i--) {
	    ((CellEditorListener) listeners.elementAt(i)).editingStopped(ce);
	}
    }

    /**
     * Set, if undo, and with it redo, are allowed to the text area.
     * 
     * @param flag
     *            <code>true</code> if undo and redo are allowed to the document, <code>false</code> otherwise.
     */
    public void setEnableUndo(boolean flag) { 
	textArea.setEnableUndo(flag);
    }

    /**
     * Set a new <code>FormattedDocument</code> to the text area,
     * 
     * @param doc
     *            formatted document.
     */
    public void setDocument(FormattedDocument doc) {
	textArea.setDocument(doc);
    }

    /**
     * Set the document to mandatory, the <code>FormattedTextArea</code> marks
     * the border with an icon.
     * 
     * @param flag
     *            True if set to mandatory.
     */
    public void setMandatory(boolean flag) { 
	textArea.setMandatory(flag);
    }
    
    /**
     * Paints the component.
     */
    public void paint(Graphics g) {
	// The start value from getTableCellEditorComponent is loaded here, once. A failing setText
	// resets the area.
	if (initValue != null) {
	    try {
		textArea.setText(initValue.toString());
	    } catch (Exception exc) {
		textArea.reset();
	    }
	    initValue = null;
	}

	// When select is set, this pass only selects all text and does not paint. The flag is cleared
	// so later passes paint normally.
	if (select) {
	    textArea.selectAll();
	    select = false;
	} else
	    super.paint(g);
    }
}
