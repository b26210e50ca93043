package de.selnotec.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
 * A horizontal or vertical line to separate components depending on the
 * orientation.
 */

public class SeparatorLine extends JComponent implements SwingConstants {

  //== MEMBERS ================================================================

  int orientation;


  //== CONSTRUCTORS ===========================================================

  /**
   * Create a separator line with the specified orientation.
   *
   * @param orientation Defines the orientation of the line.
   *    The value `VERTICAL' creates a vertical line, any other value
   *    creates a horizontal line.
   */
  public SeparatorLine(int orientation) {
    this.orientation = orientation;
    // Any value other than VERTICAL gives a horizontal line; the thickness across the line is
    // fixed at one pixel.
    if (orientation == SwingConstants.VERTICAL) {
      setMaximumSize(new Dimension(1, Integer.MAX_VALUE));
      setMinimumSize(new Dimension(1, Integer.MIN_VALUE));
    } else {
      setMaximumSize(new Dimension(Integer.MAX_VALUE, 1));
      setMinimumSize(new Dimension(Integer.MIN_VALUE, 1));
    }
  }

  //== METHODS ================================================================

  /**
   * The separator will be painted as a line in a darker shade of the
   * background color.
   *
   * @param g Graphics object which will paint the component.
   */
  public void paintComponent(Graphics g) {
    Color oldColor = g.getColor();
    // Drawn in a darker shade of the background, so setting the background changes the line color.
    g.setColor(getBackground().darker());
    Dimension size = getSize();
    if (orientation == SwingConstants.VERTICAL) {
      g.drawLine(0, 0, 0, size.height);
    } else {
      g.drawLine(0, 0, size.width, 0);
    }
    // Restores the color since the Graphics object is shared with later painting.
    g.setColor(oldColor);

  }

}
