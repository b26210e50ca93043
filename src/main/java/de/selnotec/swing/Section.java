package de.selnotec.swing;

import de.selnotec.sql.container.Container;

import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * <code>Section</code> interface for components that can be added as a group
 * to a <code>SectionBar</code>.<br>
 * A <code>Section</code> has a <code>JButton</code> reference to the button
 * to activate this <code>Section</code> and a <code>JPanel</code> reference
 * to the group of <code>JComponent</code> within this <code>Section</code>.
 * <code>Section</code>s also have a number id for ordering.
 */

public interface Section {

  public JPanel getJPanel();

  public JButton getJButton();

  public Container[] getSelectedValues();

  /**
   * Ids are assigned by SectionBar in the order of addition, starting at 1.
   */
  public int getId();

  public void setId(int id);

  /**
   * SectionBar registers here and reacts only to events with command CHANGE_SECTION whose source
   * is this Section.
   */
  public void addActionListener(ActionListener al);

}
