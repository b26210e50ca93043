/*
 * Places windows on screen. centerFrame centers a frame on the screen. centerDialog shrinks a
 * dialog to leave at least a 40-pixel margin on the screen and centers it over its frame, or over
 * the whole screen if the frame is not visible.
 */
package de.selnotec.swing;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class SwingUtils {
	public static void centerFrame(JFrame f) {
		Toolkit toolkit=Toolkit.getDefaultToolkit();
		Dimension screensize=toolkit.getScreenSize();
		Dimension size=f.getSize();
		f.setLocation((screensize.width-size.width)/2,(screensize.height-size.height)/2);
	}

	public static void centerDialog(JFrame f, JDialog d) {
		Dimension dsize=d.getSize();
		Toolkit toolkit=Toolkit.getDefaultToolkit();
		Dimension screensize=toolkit.getScreenSize();
		Dimension frameSize;
		Point frameLocation;
		if (!f.isVisible()) {
			frameSize=screensize;
			frameLocation=new Point(0,0);
		}
		else {
			frameLocation=f.getLocation();
			frameSize=f.getSize();
		}
		// setSize is called only when a dimension actually had to be reduced.
		boolean changed=false;
		if (dsize.width>(screensize.width-40)) {
			dsize.width=screensize.width-40;
			changed=true;
		}
		if (dsize.height>(screensize.height-40)) {
			dsize.height=screensize.height-40;
			changed=true;
		}
		if (changed) {
			d.setSize(dsize);
		}
		// Example: frame at x=100 and width 800, dialog width 400, gives x = 200 + 100 = 300; the
		// clamps below then keep the dialog inside the screen.
		int x=(frameSize.width-dsize.width)/2+frameLocation.x;
		int y=(frameSize.height-dsize.height)/2+frameLocation.y;
		if (x<0) {
			x=0;
		}
		else if ((x+dsize.width)>screensize.width) {
			x=screensize.width-dsize.width;
		}
		if (y<0) {
			y=0;
		}
		else if ((y+dsize.height)>screensize.height) {
			y=screensize.height-dsize.height;
		}
		d.setLocation(x,y);
	}
}
