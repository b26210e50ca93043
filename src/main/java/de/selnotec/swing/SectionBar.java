package de.selnotec.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * <code>SectionBar</code> is a <code>JPanel</code> which arranges its
 * <code>Section</code>s. A <code>Section</code> is a group of components
 * with a title.<br>
 * The buttons of the sections are stacked above and below the panel of the
 * current <code>Section</code>.
 */

public class SectionBar extends JPanel implements ActionListener {

  //== CLASS VARIABLES ========================================================

  public static final String CHANGE_SECTION = "changeSection";


  //== MEMBERS ================================================================

  /** Contains Section objects that this bar will arrange. */
  private LinkedList sections;
  /** The top panel, buttons will be placed vertically but not centered */
  private JPanel topPanel;
  /** The center panel */
  private JPanel centerPanel;
  /** The bottom panel, buttons will be placed vertically but not centered */
  private JPanel bottomPanel;
  /** Count how many sections we have. */
  private int sectionCount;

  private Section currentSection;


  //== CONSTRUCTORS ===========================================================

  /**
   * Constructor, initialize SectionBar.
   */
  public SectionBar() {
    super();
    sections = new LinkedList();
    topPanel = new JPanel();
    centerPanel = new JPanel();
    bottomPanel = new JPanel();
    sectionCount = 0;
    currentSection = null;

    setLayout(new BorderLayout());
    setBorder(BorderFactory.createLoweredBevelBorder());
    topPanel.setBorder(BorderFactory.createEmptyBorder());
    centerPanel.setBorder(BorderFactory.createEmptyBorder());
    bottomPanel.setBorder(BorderFactory.createEmptyBorder());

    add(topPanel, BorderLayout.NORTH);
    add(centerPanel, BorderLayout.CENTER);
    add(bottomPanel, BorderLayout.SOUTH);

    topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
    bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.Y_AXIS));
    centerPanel.setLayout(new BorderLayout(0, 0));
    centerPanel.setBackground(Color.blue);
  }

  /**
   * Adds a <code>Section</code> to <code>SectionBar</code>.
   */
  public void addSection(Section section) {
    if (section != null) {
      sectionCount++;
      // Ids start at 1 and follow the order of addition; actionPerformed relies on this to decide
      // which buttons go above or below the shown panel.
      section.setId(sectionCount);
      section.addActionListener(this);
      JButton button = section.getJButton();
      JPanel panel = new JPanel(new BorderLayout());
      // The wrapper panel's BorderLayout lets the button fill the width of the vertical box.
      panel.add(button, BorderLayout.CENTER);
      topPanel.add(panel);
      // The last added section becomes the one shown.
      centerPanel.removeAll();
      centerPanel.add(section.getJPanel(), BorderLayout.CENTER);
      sections.add(section);
      currentSection = section;
    }
  }

  /**
   * Get the current selected <code>Section</code>.
   */
  public Section getCurrentSection() {
    return currentSection;
  }

  public void actionPerformed(ActionEvent e) {
    if (!e.getActionCommand().equals(CHANGE_SECTION)) {
      return;
    }
    try {
      // The event source must be a Section; otherwise the cast fails before anything changes and
      // the exception is only printed.
      currentSection = (Section) e.getSource();
      int  sectionId = currentSection.getId();
      JButton pressedButton = currentSection.getJButton();
      Iterator it = sections.iterator();

      centerPanel.removeAll();
      centerPanel.add(currentSection.getJPanel(), BorderLayout.CENTER);

      // The button sits in a wrapper panel, so its grandparent tells whether it was in the top
      // panel.
      if(pressedButton.getParent().getParent().equals(topPanel)) {
	while(it.hasNext()) {
	  Section section = (Section) it.next();
	  JButton button = section.getJButton();
	  if(section.getId() > sectionId) {
	    JPanel panel = new JPanel(new BorderLayout());
	    // Adding the button to a new wrapper removes it from its old parent, which moves it
	    // between panels.
	    panel.add(button, BorderLayout.CENTER);
	    bottomPanel.add(panel);
	  }
	}
      }
      else {
	while(it.hasNext()) {
	  Section section = (Section) it.next();
	  JButton button = section.getJButton();
	  // Iteration follows the order of addition, so the moved buttons keep their id order in the
	  // top panel.
	  if(section.getId() <= sectionId) {
	    JPanel panel = new JPanel(new BorderLayout());
	    panel.add(button, BorderLayout.CENTER);
	    topPanel.add(panel);
	  }
	}
      }
      // Needed because the component tree changed after layout.
      topPanel.revalidate();
      topPanel.repaint();
      bottomPanel.revalidate();
      bottomPanel.repaint();
    }
    catch (ClassCastException cce) {
      cce.printStackTrace();
    }
  }

}
