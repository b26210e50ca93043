/*
 * Renders ColorMarkingValue list entries as a label showing the value's description, preceded by a
 * square filled with the value's colour. The square is drawn by the inner border, which also
 * reserves room for it on the left. Selection colours are taken from the list. Any other value
 * gets a new empty label instead of this renderer.
 */
package de.selnotec.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.AbstractBorder;

public class ColorMarkingListCellRenderer extends JLabel implements ListCellRenderer
{
	public ColorMarkingListCellRenderer()
	{
		setOpaque(true);
	}
	
	public Component getListCellRendererComponent(JList list,Object value,int index,
            boolean isSelected,boolean cellHasFocus)
	{
		if(value instanceof ColorMarkingValue)
		{
			ColorMarkingValue cv = (ColorMarkingValue)value;

			setText(cv.getDescription());
			setBorder(new MarkingBorder(cv.getColor()));

	          if (isSelected) 
	          {
	          	setForeground(list.getSelectionForeground());
	          	setBackground(list.getSelectionBackground());
	          } 
	          else 
	          {
	              	setForeground(list.getForeground());
	              	setBackground(list.getBackground());
	          }
				
			return this;
		}
		else
			return new JLabel();
	}
	
	/**
	 * an empty text is measured as a single blank so the height stays the same.
	 */
	public Dimension getPreferredSize()
	{
		Dimension size;
		// A blank is measured in place of empty text so an empty cell keeps the height of one text
		// line; the empty text is restored afterwards.
		if(getText()==null || getText().equals(""))
		{
			setText(" ");
			size = super.getPreferredSize();
			setText("");
		}
		else
			size = super.getPreferredSize();
		
		return size;
	}
			
	private class MarkingBorder extends AbstractBorder
	{
		private Color color = null;
		private int width;
		
		public MarkingBorder(Color color)
		{
			// This calls the enclosing label's getPreferredSize after setText, so the width
			// follows the current text height. A height of 16 gives a left inset of 19, that is
			// the width plus 3.
			width = getPreferredSize().height;
			this.color = color;
		}

		public Insets getBorderInsets(Component c)
		{
			return new Insets(0,width + 3,0,0);
		}
		

		public Insets getBorderInsets(Component c,Insets insets)
		{
			insets.top = 0;
			insets.left = width + 3;
			insets.bottom = 0;
			insets.right = 0;
			
			return insets;
		}

		/**
	    * Reports that the border does not fill every pixel with color.
	    */
		public boolean isBorderOpaque()
		{
			return false;
		}
		/**
		 * The width parameter hides the field, so the square depends only on the painted height.
		 */
		public void paintBorder(Component c,Graphics g,int x,int y,int width,int height)
		{		
			Color defcolor = g.getColor();
			
			if(color!=null)
			{
				g.setColor(color);
				// The square has side height - 3 and is inset by one pixel: at a height of 16 it
				// spans 13x13 from (x+1, y+1). It is outlined in the label's foreground colour.
				g.fillRect(x + 1,y + 1,height - 3,height - 3);
				g.setColor(c.getForeground());
				g.drawRect(x + 1,y + 1,height - 3,height - 3);
			}
			
			// Restores the caller's colour so later painting on the same Graphics is not affected.
			g.setColor(defcolor);
		}
	}
}
