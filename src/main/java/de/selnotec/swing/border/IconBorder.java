/*
 * Paints a small icon inside a component's border and reserves room for it on the left or right.
 * Each constructor picks the icon from the argument, then the UIManager key "IconBorder.icon",
 * then a class-wide default loaded once from key.gif. It then caches the icon's size and a grayed
 * copy. paintBorder places the icon according to the orientation constant and uses the grayed copy
 * for disabled components, and for text components that are not editable.
 */
package de.selnotec.swing.border;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.text.JTextComponent;

public class IconBorder extends AbstractBorder {

    /**
     * icon is painted normally and disabledIcon is its grayed copy, rebuilt whenever icon changes;
     * both stay null when no icon could be found.
     */
    private Icon icon, disabledIcon;

    private static final String KEY_ICON_PATH = "de/selnotec/swing/icons/key.gif";


    private int width = 0;
    private int height = 0;


    /**
     * Holds the value passed in, normally one of the six constants below; any other value paints
     * at offset (1,1) and reserves space on the left.
     */
    private int orientation;

    public static final int EAST = 1;
    public static final int WEST = 2;

    public static final int NORTHWEST = 3;
    public static final int NORTHEAST = 4;

    public static final int SOUTHWEST = 5;
    public static final int SOUTHEAST = 6;


    public IconBorder() {
        this(WEST);
    }

    public IconBorder(int orient) {
        this(null, orient);
    }

    public IconBorder(Icon customicon, int orient) {
        orientation = orient;
        
        // load icons
        Class cls = iconBorderClass;
        if (cls == null) {
            try {
                cls = Class.forName("de.selnotec.swing.border.IconBorder");
            }
            catch (ClassNotFoundException e) {
                throw new java.lang.NoClassDefFoundError(e.getMessage());
            }
            iconBorderClass = cls;
        }

        // Locking the class object makes the shared default icon load once across all instances;
        // iconsLoaded is set before loading, so a failed load is not retried and defaultIcon stays
        // null.
        synchronized(cls) {
            if (!iconsLoaded) {
                iconsLoaded = true;
                try {
                    Class loaderClass = iconBorderClass; // class whose loader is used to load the resource
                    if (loaderClass == null) {
                        try {
                            loaderClass = Class.forName("de.selnotec.swing.border.IconBorder");
                        }
                        catch (ClassNotFoundException e) {
                            throw new java.lang.NoClassDefFoundError(e.getMessage());
                        }
                        iconBorderClass = loaderClass;
                    }
                    ClassLoader loader = loaderClass.getClassLoader();
                    // A null loader means the bootstrap loader, so the resource is looked up
                    // through the system class loader instead.
                    if (loader == null) {
                        defaultIcon = new ImageIcon(ClassLoader.getSystemResource(KEY_ICON_PATH));
                    }
                    else {
                        defaultIcon = new ImageIcon(loader.getResource(KEY_ICON_PATH));
                    }
                }
                catch (Exception e) {
                    // default icon stays unset
                }
            }
        }

	// set icon
        icon = customicon;
        if (icon == null) {
            icon = UIManager.getIcon("IconBorder.icon");
            if (icon == null) {
                icon = defaultIcon;
            }
        }

        if (icon != null) { 
            width = icon.getIconWidth();
            height = icon.getIconHeight();
            // The grayed copy is used when the component is disabled.
            disabledIcon = createDisabledIcon(icon);
        }
    }

    /**
     * An ImageIcon gives its image directly; any other icon is painted into an ARGB buffer of at
     * least 1x1 pixel, with a throwaway JLabel as the component, before GrayFilter builds the
     * disabled image.
     */
    private static Icon createDisabledIcon(Icon source) {
        Image image;
        if (source instanceof ImageIcon) {
            image = ((ImageIcon) source).getImage();
        }
        else {
            BufferedImage buffer = new BufferedImage(Math.max(1, source.getIconWidth()),
                    Math.max(1, source.getIconHeight()), BufferedImage.TYPE_INT_ARGB);
            Graphics g = buffer.createGraphics();
            source.paintIcon(new JLabel(), g, 0, 0);
            g.dispose();
            image = buffer;
        }
        return new ImageIcon(GrayFilter.createDisabledImage(image));
    }


    public Icon getIcon() {
        return icon;
    }


    /**
     * A null argument is ignored and keeps the current icon, size and grayed copy.
     */
    public void setIcon(Icon newIcon) {
        if (newIcon != null) {
            icon = newIcon;
            width = icon.getIconWidth();
            height = icon.getIconHeight();
            
            disabledIcon = createDisabledIcon(icon);
        }
    }
    

    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
	if (icon != null) {
            int dx = 1;
            int dy = 1;
            
            // Offsets are relative to the border's origin. For example, EAST with w=100, h=20 and
            // a 16x16 icon gives dx=100-16-2=82 and dy=(20-16)/2=2. NORTHWEST has no case and
            // keeps the default (1,1).
            switch (orientation) {
                case EAST		: dx = w-width-2;
                                      dy = (h-height)/2;
                                      break;
                                      
                case WEST		: dx = 1;
                                      dy = (h-height)/2;
                                      break;
                                      
                case NORTHEAST		: dx = w-width-2;
                                      dy = 1;
                                      break;
                                      
                case SOUTHWEST		: dx = 1;
                                      dy = h-height-2;
                                      break;
                                      
                case SOUTHEAST		: dx = w-width-2; 
                                      dy = h-height-2;
                                      break;
            }


            // Text components also show the grayed icon when they are enabled but not editable.
            if (c instanceof JTextComponent) {
                if (c.isEnabled()&&((JTextComponent)c).isEditable())
                    icon.paintIcon(c, g, x+dx, y+dy);
                else
                    disabledIcon.paintIcon(c, g, x+dx, y+dy);
                    
            }
            else {
                if (c.isEnabled())
                    icon.paintIcon(c, g, x+dx, y+dy);
                else
                    disabledIcon.paintIcon(c, g, x+dx, y+dy);
            }
	}
    }
    

    public Insets getBorderInsets(Component c) {
        // The three east orientations reserve width+3 on the right and every other value reserves
        // it on the left, so a 16-pixel icon gives 19. Top and bottom stay 0, so the icon's height
        // is not reserved.
        if (orientation == EAST || orientation == NORTHEAST || orientation == SOUTHEAST) {
	    return new Insets(0, 0, 0, width+3);
        }
        else {
	    return new Insets(0, width+3, 0, 0);
        }
    }
    

    public boolean isBorderOpaque() { 
        return false; 
    }




    private static boolean iconsLoaded = false;

    private static Icon defaultIcon;

    static Class iconBorderClass;

}
