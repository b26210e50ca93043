package de.selnotec.swing.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * <P>
 * Zebra Renderer, zeigt abwechselnd unterschiedliche Farben an
 * </P>
 * 
 */

public class NumberingTableCellRenderer 
	extends JLabel implements ExtendedTableCellRenderer
{

/*****

	******************************************************************
	* protected instance variables 
	******************************************************************

****/

	/**
	 * <P>border for cell renderer without focus</P>
	 * 
	 */
	
	protected Border noFocusBorder;


/*****

	******************************************************************
	* private instance variables 
	******************************************************************

****/

	/**
	 * <P>color for even rows</P>
	 * 
	 */
	
	private Color evenColor;
	
	
	/**
	 * <P>color for uneven rows</P>
	 * 
	 */
	
	private Color oddColor;
	
	
	/**
	 * <P>Table Model</P>
	 * 
	 */
	
	private ExtendedTableModel model;


/***** 

	******************************************************************
	* constructors (public) 
	******************************************************************

****/

	/**
	 * <P>Konstruktor 
	 * 
	 */
	
	public NumberingTableCellRenderer ()
	{
		super ();
		// If neither UIManager key is set, both rows fall back to light gray, so visible striping
		// needs these keys or the two-color constructor.
		evenColor = UIManager.getColor ("NumberingColorTableCellRenderer.evenColor");
		if (evenColor == null)
		{
			evenColor = Color.lightGray;
		}
		oddColor = UIManager.getColor ("NumberingColorTableCellRenderer.oddColor");
		if (oddColor == null)
		{
			oddColor = Color.lightGray;
		}
		init ();
	} // public NumberingTableCellRenderer () {...}



	/**
	 * <P>Konstruktor, 
	 * 
	 * @param even
	 * @param odd
	 */
	
	public NumberingTableCellRenderer (Color even, Color odd)
	{
		super ();
		evenColor = even;
		oddColor = odd;
		init ();
	} // public NumberingTableCellRenderer (...) {...}


/***** 

	******************************************************************
	* protected methods 
	******************************************************************

****/

	/**
	 * <P>Initialisierung</P>
	 * 
	 */
	
	protected void init ()
	{
		noFocusBorder = new EmptyBorder (1, 2, 1, 2);
		// Opaque is required for the row color to be painted at all; a transparent label would
		// show the table behind it.
		setOpaque (true);
		setBorder (noFocusBorder);
		setHorizontalAlignment (JLabel.RIGHT);
	} // protected void init () {...}


/*****

	******************************************************************
	* methods (public)
	******************************************************************

****/

	/**
	 * <P>welche Vordergrund Farbe</P>
	 * 
	 */
	
	public void setForeground (Color color)
	{
		super.setForeground (color);
	} // public void setForeground (...) {...}

	
	/**
	 * <P>welche Hintergrundfarbe</P>
	 * 
	 * @param color
	 */
	
	public void setBackground (Color color)
	{
		super.setBackground (color);
	} // public void setBackground (...) {...}
	
	
	/**
	 * <P>Update UI</P>
	 * 
	 */
	
	public void updateUI ()
	{
		super.updateUI ();
		// Clearing both colors drops whatever the new look and feel installed; every render call
		// sets the colors again explicitly.
		setForeground (null);
		setBackground (null);
	} // public void updateUI () {...}


	
	/**
	 * the renderer needs the model to decide whether a row is odd
	 * 
	 * @param model
	 * 
	 */
	
	public void setModel (ExtendedTableModel model)
	{
		this.model = model;
	} // public void setModel (...) {...}



/*****

	******************************************************************
	* Overrides
	******************************************************************

****/

	public Component getTableCellRendererComponent (
		final JTable table, final Object value, final boolean isSelected, 
		final boolean hasFocus, final int row, final int column)
	{
		// One label renders every cell, so colors, font and text are all set again on each call to
		// keep a previous cell's state from carrying over.
		super.setForeground (table.getForeground ());
		// With a model attached the model decides the stripe; otherwise the view row index does,
		// e.g. rows 0, 2, 4 get the even color and 1, 3 the odd one.
		boolean isOdd = (model != null) ? model.isOdd (row) : (row % 2) != 0;
		
		if (isOdd)
		{
			super.setBackground (oddColor);
		}
		else
		{
			super.setBackground (evenColor);
		}
	 
		if (isSelected)
		{
			super.setForeground (table.getSelectionForeground ());
			super.setBackground (table.getSelectionBackground ());
		}
		setFont (table.getFont ());
			
		// Focus colors replace the stripe only for an editable cell; a focused read-only cell
		// keeps its row or selection color.
		if (hasFocus)
		{
			if (table.isCellEditable (row, column))
			{
				super.setForeground (UIManager.getColor ("Table.focusCellForeground"));
				super.setBackground (UIManager.getColor ("Table.focusCellBackground"));
			}
		}
		  
		// A null value shows as empty text so the previous cell's text does not remain.
		if (value != null)
		{
			setText (value.toString ());
		}
		else
		{
			setText ("");
		}
		return (this);
	} // public Component getTableCellRendererComponent () {...}


	public void setColorForMarking (int marking, Color color)
	{
		
	} // public void setColorForMarking (...) {...}


	public void setEvenColorForMarking (int marking, Color color)
	{

	} // public void setEvenColorForMarking (...) {...}

	
	public void setOddColorForMarking (int marking, Color color)
	{
		
	} // public void setOddColorForMarking (...) {...}

} // public class NumberingTableCellRenderer extends JLabel implements ExtendedTableCellRenderer
