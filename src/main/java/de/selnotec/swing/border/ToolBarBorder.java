/*
 * Draws a one-pixel raised bevel around a toolbar using BevelBorder's outer highlight and shadow
 * colors. When floatable, it adds two small raised grip bars at the leading edge. Orientation and
 * floatable are plain settings of the border, not read from the component, so the caller must keep
 * them in line with the toolbar; both decide the painting and the insets.
 */
package de.selnotec.swing.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JToolBar;
import javax.swing.border.BevelBorder;

public class ToolBarBorder extends BevelBorder {
    
    
    private int orientation = JToolBar.HORIZONTAL;
    
    private boolean floatable = true;


    public ToolBarBorder() {
        super(RAISED);
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
	Color oldColor = g.getColor();
	g.translate(x, y);

	// Highlight goes on top and left and on the light edges of the grips, then shadow goes on
	// bottom and right and on their dark edges, so each grip looks raised.
	g.setColor(getHighlightOuterColor(c));
	
	g.drawLine(0, 0, width-1, 0);
	g.drawLine(0, 0, 0, height-1);
		
        if (floatable) {
            // In horizontal mode the bars run vertically at x=2..4 and x=6..8 from y=3 to
            // height-4; in vertical mode they run horizontally at y=2..4 and y=6..8.
            if (orientation == JToolBar.HORIZONTAL) { 
                g.drawLine(2, 3, 3, 3);
                g.drawLine(2, 3, 2, height-4);
                
                g.drawLine(6, 3, 7, 3);
                g.drawLine(6, 3, 6, height-4);
            }
            else {
                g.drawLine(3, 2, width-4, 2);
                g.drawLine(3, 2, 3, 4);
                
                g.drawLine(3, 6, width-4, 6);
                g.drawLine(3, 6, 3, 8);
            }
        }
        
	g.setColor(getShadowOuterColor(c));

	g.drawLine(0, height-1, width-1, height-1);
	g.drawLine(width-1, 0, width-1, height-1);
		
        if (floatable) {
            if (orientation == JToolBar.HORIZONTAL) {
                g.drawLine(2, height-4, 4, height-4);
                g.drawLine(4, 3, 4, height-4);
                
                g.drawLine(6, height-4, 8, height-4);
                g.drawLine(8, 3, 8, height-4);
            }
            else {
                g.drawLine(3, 4, width-4, 4);
                g.drawLine(width-4, 2, width-4, 4);
                
                g.drawLine(3, 8, width-4, 8);
                g.drawLine(width-4, 6, width-4, 8);
            }
        }
        

	g.translate(-x, -y);
	g.setColor(oldColor);
    }

    
    public Insets getBorderInsets (Component c) {
        // The leading side gets 14 pixels with grips and 8 without, clearing the bars that end at
        // 8; the other sides get 2.
        if (floatable) {
            if (orientation == JToolBar.HORIZONTAL) 
                return new Insets(2, 14, 2, 2);
            else
                return new Insets(14, 2, 2, 2);
        }
        else {
            if (orientation == JToolBar.HORIZONTAL) 
                return new Insets(2, 8, 2, 2);
            else
                return new Insets(8, 2, 2, 2);
        }
    }
    
    
    public boolean isBorderOpaque () {
        return false;
    }


    public void setOrientation (int orientation) {
        // Any value other than the two JToolBar constants falls back to HORIZONTAL.
        if (orientation == JToolBar.HORIZONTAL || orientation == JToolBar.VERTICAL)
            this.orientation = orientation;
        else
            this.orientation = JToolBar.HORIZONTAL;
    }
    
    
    public int getOrientation () {
        return orientation;
    }

    
    public void setFloatable (boolean floatable) {
        this.floatable = floatable;
    }


    public boolean getFloatable () {
        return floatable;
    }
    
}
