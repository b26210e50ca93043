/*
 * Edits SelectionValue table cells with a combo box. Starting an edit copies the cell's selection
 * into a new SelectionValue, wraps each value in an Item flagged read-only or marked, loads the
 * items into the model and selects the stored index. An action event from choosing an entry stops
 * editing, except when it comes from an arrow key; Escape cancels and Enter stops. Stopping writes
 * the chosen index into the new selection only for a valid, writable entry, and cancels otherwise.
 * The popup flag makes the next paint open the drop-down list.
 */
package de.selnotec.swing;

import de.selnotec.swing.table.ExtendedTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.EventObject;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * A combo box used as table cell editor for SelectionValue cells.
 */

public class ComboBoxTableCellEditor extends InputComboBox implements TableCellEditor,
    ActionListener {
    /**
     * Wraps one list value with its flags: the renderer greys read-only items and highlights
     * marked ones, and fireEditingStopped refuses read-only ones.
     */
    private static class Item {
        private Object value;
        private boolean readOnly;
        private boolean marked;
        public Item(Object val, boolean ro, boolean ma) {
            value = val;
            readOnly = ro;
            marked = ma;
        }
        public Object getValue() {
            return value;
        }
        public boolean isReadOnly() {
            return readOnly;
        }
        public boolean isMarked() {
            return marked;
        }
    }
	/**
	 * list of listeners
	 */
	protected transient Vector listeners = new Vector();

	/**
	 * copy of the selection being edited.
	 */
	protected transient SelectionValue selection;
	

	protected transient Color evenColor;
	protected transient Color oddColor;
	
	/**
	 * Set when editing starts from the mouse, so that paint opens the list once; see the toggle in
	 * getTableCellEditorComponent.
	 */
	private boolean popup = false;
	/**
	 * Set by an arrow key so the action event that the key then causes does not stop editing.
	 */
	private boolean ignore = false;
	
	protected JComponent popupComponent;
	
	private ExtComboBoxUI comboBoxUI;
	
	public ComboBoxTableCellEditor()
	{
		init();
	}

	private void init() {
		// The UI is created before updateUI is called, because updateUI installs only this field's
		// UI.
		comboBoxUI = new ExtComboBoxUI();
		updateUI();
		evenColor = UIManager.getColor("ComboBoxTableCellEditor.evenColor");
		oddColor = UIManager.getColor("ComboBoxTableCellEditor.oddColor");
		
		setRenderer(new ComboBoxEditorRenderer());
	}
    
	/**
	 * The flag is cleared on every event, so it suppresses only the one action that follows an
	 * arrow key.
	 */
	public void actionPerformed(ActionEvent e) {
        if(!ignore)
            fireEditingStopped();
        ignore = false;
    }
    
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e,
			int condition, boolean pressed)
	{
		// Escape and Enter are consumed here, so the combo box never handles them itself.
		if(e!=null && ks.getKeyCode() == KeyEvent.VK_ESCAPE)
		{
			fireEditingCanceled();
			return true;
		}			
		
		if(e!=null && ks.getKeyCode() == KeyEvent.VK_ENTER)
		{
			fireEditingStopped();
			return true;
		}			
		
		// moving through the list with the arrow keys does not stop editing
		if(e!=null && (ks.getKeyCode() == KeyEvent.VK_UP || ks.getKeyCode() == KeyEvent.VK_DOWN))
		    ignore = true;
        
		return super.processKeyBinding(ks, e, condition, pressed);
	}
    
	/**
	 * returns the TableCellEditor component of this cell editor.
	 *
	 * @param table
	 *            the JTable that is asking the editor to edit; can be null
	 * @param value
	 *            the value of the cell to be edited; value should be a
	 *            SelectionValue or null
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
        InputComboBoxModel model = (InputComboBoxModel)getModel();
        // The listener is taken off while the model is refilled and the index set, so those
        // changes fire no action that would stop editing; it is added back below.
        removeActionListener(this);
		
        if (value != null) {
		    	
		    if (value instanceof SelectionValue) {
		        SelectionValue sel = (SelectionValue)value;
                
		        // Edits go into this new SelectionValue, which is what getCellEditorValue returns.
		        selection = new SelectionValue(sel.getValues(), sel.getSelectedValue(),
		                sel.getReadOnlyValues(), sel.getMarkedValues());
		        
                List readonly = selection.getReadOnlyValues();
                Iterator readonlyit = null;
                if (readonly != null) {
                    // Sorting lets one forward pass over the values match indices in order; -1
                    // means no index is left, since positions start at 0. The lists must hold
                    // Integer.
                    Collections.sort(readonly);
                    readonlyit = readonly.iterator();
                }
                int readonlynext = -1;
                if (readonlyit != null && readonlyit.hasNext())
                    readonlynext = ((Integer)readonlyit.next()).intValue();                

                List marked = selection.getMarkedValues();
                Iterator markedit = null;
                if (marked != null) {
                    Collections.sort(marked);
                    markedit = marked.iterator();
                }
                int markednext = -1;
                if (markedit != null && markedit.hasNext())
                    markednext = ((Integer)markedit.next()).intValue();
                
		        List items = new LinkedList();
		        
		        if (selection.getValues() != null) {
	                Iterator iit = selection.getValues().iterator();
	                int i = 0;
	                // For values [a, b, c, d] with read-only indices [2, 0], sorted to [0, 2],
	                // only a and c are flagged read-only; marked indices are matched the same way.
	                while (iit.hasNext()) {
	                    Object val = iit.next();
	                    boolean ro = i == readonlynext;
	                    if (ro) {
	                        if (readonlyit != null && readonlyit.hasNext()) 
	                            readonlynext = ((Integer)readonlyit.next()).intValue();
	                        else 
	                            readonlynext = -1;
	                    }
	                    
	                    boolean ma = i == markednext;
	                    if (ma) {
	                        if (markedit != null && markedit.hasNext())
	                            markednext = ((Integer)markedit.next()).intValue();
	                        else
	                            markednext = -1;
	                    }
	                    items.add(new Item(val, ro, ma));
	                    i++;
	                }
	            }
		        model.setItems(items);
		        
		        setSelectedIndex(selection.getSelectedValue());
		    } else {
		        // Any value that is not a SelectionValue gives an empty list and a null selection,
		        // so stopping later cancels.
		        model.clear();
		        selection = null;
		    }
		}
		else {
			model.clear();
			selection = null;
		}
        
        addActionListener(this);
		
		if(table != null)
		{
			// select the edited cell
			table.setRowSelectionInterval( row, row );
			table.setColumnSelectionInterval( column, column );

			// use the table font
			setFont(table.getFont());
		}
		
		// Row parity is the fallback, so row 3 counts as odd; an ExtendedTableModel decides for
		// itself. The background changes only if the UIManager supplies that colour.
		boolean isOdd = (row%2)!=0;
		if(table != null && table.getModel()!=null && table.getModel() instanceof ExtendedTableModel)
			isOdd =	((ExtendedTableModel)table.getModel()).isOdd(row);
		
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
		
		
		// Together with isCellEditable: an edit started without a mouse sets popup to true there,
		// and this toggle turns it false, so the list stays closed. A double-click leaves it
		// false, so it becomes true here and the next paint opens the list.
		popup = !popup;
        ignore = false;
        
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
		return selection;
	}

	/**
	 * returns true, for mouse events only on a double click.
	 */

	public boolean isCellEditable(EventObject eo)
	{
		if (eo instanceof MouseEvent)
			return ((MouseEvent) eo).getClickCount() >= 2;

		// Non-mouse starts set the flag, which the toggle in getTableCellEditorComponent then
		// turns off.
		popup = true;		
		
		return true;
	}

	/**
	 * @param eo
	 * @return always true.
	 */

	public boolean shouldSelectCell(EventObject eo)
	{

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
		ChangeEvent ce = new ChangeEvent(this);
		for (int i = listeners.size() - 1; i >= 0; i--)
			((CellEditorListener) listeners.elementAt(i)).editingCanceled(ce);
	}

	/**
	 * fires editingStopped(), or editingCanceled() if no valid and
	 * writable entry is selected.
	 */

	protected void fireEditingStopped()
	{
	    if (selection == null) {
	        fireEditingCanceled();
	    } else {
	        if(!isValid()) {
	            Toolkit.getDefaultToolkit().beep();
	            fireEditingCanceled();
	        }
	        else {
			    int index = getSelectedIndex();
                
				// With nothing chosen and no stored index there is nothing to commit. With nothing
				// chosen but a stored index of 2, this check passes and the stored index becomes
				// -1 below.
				if(index < 0 && selection.getSelectedValue() < 0) {
					fireEditingCanceled();
				} else {
					if (index >= selection.getValues().size()) {
					    fireEditingCanceled();
					} else {
					    // getValue must return an Item or null; a read-only entry cancels and
					    // returns before the stored index is written.
					    Item item = (Item)getValue();
					    if (item != null && item.isReadOnly()) {
					        fireEditingCanceled();
					        return;
					    }
					    
						// The index is written before listeners are told, because a table listener
						// reads getCellEditorValue when editing stops.
						selection.setSelectedValue(index);		
						
						ChangeEvent ce = new ChangeEvent(this);
						// Listeners are notified in reverse order of registration.
						for (int i = listeners.size() - 1; i >= 0; i--)
							((CellEditorListener) listeners.elementAt(i)).editingStopped(ce);
					}
				}
			}
	    }
	}
	
	public void paint(Graphics g)
	{
		super.paint(g);
		
		// Opening the list waits for a paint, which happens once the editor is on screen; clearing
		// the flag keeps later paints from opening it again.
		if(popup)
		{
			showPopup();
			popup = false;
		}
	}

	
	public void updateUI() {
		// Always installs the stored ExtComboBoxUI, so a look-and-feel change does not replace it.
		setUI(comboBoxUI);
	}

	protected class ComboBoxEditorRenderer extends InputComboBoxRenderer {
		protected ComboBoxEditorRenderer()
		{
			super();
		}
		public Component getListCellRendererComponent(JList list,Object value,int index,
	            boolean isSelected,boolean cellHasFocus)
		{
		    // A null item, or an Item holding null, is shown as an empty string; any other value
		    // must be an Item.
		    Object val = "";
		    Item item = null;
		    if (value != null) {
		        item = (Item)value;
		        if (item.getValue() != null) {
		            val = item.getValue();
		        }
		    }
			Component comp = super.getListCellRendererComponent(
					list,
					val,
					index,
					isSelected,
					cellHasFocus);
			
            // Read-only entries are greyed out: a selected one gets a gray background and light
            // gray text, an unselected one only gray text.
            if (item != null && item.isReadOnly()) {
                if (isSelected) {
                    setBackground(Color.gray);
                    setForeground(Color.lightGray);
                } else {
                    setForeground(Color.gray);
                }
            }
            // Marking shows only when the entry is not selected, so the selection colours win; an
            // unselected entry that is both read-only and marked gets gray text on orange.
            if (item != null && item.isMarked() && !isSelected) {
                setBackground(Color.orange);
            }
			
			return comp;
		}
	}
}
