/*
 * Renders a fixed header cell. Its text, tooltip, border and a darkened panel background are set
 * once in the constructor, and getTableCellRendererComponent returns the label unchanged, ignoring
 * the header value; updateUI only reapplies the look-and-feel header border.
 */
package de.selnotec.swing.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * <p>HeaderRenderer fuer Sortier Tabelle</p>
 * 
 */

public class TableSorterNumberingHeaderRenderer 
	extends JLabel implements TableCellRenderer
{

/*****

	******************************************************************
	* constructors
	******************************************************************

****/
	
	/**
	 * <p>Konstruktor</p>
	 * 
	 */
	
	public TableSorterNumberingHeaderRenderer ()
	{
		super ();
		Border gltBorder = null;
	        try 
	        {
	            gltBorder = UIManager.getBorder ("TableHeader.cellBorder");
	        } 
	        catch (Exception e) 
	        {

	        }
	        if (gltBorder == null)
	        {
	        	gltBorder = BorderFactory.createRaisedBevelBorder();
	        }
	        setBorder (gltBorder);
                // A JLabel paints its background only when opaque, so without this the darkened
                // color set below would not appear.
                setOpaque (true);
	        String defaultText = UIManager.getString ("TableSorterNumberingHeaderRender.labelText");
		if (defaultText == null)
		{
			defaultText = " ";
		}
		setText (defaultText);
	        // With the single-space default the trimmed text is empty, so no tooltip is shown; a
	        // configured label text becomes the tooltip without its surrounding spaces.
	        setToolTipText (defaultText.trim ().length () > 0 ? defaultText.trim () : null);
	        setHorizontalAlignment (SwingConstants.CENTER);
                // The panel background, or the label's own background when the key is unset, goes
                // through darker(), which returns a plain Color rather than a UIResource, so a
                // later look-and-feel update keeps it.
                Color col = UIManager.getColor ("Panel.background");
                if (col == null)
                {
                    col = this.getBackground ();
                }
                setBackground (col.darker ());
	} // de.selnotec.swing.table.TableSorterNumberingHeaderRenderer () {...}

	        
/*****

	******************************************************************
	* methods
	******************************************************************

****/


	public Component getTableCellRendererComponent
	(
     	JTable table, Object value,
	        boolean isSelected, boolean hasFocus, int row, int column
	)
	{
            // Every header cell using this renderer shows the constructor's text, whatever value
            // the column supplies.
            return this;
        } // public Component getTableCellRendererComponent (...) {...}

	       
	public void updateUI ()
	{
		super.updateUI ();
		Border gltBorder = null;
	        try 
	        {
	            gltBorder = UIManager.getBorder ("TableHeader.cellBorder");
	            if (gltBorder != null)
	            {
			setBorder (gltBorder);
		    }
	        } 
	        catch (Exception e) 
	        {

	        }
	} // public void updateUI () {...}
}
