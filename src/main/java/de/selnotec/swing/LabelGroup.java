/*
 * Gives a set of ExtendedLabel objects one horizontal alignment, TRAILING unless one is given, and
 * on request one shared preferred width taken from the widest of them. Call calculateSizes after
 * every label has been added, because it measures their preferred widths at that moment.
 */
package de.selnotec.swing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingConstants;

public final class LabelGroup {
    private List labelsList = new ArrayList();
    private int alignment;
    
    public LabelGroup() {
        this(SwingConstants.TRAILING);
    }
    
    public LabelGroup(int align) {
        alignment = align;
    }
    
    public void add(ExtendedLabel l) {
        l.setHorizontalAlignment(alignment);
        labelsList.add(l);
    }
    
    /**
     * The maximum must be known before any label is set, so this takes two passes. With no labels
     * it does nothing.
     */
    public void calculateSizes() {
        int preferredwidth 	= 0;
        int w 				= 0;
        
        Iterator it = labelsList.iterator();
        while (it.hasNext()) {
            w = ((ExtendedLabel)it.next()).getPreferredSize().width;
            if (w > preferredwidth)
                preferredwidth = w;
        }
        
        it = labelsList.iterator();
        while (it.hasNext()) {
            ExtendedLabel l = (ExtendedLabel)it.next();
            l.setPreferredWidth(preferredwidth);
        }
    }
}
