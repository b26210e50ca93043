/*
 * A JLabel with extra conveniences: every constructor funnels into the four-argument one, which
 * hands text, icon and alignment to JLabel and then applies a bold or plain style. Any text set
 * through setText also becomes the tooltip, and blank text clears it. setPreferredWidth fixes the
 * width while keeping the height of a one-line label.
 */
package de.selnotec.swing;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Класс ExtendedLabel представляет собой JLabel, которая имеет 
 * дополнительные методы.
 * Этот класс позволяет устанавливать целочисленные надписи, 
 * а также жирно выведенный текст.
 */
public class ExtendedLabel extends JLabel {

    public ExtendedLabel() {
        this(false);
    }

    public ExtendedLabel(boolean bold) {
        this(bold, null, null, LEADING);
    }

    public ExtendedLabel(int horizontalAlignment) {
        this(false, horizontalAlignment);
    }

    public ExtendedLabel(boolean bold, int horizontalAlignment) {
        this(bold, null, null, horizontalAlignment);
    }

    public ExtendedLabel(String text) {
        this(false, text);
    }

    public ExtendedLabel(boolean bold, String text) {
        this(bold, text, null, LEADING);
    }

    public ExtendedLabel(String text, int horizontalAlignment) {
        this(false, text, horizontalAlignment);
    }

    public ExtendedLabel(boolean bold, String text, int horizontalAlignment) {
        this(bold, text, null, horizontalAlignment);
    }

    public ExtendedLabel(Icon image) {
        this(false, image);
    }

    public ExtendedLabel(boolean bold, Icon image) {
        this(bold, null, image, LEADING);
    }

    public ExtendedLabel(Icon image, int horizontalAlignment) {
        this(false, image, horizontalAlignment);
    }

    public ExtendedLabel(boolean bold, Icon image, int horizontalAlignment) {
        this(bold, null, image, horizontalAlignment);
    }

    public ExtendedLabel(String text, Icon icon, int horizontalAlignment) {
        this(false, text, icon, horizontalAlignment);
    }

    public ExtendedLabel(boolean bold, String text, Icon icon, 
			 int horizontalAlignment) {
        // JLabel's constructor sets its text through the overridden setText, so the tooltip
        // already matches the initial text.
        super(text, icon, horizontalAlignment);
	// Runs after super so that getFont returns the font the look and feel has installed.
	setBold(bold);
    }

    public void setText(int value) {
	setText(Integer.toString(value));
    }

    public void setText(String text) {
	super.setText(text);
	setToolTipText(text);
    }

    /**
     * deriveFont(int) keeps the family and size but replaces the whole style, so passing false
     * also drops italic.
     */
    public void setBold(boolean bold) {
	if (bold) {
	    setFont(getFont().deriveFont(Font.BOLD));
	} else {
	    setFont(getFont().deriveFont(Font.PLAIN));
	}
    }

    /**
     * Changes the point size by x, which may be negative; for example, 12pt with x = 2 becomes
     * 14pt.
     */
    public void incrementFont(int x) {
	Font f = getFont();
	setFont(f.deriveFont((float)f.getSize() + x));
    }

    public void setToolTipText(String text) {
	// Null, empty or whitespace-only text removes the tooltip instead of showing an empty popup.
	if (text == null || text.trim().length() <= 0) {
	    super.setToolTipText(null);
	} else {
	    super.setToolTipText(text);
	}
    }

    public void setPreferredWidth(int width) {
	String s = getText();
	// A single space gives the height of one line in the current font, whatever the real text is;
	// restoring s afterwards also restores the tooltip.
	setText(" ");
	int height = getPreferredSize().height;
	setText(s);
	setPreferredSize(new Dimension(width, height));
    }
}
