/*
 * Shows a scaled thumbnail of the image file selected in a JFileChooser, listening to the
 * chooser's property changes. When the selection changes, propertyChange clears the cached bytes
 * and thumbnail and loads at once if the panel is showing; otherwise paintComponent loads on the
 * next paint that finds no thumbnail. loadImage reads the file's bytes into picture, which
 * getPicture returns, and fits the image to the panel's current size.
 */
package de.selnotec.swing;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class ImagePreview 
		extends JPanel
		implements PropertyChangeListener {
	
	private static final int PREVIEW_SIZE = 128;
	
	private ImageIcon thumbnail = null;
	private File file = null;
	/**
	 * Raw bytes of the last loaded file; null when no file is loaded, reading failed, or the bytes
	 * did not decode completely.
	 */
	private byte[] picture;
 
	/**
	 * Creates the preview panel and registers a property change listener
	 * @param fc the JFileChooser on which this preview is used.
	 */
	public ImagePreview(JFileChooser fc) {
		setPreferredSize(new Dimension(PREVIEW_SIZE+10, PREVIEW_SIZE+100));
		setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		fc.addPropertyChangeListener(this);
	}

	
	public byte[] getPicture(){
		return picture;
	}
	
	
	private void loadImage() {
		if (file == null) {
			return;
		}
		
		BufferedInputStream in = null;
		try{
			in = new BufferedInputStream(new FileInputStream(file));
			// The buffer is sized by the byte count that available() reports for the stream.
			picture = new byte[in.available()];
			in.read(picture, 0, in.available());
			in.close();
			ImageIcon tmpIcon = new ImageIcon(picture);
			
			Dimension dim = getSize();
			// Only a fully decoded image becomes the thumbnail; otherwise the thumbnail and the
			// bytes are both cleared.
			if (tmpIcon.getImageLoadStatus() == MediaTracker.COMPLETE) {
				double f1 = (double)tmpIcon.getIconWidth() / (double)tmpIcon.getIconHeight();
				double f2 = (double)dim.width / (double)dim.height;
				
				if (tmpIcon.getIconWidth() <= dim.width && tmpIcon
						.getIconHeight() <= dim.height) {
					thumbnail = tmpIcon;
				} 
				else {
					// An image wider in aspect than the panel is scaled to the panel width, with
					// -1 keeping its ratio; a 400x200 image (ratio 2.0) in a 138x228 panel (about
					// 0.6) becomes 138x69.
					if (f1 > f2) {
						thumbnail = new ImageIcon(tmpIcon
								.getImage().getScaledInstance(dim.width, -1,
										Image.SCALE_DEFAULT));
					} 
					else {
						thumbnail = new ImageIcon(tmpIcon
								.getImage().getScaledInstance(
										-1, dim.height, Image.SCALE_DEFAULT));
					}
				}
			}
			else{
				thumbnail = null;
				picture = null;
			}
		}
		catch(IOException ioe){
			try{
				if(in != null) in.close();
			}
			catch(IOException ex){}
			picture = null;
		}
	}
	
 
        /**
         * Reflects a change in the path of the file currently selected from
         * the file chooser.
         * @param e the property change event
         */
	public void propertyChange(PropertyChangeEvent e) {
		String prop = e.getPropertyName();
		
		if (prop.equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)) {
			file = (File) e.getNewValue();
			picture = null;
			thumbnail = null;
			
			// While hidden, loading waits for paintComponent.
			if (isShowing()) {
				loadImage();
				repaint();
			}
		}
	}
        /**
         * Paints the thumbnail image in the preview panel
         * @param g the graphics-context of the panel
         */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		if (thumbnail == null) {
			loadImage();
		}
		
		if (thumbnail != null) {
			int x = this.getWidth()/2 - thumbnail.getIconWidth()/2;
			int y = this.getHeight()/2 - thumbnail.getIconHeight()/2;
			
			// If the centred position would fall above or left of the panel, the icon is pinned 2
			// pixels in from that edge.
			if (y < 2) {
				y = 2;
			}
			
			if (x < 2) {
				x = 2;
			}
			
			thumbnail.paintIcon(this, g, x, y);
		}
	}
}
