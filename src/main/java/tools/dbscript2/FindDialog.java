/*
 * Non-modal dialog that searches the attached text area for the typed string, ignoring case,
 * starting at the caret and wrapping to the start once. A hit is selected and focused, and a miss
 * beeps. Enter in the field and the Find button both send the FIND command. Escape and Close only
 * hide the dialog, so it can be shown again with its text kept until clear() is called.
 */
package tools.dbscript2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Find dialog.
 *
 */
public class FindDialog extends JDialog implements ActionListener {

    private static final String FIND = "find";

    private static final String EXIT = "exit";

    private JButton findButton, exitButton;

    private JTextField findField = new JTextField();

    private JTextArea findArea;

    /**
     * Create new find dialog.
     *
     * @param owner Owner frame.
     * @param area TextArea object.
     */
    public FindDialog (JFrame owner, JTextArea area) {
        // False makes the dialog non-modal, so the user can keep working in the text area while it
        // is open.
        super (owner, "Find", false);

        findArea = area;

        init();
    }

    /**
     * Initializes dialog.
     */
    public void init() {
        setResizable (false);

        getContentPane().setLayout (new BorderLayout());

        JPanel main = new JPanel (new BorderLayout (5, 20));

        main.setBorder (new EmptyBorder (5, 5, 5, 5));

        getContentPane().add (main, BorderLayout.CENTER);

        JPanel fields = new JPanel (new GridLayout ( -1, 1, 3, 3));

        int height = findField.getPreferredSize().height;
        // The field keeps its natural height but is widened to 250 pixels.
        Dimension dim = new Dimension (250, height);

        JLabel l = new JLabel ("Find:");
        l.setHorizontalAlignment (JLabel.RIGHT);

        fields.add (l);

        JPanel p = new JPanel (new BorderLayout (3, 3));

        // A component has only one parent, so adding the label to p takes it out of fields, which
        // then holds only p.
        p.add (l, BorderLayout.WEST);
        p.add (findField, BorderLayout.CENTER);

        findField.setPreferredSize (dim);

        fields.add (p);

        main.add (fields, BorderLayout.CENTER);

        findButton = new JButton ("Find");
        findButton.setActionCommand (FIND);
        findButton.addActionListener (this);

        // The field uses the same command as the button, so pressing Enter in it runs a search.
        findField.setActionCommand (FIND);
        findField.addActionListener (this);

        exitButton = new JButton ("Close");
        exitButton.setActionCommand (EXIT);
        exitButton.addActionListener (this);

        JPanel buttons = new JPanel (new FlowLayout (FlowLayout.CENTER, 20, 0));

        buttons.add (findButton);
        buttons.add (exitButton);

        main.add (buttons, BorderLayout.SOUTH);

        // The same listener is added to all three components, so Escape hides the dialog whichever
        // of them has focus.
        KeyAdapter key = new KeyAdapter() { // escape
            public void keyReleased (KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    FindDialog.this.setVisible (false);
                }
            }
        };

        findField.addKeyListener (key);
        findButton.addKeyListener (key);
        exitButton.addKeyListener (key);
    }

    /**
     * Clears find dialog.
     */
    public void clear() {
        findField.setText ("");
    }

    /**
     * Action for buttons pressed.
     *
     * @param e Action event.
     */
    public void actionPerformed (ActionEvent e) {
        String cmd = e.getActionCommand();

        if (cmd.equals (EXIT)) {
            setVisible (false);
        } else if (cmd.equals (FIND)) {

            // With no area, or with empty text or an empty search string, Find does nothing and
            // does not beep.
            if (findArea != null) {
                String text = findArea.getText();
                String find = findField.getText();

                if (text != null && text.length() > 0 &&
                    find != null && find.length() > 0) {
                    // Selecting a hit leaves the caret at the end of the selection, so pressing
                    // Find again moves forward to the next match.
                    int pos = findArea.getCaretPosition();

                    if (pos < 0) {
                        pos = 0;
                    }

                    // Lowering both strings makes the match case-insensitive.
                    text = text.toLowerCase();
                    find = find.toLowerCase();

                    // The search starts at the caret. For example, text "abcabc",
                    // find "bc" and caret 0 give a search from 0, which finds 1.
                    int index = text.indexOf (find, pos);

                    if (index >= 0) {
                        findArea.setSelectionStart (index);
                        findArea.setSelectionEnd (index + find.length());
                        findArea.requestFocus();
                    } else {
                        // Nothing matches at or after the caret, so the search wraps to the start;
                        // for example, text "abcabc", find "bc" and caret 6 give a match at 1
                        // here.
                        index = text.indexOf (find);

                        if (index >= 0) {
                            findArea.setSelectionStart (index);
                            findArea.setSelectionEnd (index + find.length());
                            findArea.requestFocus();
                        } else {
                            Toolkit.getDefaultToolkit().beep();
                        }
                    }
                }
            }
        }
    }
}
