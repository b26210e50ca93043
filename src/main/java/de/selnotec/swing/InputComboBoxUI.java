/*
 * A Metal combo box UI that lets InputComboBox hang mouse listeners on the arrow button. Both
 * methods do nothing before that button exists.
 */
package de.selnotec.swing;

import java.awt.event.MouseListener;

import javax.swing.plaf.metal.MetalComboBoxUI;

class InputComboBoxUI extends MetalComboBoxUI {

  public void addMouseListener(MouseListener l) {
    if(arrowButton != null)
      arrowButton.addMouseListener(l);
  }

  public void removeMouseListener(MouseListener l) {
    if(arrowButton != null)
      arrowButton.removeMouseListener(l);
  }
}
