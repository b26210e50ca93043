package de.selnotec.swing;

import de.selnotec.swing.border.ThinBevelBorder;
import de.selnotec.swing.table.ExtendedTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * A BooleanTableCellEditor is used as editor in tables to edit boolean
 * values. 
 */


public class BooleanTableCellEditor extends JToggleButton implements TableCellEditor
{
	/**
	 * list of listeners
	 */
	protected transient Vector listeners = new Vector();

	/**
	 * value before editing was started.
	 */
	protected transient boolean cancelValue;
	
	protected transient Color evenColor;
	protected transient Color oddColor;

	/**
	 * Shared by every editor and guarded by the lock on editorClass, so the default icons are
	 * loaded at most once per class.
	 */
	private static transient boolean iconsLoaded = false;
    private static transient Icon defaultCheckedIcon;
    private static transient Icon defaultUncheckedIcon;
    private transient Icon checkedIcon;
    private transient Icon uncheckedIcon;
    private static final transient String CHECKED_ICON_PATH 
        = "de/selnotec/swing/icons/checked.gif";
    private static final transient String UNCHECKED_ICON_PATH 
        = "de/selnotec/swing/icons/unchecked.gif";
    
    static Class editorClass;

    

	/**
	 * Creates a boolean table editor.
	 */

	public BooleanTableCellEditor()
	{
		// All setup is in init so the constructor stays a single call.
		init();
	}
    
    
    private void init() {
        setFocusPainted(false);
        
        setBorder(new ThinBevelBorder(ThinBevelBorder.LOWERED,0,2,0,2));
        
        evenColor = UIManager.getColor("BooleanTableCellEditor.evenColor");
        oddColor = UIManager.getColor("BooleanTableCellEditor.oddColor");
        
        // The class object is cached so all editors synchronize on the same monitor below.
        if (editorClass == null) {
            try {
                editorClass = Class.forName("de.selnotec.swing.BooleanTableCellEditor");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }

        // the default icons are loaded only once for all editors
        synchronized (editorClass) {
            if (!iconsLoaded) {
                // The flag is set before loading, so a failed load is not retried and the default
                // icons stay null.
                iconsLoaded = true;
                try {
                    Class loaderClass = editorClass;
                    if (loaderClass == null) {
                        try {
                            loaderClass = Class.forName("de.selnotec.swing.BooleanTableCellEditor");
                        } catch (ClassNotFoundException e) {
                            throw new NoClassDefFoundError(e.getMessage());
                        }
                        editorClass = loaderClass;
                    }
                    ClassLoader cl = loaderClass.getClassLoader ();
                    // A null class loader means the bootstrap loader; the resources are then
                    // looked up through the system class loader.
                    if (cl == null) {
                        defaultCheckedIcon = new ImageIcon(ClassLoader
                                .getSystemResource(CHECKED_ICON_PATH));
                        defaultUncheckedIcon = new ImageIcon(ClassLoader
                                .getSystemResource(UNCHECKED_ICON_PATH));
                    } else {
                        defaultCheckedIcon = new ImageIcon(cl.getResource(CHECKED_ICON_PATH));
                        defaultUncheckedIcon = new ImageIcon(cl.getResource(UNCHECKED_ICON_PATH));
                    }
                }
                catch (Exception e) {
                }
            }
        }

        // Icons from the UIManager take precedence; without them the shared defaults are used,
        // which may be null.
        checkedIcon = UIManager.getIcon("BooleanTableCellEditor.checkedIcon");
        if (checkedIcon == null) {
            setSelectedIcon(defaultCheckedIcon);
        } else {
            setSelectedIcon(checkedIcon);
        }
        uncheckedIcon = UIManager.getIcon("BooleanTableCellEditor.uncheckedIcon");
        if (uncheckedIcon == null) {
            setIcon(defaultUncheckedIcon);
        } else {
            setIcon(uncheckedIcon);
        }
    }

	/**
	 * returns the TableCellEditor component of this cell editor.
	 *
	 * @param table
	 *            the JTable that is asking the editor to edit; can be null
	 * @param value
	 *            the value of the cell to be edited; a Boolean is shown
	 *            as selected state, anything else as not selected
	 * @param isSelected
	 * 			  true if the cell is to be rendered with highlighting
	 * @param row
	 * 			  the row of the cell being edited
	 * @param column
	 * 			  the column of the cell being edited
	 *
	 * @return this
	 */

	public Component getTableCellEditorComponent(JTable table, Object value,
		boolean isSelected, int row, int column)
	{
		boolean selected = false;

		// Any value that is not a Boolean, including null, starts unselected.
		if (value != null && value instanceof Boolean)
			selected = ((Boolean) value).booleanValue();
		
		if(table != null) {
			// select the edited cell
	      table.setRowSelectionInterval( row, row );
	      table.setColumnSelectionInterval( column, column );			
		}
		
		setSelected(selected);
		// Remembered so a cancel can restore it and a stop can tell whether the value changed.
		cancelValue = selected;
		
		// Row index parity is the fallback, e.g. row 3 is odd; an ExtendedTableModel decides
		// instead when the table has one.
		boolean isOdd = (row%2)!=0;
		if(table != null && table.getModel()!=null && table.getModel() instanceof ExtendedTableModel)
			isOdd =	((ExtendedTableModel)table.getModel()).isOdd(row);
		
		// Without a UIManager color the background is left as it was for the previous edit.
		if(isOdd)
		{
			if(oddColor != null)
				super.setBackground(oddColor);
		}
		else
		{
			if(evenColor != null)
				super.setBackground(evenColor);			
		}
 
		return this;
	}

	/**
	 * cancel editing in this cell.
	 * Causes editingCanceled() to be
	 * invoked on the registered listeners.
	 */

	public void cancelCellEditing()
	{
		fireEditingCanceled();
	}

	/**
	 * returns the current value of the cell.
	 */

	public Object getCellEditorValue()
	{
		return new Boolean(isSelected());
	}

	/**
	 * returns true, for mouse events only if at least one click happened.
	 */

	public boolean isCellEditable(EventObject eo)
	{
		// For mouse events any click starts editing; every other event, including null, always
		// does.
		if (eo instanceof MouseEvent)
			return ((MouseEvent) eo).getClickCount() >= 1;

		return true;
	}

	/**
	 * toggles the value and stops editing on a mouse click.
	 * @param eo
	 * @return always true.
	 */

	public boolean shouldSelectCell(EventObject eo)
	{
		if (eo instanceof MouseEvent)
		{
			if (((MouseEvent) eo).getClickCount() >= 1)
			{
				// One click both flips the value and commits it, so no second click is needed.
				setSelected(!isSelected());				
				stopCellEditing();
			}				
		}

		return true;
	}

	/**
	 * stops editing.
	 *
	 * @return always true.
	 */

	public boolean stopCellEditing()
	{
		fireEditingStopped();

		return true;
	}

	/**
	 * adds a CellEditorListener.
	 */

	public void addCellEditorListener(CellEditorListener cel)
	{
		listeners.addElement(cel);
	}

	/**
	 * removes a CellEditorListener.
	 */

	public void removeCellEditorListener(CellEditorListener cel)
	{
		listeners.removeElement(cel);
	}

	/**
	 * fires editingCanceled().
	 */

	protected void fireEditingCanceled()
	{
		// The value is restored before listeners run, so getCellEditorValue returns the original
		// value to them.
		setSelected(cancelValue);
		ChangeEvent ce = new ChangeEvent(this);
		// Listeners are notified from the last added to the first.
		for (int i = listeners.size() - 1; i >= 0; i--)
			((CellEditorListener) listeners.elementAt(i)).editingCanceled(ce);
	}

	/**
	 * fires editingStopped().
	 */

	protected void fireEditingStopped()
	{
		// An unchanged value first fires editingCanceled, which restores cancelValue; the loop
		// below still runs, so listeners get both events.
		if(cancelValue == isSelected())
			fireEditingCanceled();
		
		ChangeEvent ce = new ChangeEvent(this);
		for (int i = listeners.size() - 1; i >= 0; i--)
			((CellEditorListener) listeners.elementAt(i)).editingStopped(ce);
	}
}
