/*
 * A JPanel that can fix its preferred width while keeping its current preferred height.
 */
package de.selnotec.swing;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Класс ExtendedPanel является JPanel, расширенной различными другими методами.
 */
public class ExtendedPanel extends JPanel {

    public ExtendedPanel() {
        super();
    }

    public ExtendedPanel(LayoutManager layout) {
        super(layout);
    }

    public void setPreferredWidth(int width) {
	// The height is read once; from then on the preferred size is fixed and no longer follows the
	// content.
	setPreferredSize(new Dimension(width, getPreferredSize().height));
    }
}
