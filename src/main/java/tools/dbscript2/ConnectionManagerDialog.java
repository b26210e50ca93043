/*
 * Shows the main frame's connections in a sorted list inside a modal dialog and lets the user
 * create, edit, copy, delete, connect to or mark a default connection. Each toolbar button sends a
 * short action command to actionPerformed. That method changes the list from
 * frame.getConnections(), sorts it where entries were added or changed, and rebuilds the list
 * model from it, so model indexes follow list order. valueChanged enables every button once any
 * row is selected. Connecting, by button or double-click, hands the selection back to the frame
 * and hides the dialog.
 */
package tools.dbscript2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ConnectionManagerDialog extends JDialog implements ActionListener, ListSelectionListener {

    private static final String CONNECT_ICON_PATH = "tools/dbscript2/connect24.gif";

    private static final String NEW_ICON_PATH = "tools/dbscript2/new24.gif";

    private static final String EDIT_ICON_PATH = "tools/dbscript2/edit24.gif";

    private static final String COPY_ICON_PATH = "tools/dbscript2/copy24.gif";

    private static final String DELETE_ICON_PATH = "tools/dbscript2/delete24.gif";

    private static final String STANDARD_ICON_PATH = "tools/dbscript2/standard24.gif";

    /**
     * Action command strings; actionPerformed compares them with equals, so each button's command
     * must match one of these values exactly.
     */
    private static final String CONNECT = "con";

    private static final String NEW = "new";

    private static final String EDIT = "edit";

    private static final String COPY = "copy";

    private static final String DELETE = "del";

    private static final String STANDARD = "sta";

    /**
     * Owner frame; it supplies the connection list and receives the connect, batch connect and log
     * calls.
     */
    private DBScript frame;

    private JButton connectButton, newButton, editButton, copyButton, deleteButton, standardButton;

    /**
     * List of available connections.
     */
    private JList connectionList = new JList();

    /**
     * Model for <code>connectionList</code>.
     */
    private DefaultListModel model = new DefaultListModel();

    /**
     * Create new connection manager dialog.
     *
     * @param owner DBScript main frame.
     */
    public ConnectionManagerDialog (DBScript owner) {
        // The third argument makes the dialog modal, so showing it blocks the caller until
        // performConnect or performSetBatchConnections hides it again.
        super (owner, "Connection Manager", true);

        frame = owner;

        setResizable (true);

        Icon connecticon = null;
        Icon newicon     = null;
        Icon editicon    = null;
        Icon copyicon    = null;
        Icon deleteicon  = null;
        Icon standardicon  = null;

        try {
            // A null class loader means the bootstrap loader, so the icons are looked up through
            // the system class loader instead.
            ClassLoader cl = ConnectionManagerDialog.class.getClassLoader();

            if (cl == null) {
                connecticon = new ImageIcon (ClassLoader.getSystemResource (CONNECT_ICON_PATH));
                newicon = new ImageIcon (ClassLoader.getSystemResource (NEW_ICON_PATH));
                editicon    = new ImageIcon (ClassLoader.getSystemResource (EDIT_ICON_PATH));
                copyicon    = new ImageIcon (ClassLoader.getSystemResource (COPY_ICON_PATH));
                deleteicon    = new ImageIcon (ClassLoader.getSystemResource (DELETE_ICON_PATH));
                standardicon    = new ImageIcon (ClassLoader.getSystemResource (STANDARD_ICON_PATH));
            } else {
                connecticon = new ImageIcon (cl.getResource (CONNECT_ICON_PATH));
                newicon = new ImageIcon (cl.getResource (NEW_ICON_PATH));
                editicon    = new ImageIcon (cl.getResource (EDIT_ICON_PATH));
                copyicon    = new ImageIcon (cl.getResource (COPY_ICON_PATH));
                deleteicon    = new ImageIcon (cl.getResource (DELETE_ICON_PATH));
                standardicon    = new ImageIcon (cl.getResource (STANDARD_ICON_PATH));
            }
        } catch (Exception ex) {
            // A failed lookup is only printed; any icon not yet assigned stays null, and its
            // button is created without an image.
            ex.printStackTrace();
        }

        getContentPane().setLayout (new BorderLayout());

        JPanel main = new JPanel (new BorderLayout (5, 5));

        main.setBorder (new EmptyBorder (5, 5, 5, 5));

        getContentPane().add (main, BorderLayout.CENTER);

        JToolBar bar = new JToolBar();

        bar.setFloatable (false);

        newButton = new JButton (newicon);
        newButton.setToolTipText ("create connection");

        bar.add (newButton);

        editButton = new JButton (editicon);
        editButton.setToolTipText ("edit connection");

        bar.add (editButton);

        copyButton = new JButton (copyicon);
        copyButton.setToolTipText ("copy connection");

        bar.add (copyButton);

        deleteButton = new JButton (deleteicon);
        deleteButton.setToolTipText ("delete connection");

        bar.add (deleteButton);

        bar.addSeparator();

        connectButton = new JButton (connecticon);
        connectButton.setToolTipText ("connect");

        bar.add (connectButton);

        bar.addSeparator();

        standardButton = new JButton (standardicon);
        standardButton.setToolTipText ("define standard connection");

        bar.add (standardButton);

        connectButton.setActionCommand (CONNECT);
        connectButton.addActionListener (this);

        newButton.setActionCommand (NEW);
        newButton.addActionListener (this);

        editButton.setActionCommand (EDIT);
        editButton.addActionListener (this);

        copyButton.setActionCommand (COPY);
        copyButton.addActionListener (this);

        deleteButton.setActionCommand (DELETE);
        deleteButton.addActionListener (this);

        standardButton.setActionCommand (STANDARD);
        standardButton.addActionListener (this);

        main.add (bar, BorderLayout.NORTH);

        // Collections.sort sorts the returned list in place, so its elements must be mutually
        // Comparable, and the model is filled in that sorted order.
        java.util.List list = frame.getConnections();

        Collections.sort (list);

        Iterator it = list.iterator();

        while (it.hasNext()) {
            model.addElement (it.next());
        }

        connectionList.setModel (model);
        connectionList.addListSelectionListener (this);
        // Several rows may be selected. CONNECT treats more than one selected row as a batch,
        // while the other actions use only the first selected row.
        connectionList.getSelectionModel().setSelectionMode (ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        connectionList.addMouseListener (new MouseAdapter() {
            public void mouseClicked (MouseEvent e) {
                // Two or more clicks connect to the first selected row and skip the batch path
                // that the connect button takes for several rows.
                if (e.getClickCount() >= 2) {
                    performConnect();
                }
            }
        });

        JScrollPane scroll = new JScrollPane (connectionList);

        scroll.setPreferredSize (new Dimension (350, 200));

        main.add (scroll, BorderLayout.CENTER);

        // No row is selected at start, so every action that needs a selection stays off until
        // valueChanged runs.
        connectButton.setEnabled (false);
        editButton.setEnabled (false);
        copyButton.setEnabled (false);
        deleteButton.setEnabled (false);
        standardButton.setEnabled (false);

    }

    /**
     * Action handler.
     *
     * @param e Action object with action command name.
     */
    public void actionPerformed (ActionEvent e) {
        String cmd = e.getActionCommand();

        if (cmd.equals (NEW)) {
            ConnectionDialog dlg = new ConnectionDialog (this);

            dlg.pack();

            Dimension ssize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension size  = dlg.getSize();

            // Centres the dialog on screen; for example, a 1920x1080 screen and a 400x300 dialog
            // give the location (760, 390).
            dlg.setLocation ( (ssize.width - size.width) / 2, (ssize.height - size.height) / 2);

            dlg.setVisible (true);

            // A null result means the dialog produced no connection, so nothing is added,
            // redisplayed or logged.
            if (dlg.getConnectionData() != null) {
                java.util.List list = frame.getConnections();

                // The first connection added to an empty list is made the default connection.
                if (list.size() <= 0) {
                    dlg.getConnectionData().setDefaultConnection (true);
                }

                list.add (dlg.getConnectionData());

                Collections.sort (list);

                Iterator it = list.iterator();

                // The model is cleared and refilled from the sorted list, so a model index equals
                // the list index that DELETE later removes by.
                model.clear();

                while (it.hasNext()) {
                    model.addElement (it.next());
                }

                validate();
                repaint();

                frame.writeLog ("Connection '" + dlg.getConnectionData().getDescription() + "' created.");
            }
        } else if (cmd.equals (EDIT)) {
            ConnectionDialog dlg = new ConnectionDialog (this, (ConnectionData) connectionList.getSelectedValue());

            dlg.pack();

            Dimension ssize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension size  = dlg.getSize();

            dlg.setLocation ( (ssize.width - size.width) / 2, (ssize.height - size.height) / 2);

            dlg.setVisible (true);

            if (dlg.getConnectionData() != null) {
                // Unlike NEW, the result is not added to the list; the list is only re-sorted and
                // the model rebuilt from it.
                java.util.List list = frame.getConnections();

                Collections.sort (list);

                Iterator it = list.iterator();

                model.clear();

                while (it.hasNext()) {
                    model.addElement (it.next());
                }

                validate();
                repaint();

                frame.writeLog ("Connection '" + dlg.getConnectionData().getDescription() + "' changed.");
            }
        } else if (cmd.equals (COPY)) {
            // Copies every non-null field and the productive flag into a fresh ConnectionData. The
            // default flag is not copied, and the copy joins the list only if the dialog returns
            // data.
            ConnectionData orgData = (ConnectionData) connectionList.getSelectedValue();
            ConnectionData copyData = new ConnectionData();

            if (orgData.getDescription() != null) {
                copyData.setDescription(orgData.getDescription());
            }

            if (orgData.getConnectionUrl() != null) {
                copyData.setConnectionUrl(orgData.getConnectionUrl());
            }

            if (orgData.getJdbcDriver() != null) {
                copyData.setJdbcDriver(orgData.getJdbcDriver());
            }

            if (orgData.getUser() != null) {
                copyData.setUser(orgData.getUser());
            }

            if (orgData.getPassword() != null) {
                copyData.setPassword(orgData.getPassword());
            }

            if (orgData.getProperties() != null) {
                copyData.setProperties(orgData.getProperties());
            }

            if (orgData.getDefaultCatalog() != null) {
                copyData.setDefaultCatalog(orgData.getDefaultCatalog());
            }

            if (orgData.getDefaultSchema() != null) {
                copyData.setDefaultSchema(orgData.getDefaultSchema());
            }

            copyData.setProductive(orgData.isProductive());

            ConnectionDialog dlg = new ConnectionDialog (this, copyData);

            dlg.pack();

            Dimension ssize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension size  = dlg.getSize();

            dlg.setLocation ( (ssize.width - size.width) / 2, (ssize.height - size.height) / 2);

            dlg.setVisible (true);

            if (dlg.getConnectionData() != null) {
                java.util.List list = frame.getConnections();

                list.add (dlg.getConnectionData());

                Collections.sort (list);

                Iterator it = list.iterator();

                model.clear();

                while (it.hasNext()) {
                    model.addElement (it.next());
                }

                validate();
                repaint();

                frame.writeLog ("Connection '" + orgData.getDescription() + "' copied to " + copyData.getDescription() + ".");
            }
        } else if (cmd.equals (DELETE)) {
            java.util.List list = frame.getConnections();

            // Removing by the JList index relies on the model having been built from this list in
            // the same order. If the removed entry was the default, the first remaining entry
            // takes that role; an emptied list gets no default.
            ConnectionData data = (ConnectionData) list.remove (connectionList.getSelectedIndex());

            if (data.isDefaultConnection() && list.size() > 0) {
                ( (ConnectionData) list.get (0)).setDefaultConnection (true);
            }

            // No sort is needed here, because removing one element leaves the rest in order.
            Iterator it = list.iterator();

            model.clear();

            while (it.hasNext()) {
                model.addElement (it.next());
            }

            validate();
            repaint();

            frame.writeLog ("Connection '" + data.getDescription() + "' deleted.");
        } else if (cmd.equals (STANDARD)) {
            ConnectionData data = (ConnectionData) connectionList.getSelectedValue();

            java.util.List list = frame.getConnections();
            Iterator it         = list.iterator();

            // Clears the default flag on every entry while rebuilding the model in list order,
            // then sets it on the selected entry, so only that one stays marked.
            model.clear();

            while (it.hasNext()) {
                ConnectionData temp = (ConnectionData) it.next();

                temp.setDefaultConnection (false);
                model.addElement (temp);
            }

            data.setDefaultConnection (true);

            validate();
            repaint();

            frame.writeLog ("Connection '" + data.getDescription() + "' defined as default connection.");
        } else if (cmd.equals (CONNECT)) {

            // More than one selected row goes to the frame as a batch, in list order; a single row
            // connects directly.
            if (connectionList.getSelectedValues() != null && connectionList.getSelectedValues().length > 1) {
            	Object[] cons = connectionList.getSelectedValues();
            	java.util.List connections = new LinkedList();
            	for (int i = 0; i < cons.length; i++) {
            		connections.add((ConnectionData) cons[i]);
            	}
            	
            	performSetBatchConnections(connections);
            } else {
                performConnect();
            }
        }
    }

    /**
     * Called when selection has been changed. Handles state of action buttons.
     * @param e ListSelectionEvent object.
     */
    public void valueChanged (ListSelectionEvent e) {
        // Any selected row enables all five actions. With an empty selection getSelectedIndex
        // returns -1 and they are all disabled.
        boolean flag = connectionList.getSelectedIndex() >= 0;

        connectButton.setEnabled (flag);
        editButton.setEnabled (flag);
        deleteButton.setEnabled (flag);
        standardButton.setEnabled (flag);
        copyButton.setEnabled (flag);
    }

    /**
     * Establishes a connection with the selected database.
     */
    private void performConnect() {
        // Connects to the first selected row, then hides the dialog, which ends the modal
        // setVisible call in the owner.
        frame.connect ((ConnectionData) connectionList.getSelectedValue());

        setVisible (false);
    }

    private void performSetBatchConnections(java.util.List connections) {
        // Hands all selected connections to the frame and closes the dialog the same way
        // performConnect does.
        frame.setBatchConnections(connections);

        setVisible (false);
    }
}
