package de.selnotec.swing.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * Marks the cell being edited: the given insets, with a one-pixel line around the component in the
 * UIManager colour "HighlightBorder.color" (set by SelnotecMetalTheme), else blue.
 */
public class HighlightBorder extends EmptyBorder {

    public HighlightBorder(int top, int left, int bottom, int right) {
        super(top, left, bottom, right);
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Color color = UIManager.getColor("HighlightBorder.color");
        if (color == null) {
            color = Color.blue;
        }
        Color oldColor = g.getColor();
        g.setColor(color);
        g.drawRect(x, y, width - 1, height - 1);
        g.setColor(oldColor);
    }
}
