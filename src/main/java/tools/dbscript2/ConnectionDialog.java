/*
 * Modal Swing dialog that edits an existing ConnectionData or creates a new one. init builds a
 * single column of label and field rows, copies any given data into the fields, and registers the
 * dialog as listener for both buttons and for keys in every text field. OK, by button or Enter,
 * runs performOk, which checks that the four required fields are filled and then writes every
 * value into the object before hiding the dialog; Cancel clears the reference and hides it.
 * Because the dialog is modal, the caller's setVisible(true) returns once it is hidden, and
 * getConnectionData then yields the filled object or null.
 */
package tools.dbscript2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class ConnectionDialog extends JDialog implements ActionListener, KeyListener  {
    /**
     * Action command strings matched in actionPerformed; they only need to differ from each other.
     */
    private static final String OK = "ok";
    private static final String CANCEL = "ca";
    
    /**
     * The object being edited; it stays null for a new connection until OK succeeds, and Cancel
     * resets it to null.
     */
    private ConnectionData connectionData;
    private JButton okButton;
    private JButton cancelButton;
    private JTextField descriptionField = new JTextField();
    private JTextField driverField = new JTextField();
    private JTextField urlField = new JTextField();
    private JTextField userField = new JTextField();
    private JTextField passwordField = new JTextField();
    private JTextField propertiesField = new JTextField();
    private JTextField catalogField = new JTextField();
    private JTextField schemaField = new JTextField();
    /**
     * The checkbox gets no key listener, so Enter on it does not trigger OK.
     */
    private JCheckBox productiveBox = new JCheckBox ("productive");
    
    public ConnectionDialog (JDialog owner) {
        this (owner, null);
    }
    
    public ConnectionDialog (JDialog owner, ConnectionData data) {
        // The true argument makes the dialog modal, which blocks the caller until it is hidden.
        super (owner, "Connection", true);
        init (data);
    }
    
    public ConnectionDialog (JFrame owner) {
        this (owner, null);
    }
    
    public ConnectionDialog (JFrame owner, ConnectionData data) {
        super (owner, "Connection", true);
        init (data);
    }

    public void init (ConnectionData data) {
        connectionData = data;
        setResizable (false);
        getContentPane().setLayout (new BorderLayout());
        JPanel main = new JPanel (new BorderLayout (5, 20)); 
        main.setBorder (new EmptyBorder (5, 5, 5, 5));
        getContentPane().add (main, BorderLayout.CENTER);
        // With one column and a non-positive row count, GridLayout stacks the row panels one per
        // line, as many rows as are added.
        JPanel fields = new JPanel (new GridLayout(-1, 1, 3, 3));
        int height = descriptionField.getPreferredSize().height;
        // Every text field gets a fixed width of 250 and the height a text field prefers.
        Dimension dim = new Dimension (250, height);
        // The widest label is measured first, and its size is given to every other label so the
        // fields line up.
        JLabel fl = new JLabel ("Driver Class Name:");
        Dimension ldim = fl.getPreferredSize();
        JLabel l = new JLabel ("Description:");
        l.setHorizontalAlignment (JLabel.RIGHT);
        l.setPreferredSize (ldim);
        fields.add (l);
        JPanel p = new JPanel (new BorderLayout(3, 3));
        p.add (l, BorderLayout.WEST);
        p.add (descriptionField, BorderLayout.CENTER);
        descriptionField.setPreferredSize (dim);
        fields.add (p);
        // The measuring label itself becomes the driver row's label, so it keeps its own preferred
        // size.
        l = fl;
        l.setHorizontalAlignment (JLabel.RIGHT);
        fields.add (l);
        p = new JPanel (new BorderLayout(3, 3));
        p.add (l, BorderLayout.WEST);
        p.add (driverField, BorderLayout.CENTER);
        driverField.setPreferredSize (dim);
        fields.add (p);
        l = new JLabel ("Connection URL:");
        l.setHorizontalAlignment (JLabel.RIGHT);
        l.setPreferredSize (ldim);
        fields.add (l);
        p = new JPanel (new BorderLayout(3, 3));
        p.add (l, BorderLayout.WEST);
        p.add (urlField, BorderLayout.CENTER);
        urlField.setPreferredSize (dim);
        fields.add (p);
        l = new JLabel ("User:");
        l.setHorizontalAlignment (JLabel.RIGHT);
        l.setPreferredSize (ldim);
        fields.add (l);
        p = new JPanel (new BorderLayout(3, 3));
        p.add (l, BorderLayout.WEST);
        p.add (userField, BorderLayout.CENTER);
        userField.setPreferredSize (dim);
        fields.add (p);
        l = new JLabel ("Password:");
        l.setHorizontalAlignment (JLabel.RIGHT);
        l.setPreferredSize (ldim);
        fields.add (l);
        p = new JPanel (new BorderLayout(3, 3));
        p.add (l, BorderLayout.WEST);
        p.add (passwordField, BorderLayout.CENTER);
        passwordField.setPreferredSize (dim);
        fields.add (p);
        l = new JLabel ("Properties:");
        l.setHorizontalAlignment (JLabel.RIGHT);
        l.setPreferredSize (ldim);
        fields.add (l);
        p = new JPanel (new BorderLayout(3, 3));
        p.add (l, BorderLayout.WEST);
        p.add (propertiesField, BorderLayout.CENTER);
        propertiesField.setPreferredSize (dim);
        fields.add (p);
        l = new JLabel ("Default Catalog:");
        l.setHorizontalAlignment (JLabel.RIGHT);
        l.setPreferredSize (ldim);
        fields.add (l);
        p = new JPanel (new BorderLayout(3, 3));
        p.add (l, BorderLayout.WEST);
        p.add (catalogField, BorderLayout.CENTER);
        catalogField.setPreferredSize (dim);
        fields.add (p);
        l = new JLabel ("Default Schema:");
        l.setHorizontalAlignment (JLabel.RIGHT);
        l.setPreferredSize (ldim);
        fields.add (l);
        p = new JPanel (new BorderLayout(3, 3));
        p.add (l, BorderLayout.WEST);
        p.add (schemaField, BorderLayout.CENTER);
        schemaField.setPreferredSize (dim);
        fields.add (p);
        // An empty label occupies the label column so the checkbox lines up with the text fields.
        l = new JLabel ();
        l.setHorizontalAlignment (JLabel.RIGHT);
        l.setPreferredSize (ldim);
        fields.add (l);
        p = new JPanel (new BorderLayout(3, 3));
        p.add (l, BorderLayout.WEST);
        p.add (productiveBox, BorderLayout.CENTER);
        fields.add (p);
        main.add (fields, BorderLayout.CENTER);
        okButton = new JButton ("OK");
        okButton.setActionCommand(OK);
        okButton.addActionListener(this);
        cancelButton = new JButton ("Cancel");
        cancelButton.setActionCommand(CANCEL);
        cancelButton.addActionListener(this);
        JPanel buttons = new JPanel (new FlowLayout (FlowLayout.CENTER, 20, 0));
        buttons.add (okButton);
        buttons.add (cancelButton);
        main.add (buttons, BorderLayout.SOUTH);
        // Without data the fields stay empty, as for a new connection.
        if (data != null) {
            // A null property clears the field, since setText with null just removes the old text.
            descriptionField.setText (data.getDescription());
            driverField.setText (data.getJdbcDriver());
            urlField.setText (data.getConnectionUrl());
            userField.setText (data.getUser());
            passwordField.setText (data.getPassword());
            propertiesField.setText (data.getProperties());
            catalogField.setText (data.getDefaultCatalog());
            schemaField.setText (data.getDefaultSchema());
            productiveBox.setSelected (data.isProductive());
        }
        // Registering the dialog on each text field lets Enter in any of them act like OK.
        descriptionField.addKeyListener (this);
        driverField.addKeyListener (this);
        urlField.addKeyListener (this);
        userField.addKeyListener (this);
        passwordField.addKeyListener (this);
        propertiesField.addKeyListener (this);
        catalogField.addKeyListener (this);
        schemaField.addKeyListener (this);
    }
    
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        // Only the reference is dropped; a passed-in object is left as it was, because values are
        // written only in performOk.
        if (cmd.equals(CANCEL)) {
            connectionData = null;
            setVisible (false);
        }
        else if (cmd.equals(OK)) performOk();
    }

    private void performOk() {
        // JTextField text is never null here, and surrounding blanks are removed before anything
        // is checked or stored.
        String desc = descriptionField.getText().trim();
        String driver = driverField.getText().trim();
        String url = urlField.getText().trim();
        String usr = userField.getText().trim();
        String pwd = passwordField.getText().trim();
        String props = propertiesField.getText().trim();
        String cat = catalogField.getText().trim();
        String sch = schemaField.getText().trim();
        // Password, properties, catalog and schema may be empty and are then stored as empty
        // strings rather than null.
        if (desc.length() > 0 && driver.length() > 0 && url.length() > 0 && usr.length() > 0) {
            // A new object is made only when none was passed; otherwise the caller's object is
            // changed in place, and its default flag is left untouched.
            if (connectionData == null) connectionData = new ConnectionData();
            connectionData.setDescription (desc);
            connectionData.setJdbcDriver (driver);
            connectionData.setConnectionUrl (url);
            connectionData.setUser (usr);
            connectionData.setPassword (pwd);
            connectionData.setProperties (props);
            connectionData.setDefaultCatalog (cat);
            connectionData.setDefaultSchema (sch);
            connectionData.setProductive (productiveBox.isSelected());
            // Only a successful validation hides the dialog; on failure the message box appears
            // and the dialog stays open with the entered text.
            setVisible (false);
        }
        else JOptionPane.showMessageDialog (
            this, 
            "The description, driver's class, connection url and user must be defined!", 
            "Validation Error", 
            JOptionPane.ERROR_MESSAGE);
    }

    public ConnectionData getConnectionData() { return connectionData; }

    /**
     * Enter runs the same validation and saving as the OK button.
     */
    public void keyPressed(KeyEvent e) { 
        if (e.getKeyCode() == KeyEvent.VK_ENTER) performOk(); 
    }
    
    /**
     * Both remaining KeyListener methods are required by the interface and do nothing.
     */
    public void keyReleased(KeyEvent e) {}
    
    public void keyTyped(KeyEvent e) {}
}
