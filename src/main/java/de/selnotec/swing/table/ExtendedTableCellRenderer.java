package de.selnotec.swing.table;

import java.awt.Color;

import javax.swing.table.TableCellRenderer;

/**
 * <p>
 * A cell renderer for JTables
 * </p>
 * 
 */
public interface ExtendedTableCellRenderer extends TableCellRenderer {

    /**
     * Gives the renderer the model it asks for markings, number and date formats, title rows and
     * odd/even striping. ColorTableCellRenderer reads it on every cell without a null check, so it
     * has to be set before the table first paints; the table's own model is not consulted.
     */
    public void setModel(ExtendedTableModel model);

    /**
     * The renderer supports markings which define the background color of table
     * cell and/or the style of the text in the cell.<br>
     * This method allows you to change the background color for a specific
     * marking. All odd and all even cells with this marking will use this
     * color
     * 
     * @see #setEvenColorForMarking
     * @see #setOddColorForMarking
     * @param markingIndex
     *                definition of marking to set color for (see constants in
     *                ExtendedTableModel)
     * @param color
     *                new color for this marking
     */
    public void setColorForMarking(int markingIndex, Color color);

    /**
     * The renderer supports markings which define the background color of table
     * cell and/or the style of the text in the cell.<br>
     * This method allows you to change the background color for a specific
     * marking. All even cells with this marking will use this color
     * 
     * @see #setOddColorForMarking
     * @param markingIndex
     *                definition of marking to set color for (see constants in
     *                ExtendedTableModel)
     * @param color
     *                new color for this marking
     */
    public void setEvenColorForMarking(int markingIndex, Color color);

    /**
     * The renderer supports markings which define the background color of table
     * cell and/or the style of the text in the cell.<br>
     * This method allows you to change the background color for a specific
     * marking. All odd cells with this marking will use this color
     * 
     * @see #setEvenColorForMarking
     * @param markingIndex
     *                definition of marking to set color for (see constants in
     *                ExtendedTableModel)
     * @param color
     *                new color for this marking
     */
    public void setOddColorForMarking(int markingIndex, Color color);

}
