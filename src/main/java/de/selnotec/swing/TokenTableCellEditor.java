/*
 * Turns a token text field into a JTable cell editor. getTableCellEditorComponent loads the cell
 * value into the field, saves it as cancelValue and paints the row stripe color. Enter, Escape,
 * stopCellEditing and cancelCellEditing all lead to fireEditingStopped or fireEditingCanceled,
 * which notify the registered CellEditorListeners. fireEditingStopped turns an invalid or
 * unchanged edit into a cancel, and every cancel first writes cancelValue back into the field.
 */
package de.selnotec.swing;

import de.selnotec.swing.border.ThinBevelBorder;
import de.selnotec.swing.text.TokenDocument;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

public class TokenTableCellEditor extends TokenTextField implements TableCellEditor
{
  protected transient Vector listeners = new Vector();
  /**
   * Value shown when editing began. Each cancel restores it into the field, and fireEditingStopped
   * compares the edited value against it to detect an unchanged edit.
   */
  protected transient Object cancelValue;
  protected transient Color evenColor;
  protected transient Color oddColor;

  public TokenTableCellEditor() throws ClassNotFoundException
  {
    super();
    init();
  }

  public TokenTableCellEditor(Object value) throws ClassNotFoundException
  {
    super(value);
    init();
  }

  public TokenTableCellEditor(Class initcl) throws ClassNotFoundException
  {
    super(initcl);
    init();
  }

  public TokenTableCellEditor(TokenDocument doc) throws ClassNotFoundException
  {
    super(doc);
    init();
  }

  public TokenTableCellEditor(TokenDocument doc, Object value) throws ClassNotFoundException
  {
    super(doc, value);
    init();
  }

  private void init()
  {

    // Set the border
    setCustomBorder(new ThinBevelBorder(ThinBevelBorder.LOWERED, 0, 2, 0, 0));

    // Get the colors
    evenColor = UIManager.getColor("FormattedTableCellEditor.evenColor");
    oddColor = UIManager.getColor("FormattedTableCellEditor.oddColor");

    // Enter and Escape are consumed so each key is handled only as stopping or cancelling the
    // edit.
    addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
          e.consume();
          fireEditingCanceled();
        }
        else
        {
          if (e.getKeyCode() == KeyEvent.VK_ENTER)
          {
            e.consume();
            fireEditingStopped();
          }
        }
      }
    }
    );
  }

  public java.awt.Component getTableCellEditorComponent(javax.swing.JTable table, java.lang.Object value, boolean isSelected, int row, int column)
  {
    if (value != null)
    {
      try
      {
        setValue(value);
      }
      catch (Exception exc)
      {
        exc.printStackTrace();
        reset();
      }
    }
    else
    {
      reset();
    }
    if (table != null)
    {
      table.setRowSelectionInterval(row, row);
      table.setColumnSelectionInterval(column, column);
    }
    try
    {
      // Taken after setValue or reset, so a cancel restores what the field actually showed. If
      // reading fails, a cancel restores null.
      cancelValue = getValue();
    }
    catch (Exception excc)
    {
      cancelValue = null;
    }

    // Stripes follow plain parity by default: row 3 is odd and row 4 is even. An
    // ExtendedTableModel decides oddness itself, and a null UIManager color leaves the background
    // unchanged.
    boolean isOdd = (row % 2) != 0;
    if (table.getModel() != null && table.getModel() instanceof de.selnotec.swing.table.ExtendedTableModel)
    {
      isOdd = ((de.selnotec.swing.table.ExtendedTableModel) table.getModel()).isOdd(row);
    }
    if (isOdd)
    {
      if (oddColor != null)
      {
        super.setBackground(oddColor);
      }
    }
    else
    {
      if (evenColor != null)
      {
        super.setBackground(evenColor);
      }
    }

    return this;
  }

  public void cancelCellEditing()
  {
    fireEditingCanceled();
  }

  public java.lang.Object getCellEditorValue()
  {
    try
    {
      return getValue();
    }
    catch (Exception e)
    {
      return null;
    }
  }

  /**
   * A mouse event starts editing only on a double click or more. Any other event, such as a
   * keystroke, starts it at once.
   */
  public boolean isCellEditable(EventObject eo)
  {
    if (eo instanceof MouseEvent)
    {
      if (((MouseEvent) eo).getClickCount() >= 2)
      {
        return true;
      }
      else
      {
        return false;
      }
    }
    else
    {
      return true;
    }
  }

  public boolean shouldSelectCell(EventObject eo)
  {
    return true;
  }

  /**
   * Returns true even when fireEditingStopped turns the edit into a cancel, so the table always
   * leaves editing mode.
   */
  public boolean stopCellEditing()
  {
    fireEditingStopped();
    return true;
  }

  public void addCellEditorListener(CellEditorListener cel)
  {
    listeners.addElement(cel);
  }

  public void removeCellEditorListener(CellEditorListener cel)
  {
    listeners.removeElement(cel);
  }

  protected void fireEditingCanceled()
  {
    try
    {
      setValue(cancelValue);
    }
    catch (Exception e)
    {
    }
    ChangeEvent ce = new ChangeEvent(this);
    // Notifies from last to first, so a listener that removes itself during its callback does not
    // shift the listeners still waiting.
    for (int i = listeners.size() - 1; i >= 0; i--)
    {
      ((CellEditorListener) listeners.elementAt(i)).editingCanceled(ce);
    }
  }

  protected void fireEditingStopped()
  {
    if (!isComponentValid())
    {
      // When the field is not valid the edit is not committed: the user hears a beep and the original
      // value is restored.
      Toolkit.getDefaultToolkit().beep();
      fireEditingCanceled();
      return;
    }
    // The checks below treat an unchanged edit as a cancel, so the table does not write the value
    // back. The value is cast to String. Any exception here skips the remaining checks, and the
    // edit is then committed.
    try
    {

      // Get the value
      String value = (String) getValue();

      // Is value null and cancel value also null ?
      if (value == null && cancelValue == null)
      {
        fireEditingCanceled();
        return;
      }

      // Is the actual value an empty string ?
      int len = value.trim().length();
      if (len <= 0 && cancelValue == null)
      {
        fireEditingCanceled();
        return;
      }

      // Only whitespaces in actual an cancel value ?
      if (cancelValue != null &&
          cancelValue instanceof String &&
          len <= 0 && ((String) cancelValue).trim().length() <= 0)
      {
        // Example: cancelValue "  " and an edited value of "" are both blank, so nothing changed.
        fireEditingCanceled();
        return;
      }

      // Both values are equal ?
      if (value != null && cancelValue != null && value.equals(cancelValue))
      {
        fireEditingCanceled();
        return;
      }
    }
    catch (Exception e)
    {
      // We ignore this exception and continue
    }

    // Only a valid, changed value reaches this point. Listeners read it through
    // getCellEditorValue, which yields null if getValue throws.
    ChangeEvent ce = new ChangeEvent(this);
    for (int i = listeners.size() - 1; i >= 0; i--)
    {
      ((CellEditorListener) listeners.elementAt(i)).editingStopped(ce);
    }
  }
}
