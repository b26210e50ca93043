/*
 * Paints a one-pixel bevel. The outer highlight and shadow colours of BevelBorder go on the
 * top-left and bottom-right edges, and are swapped for a lowered bevel. The insets it reports come
 * from the constructor, not from the painted width, so a caller can leave a wider gap than the one
 * line drawn.
 */
package de.selnotec.swing.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.BevelBorder;

/**
 * Bevel border one pixel wide (highlight and shadow lines only), with configurable insets
 * (top, left, bottom, right); without them the insets are 1 on each side.
 */
public class ThinBevelBorder extends BevelBorder {

    /**
     * Copied on every getBorderInsets call, so a caller that changes the returned Insets cannot
     * change the border.
     */
    private final Insets insets;

    public ThinBevelBorder(int bevelType) {
        this(bevelType, 1, 1, 1, 1);
    }

    public ThinBevelBorder(int bevelType, int top, int left, int bottom, int right) {
        super(bevelType);
        insets = new Insets(top, left, bottom, right);
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Color oldColor = g.getColor();
        Color light = getHighlightOuterColor(c);
        Color dark = getShadowOuterColor(c);
        // A lowered bevel has to look pressed in, so the dark colour moves to the top and left
        // edges.
        if (bevelType == LOWERED) {
            Color t = light;
            light = dark;
            dark = t;
        }
        // Drawing starts at the border origin. The translation is undone before returning so the
        // shared Graphics stays where later painting expects it.
        g.translate(x, y);
        g.setColor(light);
        g.drawLine(0, 0, width - 1, 0);
        g.drawLine(0, 0, 0, height - 1);
        g.setColor(dark);
        g.drawLine(0, height - 1, width - 1, height - 1);
        g.drawLine(width - 1, 0, width - 1, height - 1);
        g.translate(-x, -y);
        g.setColor(oldColor);
    }

    public Insets getBorderInsets(Component c) {
        return new Insets(insets.top, insets.left, insets.bottom, insets.right);
    }

    public Insets getBorderInsets(Component c, Insets i) {
        i.set(insets.top, insets.left, insets.bottom, insets.right);
        return i;
    }

    public boolean isBorderOpaque() {
        return false;
    }
}
