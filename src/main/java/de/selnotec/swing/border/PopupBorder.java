/*
 * Paints a fixed icon at the right edge of a component, centered vertically, and reserves the
 * icon's width plus 3 pixels on the right. The icon comes from the UIManager key
 * "PopupBorder.icon", or else from a class-wide default loaded once from popupborder.gif through
 * IconBorder's class loader. Its size is cached at construction.
 */
package de.selnotec.swing.border;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

public class PopupBorder extends AbstractBorder {

    private Icon icon;

    private static final String KEY_ICON_PATH = "de/selnotec/swing/icons/popupborder.gif";


    private int width = 0;
    private int height = 0;


    public PopupBorder() {
        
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

        // The lock is the IconBorder class object, so this one-time load is serialized with
        // IconBorder's own. iconsLoaded is set first, so a failed load leaves defaultIcon null for
        // good.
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
        icon = UIManager.getIcon("PopupBorder.icon");
        if (icon == null) {
            icon = defaultIcon;
        }

        // Without any icon the size stays 0, nothing is painted and the insets reserve only 3
        // pixels.
        if (icon != null) { 
            width = icon.getIconWidth();
            height = icon.getIconHeight();
        }
    }

    
    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
	if (icon != null) {
            // For example, w=120 and h=20 with a 16x16 icon give dx=120-16-2=102 and
            // dy=(20-16)/2=2.
            int dx = w-width-2;
            int dy = (h-height)/2;
            icon.paintIcon(c, g, x+dx, y+dy);
	}
    }
    

    public Insets getBorderInsets(Component c) {
        return new Insets(0, 0, 0, width+3);
    }

    public boolean isBorderOpaque() { 
        return false; 
    }




    /**
     * These are separate from IconBorder's static fields of the same names.
     */
    private static boolean iconsLoaded = false;

    private static Icon defaultIcon;

    static Class iconBorderClass;

}
