/*
 * Stacks components in one column of a GridBagLayout. Row r goes to grid row 2r, and an optional
 * vertical strut goes to 2r+1. Components stretch across the full width, and all weighty values
 * are 0.
 */
package de.selnotec.swing;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JComponent;

public final class PanelLayoutConstraints {
    private int panelVerticalSpace 			= 10;
    private Container root;
    
    private PanelLayoutConstraints(Container root, int verticalspace) {
        this.root = root;
        root.setLayout(new GridBagLayout());
        // A negative verticalspace keeps the default of 10. Zero is accepted and gives a strut of
        // no height.
        if (verticalspace >= 0)
            panelVerticalSpace = verticalspace;
    }
    
    public static final PanelLayoutConstraints getInstance(Container root) {
        return new PanelLayoutConstraints(root, -1);
    }
    
    public static final PanelLayoutConstraints getInstance(Container root, int verticalspace) {
        return new PanelLayoutConstraints(root, verticalspace);
    }
    
    public final void add(JComponent comp, int row) {
        this.add(comp, row, true);
    }
    
    /**
     * For example, row 2 puts comp at gridy 4 and its strut at gridy 5. Reusing a row number puts
     * two components in the same cell.
     */
    public final void add(JComponent comp, int row, boolean space) {
        GridBagConstraints constraints;
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = row * 2;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        // weightx 1 with HORIZONTAL fill stretches each component to the container's width.
        constraints.weightx = 1d;
        constraints.weighty = 0d;
        constraints.insets = new Insets(0, 0, 0, 0);
        root.add(comp, constraints);
        if (space) {
            constraints = new GridBagConstraints();
            constraints.gridx = 0;
            constraints.gridy = 1 + row * 2;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.weightx = 1d;
            constraints.weighty = 0d;
            constraints.insets = new Insets(0, 0, 0, 0);
            root.add(Box.createVerticalStrut(panelVerticalSpace), constraints);
        }
    }
}
