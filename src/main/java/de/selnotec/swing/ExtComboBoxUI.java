package de.selnotec.swing;

/**
 * Combo box UI of ComboBoxTableCellEditor: the InputComboBoxUI, with no border around the box so
 * it fits into a table cell.
 */
public class ExtComboBoxUI extends InputComboBoxUI {

  public void installUI(javax.swing.JComponent c) {
    super.installUI(c);
    c.setBorder(null);
  }
}
