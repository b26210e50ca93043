/*
 * A JScrollPane that can fix its preferred width and keep its current preferred height.
 */
package de.selnotec.swing;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * Класс ExtendedScrollPane представляет собой JScrollPane, расширенный различными другими методами.
 */
public class ExtendedScrollPane extends JScrollPane {
    
    public ExtendedScrollPane() {
	super();
    }

    public ExtendedScrollPane(Component view) {
	super(view);
    }

    public void setPreferredWidth(int width) {
	// After this call the preferred size stays fixed, so later changes to the view no longer
	// change it.
	setPreferredSize(new Dimension(width, getPreferredSize().height));
    }
}
