/*
 * A JButton that shows its text as the tooltip when no tooltip is set, and treats a blank tooltip
 * as none.
 */
package de.selnotec.swing;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class ExtendedButton extends JButton
{
	public ExtendedButton() 
	{
		super();
	}

	public ExtendedButton(Icon icon) 
	{
		super(icon);
	}

	public ExtendedButton(String text) 
	{
		super(text);
	}

	public ExtendedButton(Action a) 
	{
		super(a);
	}

	public ExtendedButton(String text, Icon icon) 
	{
		super(text, icon);
	}

	public void setText(String text)
	{
		super.setText(text);
		String s = getToolTipText();
		if (s == null || s.trim().length() <= 0) 
		{
			setToolTipText(text);
		}	
	}

	public void setToolTipText(String text)
	{
		if (text != null && text.trim().length() > 0)
		{
			super.setToolTipText(text);
		}
		else
		{
			super.setToolTipText(null);
		}
	}

	/**
	 * Temporarily setting a single space measures the height of a one-line button, so icon-only
	 * buttons get the same height as text buttons.
	 */
	public void setPreferredWidth(int width)
	{
		String s = getText();
		setText(" ");
		int height = getPreferredSize().height;
		setText(s);
		setPreferredSize(new Dimension(width, height));
	}

}
