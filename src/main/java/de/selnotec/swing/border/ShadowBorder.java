/*
 * Draws a drop shadow along the bottom and right edges of a component, size pixels thick. The base
 * color fades through three brighter shades where each strip starts. Setting the color recomputes
 * the shades, and the insets reserve size pixels at bottom and right only.
 */
package de.selnotec.swing.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public class ShadowBorder extends AbstractBorder {


    /**
     * Thickness of both shadow strips; setSize ignores values that are not above 0.
     */
    protected int size = 5;

    protected Color shadowColor;
    protected Color brighter1;
    protected Color brighter2;
    protected Color brighter3;


    public ShadowBorder() {
	super();
        shadowColor = Color.darkGray;
        brighter1 = shadowColor.brighter();
        brighter2 = brighter1.brighter();
        brighter3 = brighter2.brighter();
    }


    public void setShadowColor (Color shadow) {
        if (shadow != null) {
            shadowColor = shadow;
            brighter1 = shadowColor.brighter();
            brighter2 = brighter1.brighter();
            brighter3 = brighter2.brighter();
        }
    }

    
    public Color getShadowColor () {
        return shadowColor;
    }
    

    public void setSize (int size) {
        if (size > 0) {
            this.size = size;
        }
    }
    
    
    public int getSize() {
        return size;
    }

    
    public void paintBorder (Component c, Graphics g, int x, int y, int width, int height) {
        Color oldColor = g.getColor();
        
        g.translate (x, y);

        g.setColor(shadowColor);
        // With width=100, height=50 and size=5, this fills 94x5 at (6,45) and 5x44 at (95,6). The
        // first 6 pixels of each strip are left for the fade below.
        g.fillRect(6, height - size, width - 6, size);
        g.fillRect(width - size, 6, size, height - 6);

        // The fade is a fixed 6 pixels whatever size is: two lines each of brighter3, brighter2
        // and brighter1, from the outer end inward.
        g.setColor(brighter3);
        g.drawLine(0, height - size, 0, height);
        g.drawLine(width - size, 0, width, 0);
        g.drawLine(1, height - size, 1, height);
        g.drawLine(width - size, 1, width, 1);

        g.setColor(brighter2);
        g.drawLine(2, height - size, 2, height);
        g.drawLine(width - size, 2, width, 2);
        g.drawLine(3, height - size, 3, height);
        g.drawLine(width - size, 3, width, 3);

        g.setColor(brighter1);
        g.drawLine(4, height - size, 4, height);
        g.drawLine(width - size, 4, width, 4);
        g.drawLine(5, height - size, 5, height);
        g.drawLine(width - size, 5, width, 5);



        g.translate (-x,-y);
        g.setColor(oldColor);
    }

    public Insets getBorderInsets (Component c) {
	return new Insets (0, 0, size, size);
    }

    /**
     * Fills in and returns the given Insets instead of allocating a new one.
     */
    public Insets getBorderInsets (Component c, Insets insets) {
	insets.top = 0; 
        insets.left = 0; 
	insets.bottom = size; 
        insets.right = size; 
	return insets;	
    }

    public boolean isBorderOpaque() { return true; }


}
