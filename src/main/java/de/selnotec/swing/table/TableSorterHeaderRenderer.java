/*
 * Renders a table column header as a label that shows the header value as text and tooltip, plus
 * an optional icon picked once, at construction, from the sort type. The constructor sets the
 * border, the text position and the icon. getTableCellRendererComponent then changes only the
 * text, tooltip and alignment on each call and returns the same label, so every header cell using
 * one instance shows the same icon. updateUI puts the header border back after a look-and-feel
 * change.
 */
package de.selnotec.swing.table;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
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

public class TableSorterHeaderRenderer 
	extends JLabel implements TableCellRenderer
{
	/**
	 * These are classpath-relative resource names for the fallback icons, resolved through a class
	 * loader, which expects names without a leading slash; they are used only when the matching
	 * UIManager icon key is unset.
	 */
	private static final transient String ASCENDING_ICON_PATH = "de/selnotec/swing/icons/ascending.gif";
	private static final transient String DESCENDING_ICON_PATH = "de/selnotec/swing/icons/descending.gif";
	private static final transient String GROUPEDASCENDING_ICON_PATH = "de/selnotec/swing/icons/groupedascending16.gif";
	private static final transient String GROUPEDDESCENDING_ICON_PATH = "de/selnotec/swing/icons/groupeddescending16.gif";

	
	/**
	 * <p>no sortyType defined</p>
	 * 
	 */
	
	public static final int NONE = 0;
	
	
	/**
	 * <p>sorttyp ascending</p>
	 * 
	 */
	 
	public static final int ASCENDING = 1;
	
	
	/**
	 * <p>sorttyp descending</p>
	 * 
	 */
	
	public static final int DESCENDING = 2;
	
	
	/**
	 * <p>sorttyp grouped ascending</p>
	 * 
	 */
	
	public static final int GROUPEDASCENDING = 3;

	
	/**
	 * <p>sorttyp grouped descending</p>
	 * 
	 */
	
	public static final int GROUPEDDESCENDING = 4;

	
/*****

	******************************************************************
	* instance variables
	******************************************************************

****/

	/**
	 * <p>sort type of this header</p>
	 * 
	 */
	 
	private int sortType = TableSorterHeaderRenderer.NONE;


/*****

	******************************************************************
	* constructors
	******************************************************************

****/
	
	/**
	 * <p>Konstruktor</p>
	 * 
	 * @param sortType - welche Sortierung wird verwendet, moeglich
	 * <UL>
	 *	<LI>TableSorterHeaderRenderer.NONE</LI>
         * <LI>TableSorterHeaderRenderer.ASCENDING</LI>
         * <LI>TableSorterHeaderRenderer.DESCENDING</LI>
         * <LI>TableSorterHeaderRenderer.GROUPEDASCENDING</LI>
         * <LI>TableSorterHeaderRenderer.GROUPEDDESCENDING</LI>
	 * </UL>
	 * 
	 */
	
	public TableSorterHeaderRenderer (int sortType)
	{
		// JLabel's constructor already calls updateUI, so the overridden updateUI runs inside this
		// super() call before the body below, which then sets the border again.
		super ();
		this.sortType = sortType;
		Border gltBorder = null;
	        try 
	        {
	            // The lookup sits in a catch-all, so a lookup that throws counts the same as an
	            // unset key and falls back to a raised bevel border.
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
	        setVerticalTextPosition (SwingConstants.CENTER);
	        // LEADING puts the text before the icon in reading order, so in a left-to-right table
	        // the sort icon sits to the right of the header text.
	        setHorizontalTextPosition (SwingConstants.LEADING);
                Icon sorIcon = null;
                try
                {
                    // getClassLoader returns null for a class loaded by the bootstrap loader; the
                    // branches below then resolve the icon through the system class loader
                    // instead.
                    ClassLoader cl = TableSorterHeaderRenderer.class.getClassLoader ();
                    if (sortType == de.selnotec.swing.table.TableSorterHeaderRenderer.ASCENDING)
                    {
                        // An icon registered in UIManager under this key takes precedence over the
                        // bundled GIF; each sort type below follows the same two-step lookup.
                        sorIcon = UIManager.getIcon ("ColorTableCellRenderer.ascendingIcon");
                        if (sorIcon == null)
                        {
                            if (cl == null)
                            {
                                sorIcon = new ImageIcon (ClassLoader.getSystemResource (
                                    TableSorterHeaderRenderer.ASCENDING_ICON_PATH));
                            }
                            else
                            {
                                sorIcon = new ImageIcon (cl.getResource (
                                    TableSorterHeaderRenderer.ASCENDING_ICON_PATH));
                            }
                        }
                    }
                    else if (sortType == de.selnotec.swing.table.TableSorterHeaderRenderer.DESCENDING)
                    {
                        sorIcon = UIManager.getIcon ("ColorTableCellRenderer.descendingIcon");
                        if (sorIcon == null)
                        {
                            if (cl == null)
                            {
                                sorIcon = new ImageIcon (ClassLoader.getSystemResource (
                                    TableSorterHeaderRenderer.DESCENDING_ICON_PATH));
                            }
                            else
                            {
                                sorIcon = new ImageIcon (cl.getResource (
                                    TableSorterHeaderRenderer.DESCENDING_ICON_PATH));
                            }
                        }
                    }
                    // This starts a separate chain; for ASCENDING or DESCENDING none of its
                    // conditions match, so the icon chosen above stays. NONE or any other value
                    // matches no branch and leaves sorIcon null.
                    if (sortType == de.selnotec.swing.table.TableSorterHeaderRenderer.GROUPEDASCENDING)
                    {
                        sorIcon = UIManager.getIcon ("ColorTableCellRenderer.groupedascendingIcon");
                        if (sorIcon == null)
                        {
                            if (cl == null)
                            {
                                sorIcon = new ImageIcon (ClassLoader.getSystemResource (TableSorterHeaderRenderer.GROUPEDASCENDING_ICON_PATH));
                            }
                            else
                            {
                                sorIcon = new ImageIcon (cl.getResource (
                                    TableSorterHeaderRenderer.GROUPEDASCENDING_ICON_PATH));
                            }
                        }
                    }
                    else if (sortType == de.selnotec.swing.table.TableSorterHeaderRenderer.GROUPEDDESCENDING)
                    {
                        sorIcon = UIManager.getIcon ("ColorTableCellRenderer.groupeddescendingIcon");
                        if (sorIcon == null)
                        {
                            if (cl == null)
                            {
                                sorIcon = new ImageIcon (ClassLoader.getSystemResource (
                                    TableSorterHeaderRenderer.GROUPEDDESCENDING_ICON_PATH));
                            }
                            else
                            {
                                sorIcon = new ImageIcon (cl.getResource (
                                    TableSorterHeaderRenderer.GROUPEDDESCENDING_ICON_PATH));
                            }
                        }
                    }

                }
                catch (Exception exc)
                {

                }
	        // Any exception thrown while loading is swallowed above, and the label then simply
	        // gets no icon; setIcon is skipped when nothing was found.
	        if (sorIcon != null)
	        {
	            setIcon (sorIcon);
	        }
	} // de.selnotec.swing.table.TableSorterHeaderRenderer (...) {...}

	        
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
		// A null header value clears both text and tooltip but leaves the horizontal alignment as
		// it was; the selection, focus, row and column arguments are never read.
		if (value == null)
		{
			setText ("");
	        	setToolTipText (null);
	        }
	        else
	        {
		    setText (value.toString ());
		    // The tooltip repeats the full header text, so it stays readable when a narrow column
		    // cuts the label short.
		    setToolTipText (value.toString ());
		    setHorizontalAlignment( SwingConstants.CENTER );
	        }
	        // The same label instance is returned for every header cell, so all per-cell state
	        // must be set before this return.
	        return (this);
	} // public Component getTableCellRendererComponent (...) {...}

	       
	public void updateUI ()
	{
		// super.updateUI reinstalls the look-and-feel defaults. The header border is then put back
		// only if the new look and feel defines one; otherwise the current border, such as the
		// bevel fallback, is kept, and lookup exceptions are ignored.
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
