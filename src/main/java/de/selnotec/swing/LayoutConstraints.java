/*
 * Lays out labelled form fields on a container with GridBagLayout. Each logical column uses four
 * grid cells: the label, two cells for the field and a spacer strut. Styling fields are read only
 * while add runs. Labels placed beside fields are collected so that LayoutConstraintsGroup can
 * give them one width. Single-row fields get a fixed height under Metal.
 */
package de.selnotec.swing;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public final class LayoutConstraints {
    
    private Container root;
    /**
     * Holds only labels placed beside a field in a column that is not listed in
     * ignoreLabelsForColumns. Those are the labels LayoutConstraintsGroup widens.
     */
    private List labels 					= new ArrayList();
    /**
     * -1 means no column limit, so every add call appends a spacer strut.
     */
    private int maxColumns 					= -1;
    private int[] ignoreLabelsForColumns 	= null;
    /**
     * Set to a positive value only for Metal. Fields of height 1 or less are then forced to it.
     */
    private int preferredHeight 			= -1;
    
    private boolean labelsOpaque 					= false;
    private int labelsHorizontalAlignment 			= SwingConstants.RIGHT;
    private int labelAnchor 						= GridBagConstraints.EAST;
    private int labelFill 							= GridBagConstraints.NONE;
    private double labelWeightX 					= 0d;
    private double labelWeightY 					= 0d;
    private Insets labelInsets 						= new Insets(3, 5, 5, 3);
    
    private int fieldWidth							= 200;
    /**
     * A field whose size equals this value exactly gets a shorter span, plus a filler panel
     * fieldWidth minus size wide (200 - 120 = 80 by default) in the cells it leaves free.
     */
    private int fieldWidthSmall						= 120;
    private int fieldFill 							= GridBagConstraints.HORIZONTAL;
    private int fieldFillMultiLine 					= GridBagConstraints.BOTH;
    private int fieldAnchor 						= GridBagConstraints.WEST;
    private double fieldWeightX 					= 1d;
    private double fieldWeightY 					= 0d;
    private Insets fieldInsets 						= new Insets(3, 0, 5, 5);
    
    private int columnHorizontalSpace 				= 30;
    
    /**
     * Replaces any existing layout on root with a new GridBagLayout. A maxcol of zero or less
     * keeps maxColumns at -1.
     */
    private LayoutConstraints(Container root) {
        this(root, -1);
    }
    
    private LayoutConstraints(Container root, int maxcol) {
        this.root = root;
        root.setLayout(new GridBagLayout());
        if (maxcol > 0)
            maxColumns = maxcol;
        
        // the Metal look&feel gets a fixed field height
        LookAndFeel lnf = UIManager.getLookAndFeel();
        if (lnf != null && lnf.getName().equalsIgnoreCase("Metal"))
            preferredHeight = 21;
    }
    
    public static final LayoutConstraints getInstance(Container root) {
        return new LayoutConstraints(root);
    }
    
    public static final LayoutConstraints getInstance(Container root, int maxcol) {
        return new LayoutConstraints(root, maxcol);
    }
    
    /**
     * Returns the field itself, so later add calls show up in the returned list.
     */
    public List getLabels() {
        return labels;
    }
    
    public final void add(ExtendedLabel label, JComponent comp,
    					  int size, int col, int row) {
        add(label, comp, size, col, row, 1, 1);
    }
    
    /**
     * col and width count logical columns of four grid cells; row and height count grid rows.
     */
    public final void add(ExtendedLabel label, JComponent comp,
    					  int size, int col, int row, int width, int height) {
        
    	// This has to happen before the later setPreferredSize, which reads the preferred height
    	// back and multiplies it by height.
    	if (preferredHeight > 0 && comp != null && height <= 1)
            comp.setPreferredSize(new Dimension(comp.getPreferredSize().width, preferredHeight));

        // A missing label is replaced by an empty one, so the label cell is still filled.
        if (label == null)
            label = new ExtendedLabel();
        label.setOpaque(labelsOpaque);
        if (comp != null) {
            label.setHorizontalAlignment(labelsHorizontalAlignment);
            if (ignoreLabelsForColumns != null) {
                boolean found = false;
                // Stops at the first listed column equal to col; a match keeps the label out of
                // width equalisation.
                for (int i=0; i<ignoreLabelsForColumns.length && !found; i++)
                    found = ignoreLabelsForColumns[i] == col;
                if (!found)
                    labels.add(label);
            } else {
                labels.add(label);
            }
        } else {
            // A label without a field takes size as its own width and is not equalised.
            label.setPreferredWidth(size);
        }
        
        GridBagConstraints constraints;
        constraints = new GridBagConstraints();
        constraints.gridx 		= col * 4;
        constraints.gridy 		= row;
        if (comp == null) {
            // Spans the label and field cells: width 1 gives 3 cells, width 2 gives 7.
            constraints.gridwidth = 1 + (width * 4 - 2);
            constraints.anchor 	= GridBagConstraints.WEST;
            constraints.fill 	= GridBagConstraints.HORIZONTAL;
        } else {
            constraints.gridwidth = 1;
            constraints.anchor 	= labelAnchor;
            constraints.fill 	= labelFill;
        }
        constraints.gridheight 	= 1;
        constraints.weightx 	= labelWeightX;
        constraints.weighty 	= labelWeightY;
        constraints.insets 		= labelInsets;
        
        root.add(label, constraints);
        
        if (comp != null) {
            constraints = new GridBagConstraints();
            constraints.gridx = 1 + col * 4;
            constraints.gridy = row;
            // Small field: width 1 spans 1 cell and width 2 spans 4. The filler takes the rest of
            // the field area.
            if (size == fieldWidthSmall)
                constraints.gridwidth = (width * 4 - 2) - width;
            else
                constraints.gridwidth = width * 4 - 2;
            constraints.gridheight = height;
            if (height > 1)
                constraints.fill = fieldFillMultiLine;
            else
                constraints.fill = fieldFill;
            constraints.anchor = fieldAnchor;
            constraints.weightx = fieldWeightX;
            constraints.weighty = fieldWeightY;
            constraints.insets = fieldInsets;
            // The field width becomes size; the height is the current preferred height times
            // height.
            comp.setPreferredSize(new Dimension(size, comp.getPreferredSize().height * height));
            root.add(comp, constraints);
            
            if (size == fieldWidthSmall) {
                constraints = new GridBagConstraints();
                // Starts where the small field ends: width 1 gives col*4+2, width 2 gives col*4+5.
                constraints.gridx = col * 4 + (width * 3 - 1);
                constraints.gridy = row;
                constraints.gridwidth = width;
                constraints.gridheight = height;
                constraints.fill = GridBagConstraints.NONE;
                constraints.anchor = labelAnchor;
                constraints.weightx = 0d;
                constraints.weighty = 0d;
                constraints.insets = new Insets(0, 0, 0, 0);
        
                JPanel jp = new JPanel();
                jp.setPreferredSize(new Dimension(fieldWidth - size, 5));
                
                root.add(jp, constraints);
            }
        }
        
        // A strut is added unless the field ends in the last column. With maxColumns 2, col 0
        // width 1 gets one (0 < 1); col 1, or col 0 width 2, does not.
        if (col + (width - 1) < maxColumns - 1 || maxColumns < 0) {
            constraints = new GridBagConstraints();
            constraints.gridx = (width * 4 - 1) + col * 4;
            constraints.gridy = row;
            constraints.gridwidth = 1;
            constraints.gridheight = height;
            constraints.fill = GridBagConstraints.NONE;
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.weightx = 0d;
            constraints.weighty = 0d;
            constraints.insets = new Insets(0, 0, 0, 0);
            root.add(Box.createHorizontalStrut(columnHorizontalSpace), constraints);
        }
    }
    
    /**
     * Checked only while add runs, so set it before adding components.
     */
    public void setIgnoreLabelsForColumns(int[] cols) {
        ignoreLabelsForColumns = cols;
    }
    
    public int[] getIgnoreLabelsForColumns() {
        return ignoreLabelsForColumns;
    }

	/**
	 * Like every styling setter here, this changes only components added after the call.
	 */
	public int getColumnHorizontalSpace() {
		return columnHorizontalSpace;
	}

	public void setColumnHorizontalSpace(int columnHorizontalSpace) {
		this.columnHorizontalSpace = columnHorizontalSpace;
	}

	public int getFieldAnchor() {
		return fieldAnchor;
	}

	public void setFieldAnchor(int fieldAnchor) {
		this.fieldAnchor = fieldAnchor;
	}

	public int getFieldFill() {
		return fieldFill;
	}

	public void setFieldFill(int fieldFill) {
		this.fieldFill = fieldFill;
	}

	public int getFieldFillMultiLine() {
		return fieldFillMultiLine;
	}

	public void setFieldFillMultiLine(int fieldFillMultiLine) {
		this.fieldFillMultiLine = fieldFillMultiLine;
	}

	public Insets getFieldInsets() {
		return fieldInsets;
	}

	public void setFieldInsets(Insets fieldInsets) {
		this.fieldInsets = fieldInsets;
	}

	public double getFieldWeightX() {
		return fieldWeightX;
	}

	public void setFieldWeightX(double fieldWeightX) {
		this.fieldWeightX = fieldWeightX;
	}

	public double getFieldWeightY() {
		return fieldWeightY;
	}

	public void setFieldWeightY(double fieldWeightY) {
		this.fieldWeightY = fieldWeightY;
	}

	public int getFieldWidth() {
		return fieldWidth;
	}

	public void setFieldWidth(int fieldWidth) {
		this.fieldWidth = fieldWidth;
	}

	public int getFieldWidthSmall() {
		return fieldWidthSmall;
	}

	public void setFieldWidthSmall(int fieldWidthSmall) {
		this.fieldWidthSmall = fieldWidthSmall;
	}

	public int getLabelAnchor() {
		return labelAnchor;
	}

	public void setLabelAnchor(int labelAnchor) {
		this.labelAnchor = labelAnchor;
	}

	public int getLabelFill() {
		return labelFill;
	}

	public void setLabelFill(int labelFill) {
		this.labelFill = labelFill;
	}

	public Insets getLabelInsets() {
		return labelInsets;
	}

	public void setLabelInsets(Insets labelInsets) {
		this.labelInsets = labelInsets;
	}

	public int getLabelsHorizontalAlignment() {
		return labelsHorizontalAlignment;
	}

	public void setLabelsHorizontalAlignment(int labelsHorizontalAlignment) {
		this.labelsHorizontalAlignment = labelsHorizontalAlignment;
	}

	public boolean isLabelsOpaque() {
		return labelsOpaque;
	}

	public void setLabelsOpaque(boolean labelsOpaque) {
		this.labelsOpaque = labelsOpaque;
	}

	public double getLabelWeightX() {
		return labelWeightX;
	}

	public void setLabelWeightX(double labelWeightX) {
		this.labelWeightX = labelWeightX;
	}

	public double getLabelWeightY() {
		return labelWeightY;
	}

	public void setLabelWeightY(double labelWeightY) {
		this.labelWeightY = labelWeightY;
	}
}
