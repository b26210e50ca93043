/*
 * Modal Swing dialog that lets the user pick a catalog, schema, table types and then tables, and
 * in one mode also columns, by reading JDBC DatabaseMetaData. init loads every catalog and groups
 * the schemas by catalog, then builds the panels and wires listeners. A catalog, schema or type
 * change reloads the table list, and a table choice reloads the column list. performOk copies the
 * current choice into fields and hides the dialog; the caller checks wasOk and then reads the
 * getters. With forCreate set, several tables and a script builder are chosen. Otherwise a single
 * table is chosen with its columns, a target table name and optional update statements.
 */
package tools.dbscript2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TableDialog extends JDialog implements ActionListener {

    /**
     * Action command strings that actionPerformed uses to tell the buttons, combo boxes and check
     * boxes apart.
     */
    private static final String OK = "ok";
    private static final String CANCEL = "ca";
    private static final String CATALOG = "ct";
    private static final String SCHEMA = "sa";
    private static final String USE_SCHEMA = "ussa";
    private static final String CREATE_UPDATE_STATEMENTS = "update";

    /**
     * Output destinations returned by getOutput, one for each radio button.
     */
    public static final int SCRIPT_WINDOW = 1;
    public static final int LOG_WINDOW = 2;
    public static final int FILE = 3;
    
    private DatabaseMetaData metaData;
    private ConnectionData connectionData;
    private CreateBuilder[] builders;
    /**
     * Set to true only by performOk, after a valid selection has been taken.
     */
    private boolean wasOk = false;
    /**
     * Catalog name, or "<default>", mapped to a Vector of schema names. Each list begins with
     * "<default>", so index 0 of the schema box always means no schema.
     */
    private Map schemas = new HashMap();
    /**
     * The catalog and schema of the last table load, stored as "<default>" when none is chosen.
     * actionPerformed compares against them to skip needless reloads, and the getters turn them
     * back into "".
     */
    private String currentCatalog = "";
    private String currentSchema = "";
    private String table;
    /**
     * Filled only in forCreate mode, while columns is filled only in the other mode.
     */
    private String[] tables;
    private CreateBuilder builder;
    private String tableName;
    private String[] columns;
    private boolean forCreate = false;
    private boolean createUpdateStatements = false;
    private boolean whereClause;
    private JButton okButton;
    private JButton cancelButton;
    private JComboBox builderBox = new JComboBox();
    private JComboBox catalogBox = new JComboBox();
    private JComboBox schemaBox = new JComboBox();
    private JList tableList = new JList();
    private JList columnList = new JList();
    private JList typeList = new JList();
    private JList whereColumnList = new JList();
    private JRadioButton toScriptRadio = new JRadioButton("Script Window");
    private JRadioButton toLogRadio = new JRadioButton("Log Window");
    private JRadioButton toFileRadio = new JRadioButton("File");
    private JCheckBox clearWindowCheck = new JCheckBox("Clear Window");
    private JCheckBox useSchemaCheck = new JCheckBox("Use Schema");
    private JCheckBox createUpdateStatementsCheck = new JCheckBox("Creat Update Statments");
    private JTextField tableNameField = new JTextField();
    private JTextField whereClauseField = new JTextField();
    private DefaultListModel tableModel = new DefaultListModel();
    private DefaultListModel columnModel = new DefaultListModel();

    /**
     * Shared by both constructors. Listeners on the catalog and schema boxes are attached near the
     * end, so the initial selections made here do not trigger reloads. The first table load runs
     * only after okButton exists, because getTablesForSchema disables it.
     */
    private void init(DatabaseMetaData meta, ConnectionData con, CreateBuilder[] brs, boolean crea, boolean where) throws SQLException {
        metaData = meta;
        connectionData = con;
        builders = brs;
        forCreate = crea;
        whereClause = where;
        setResizable(false);
        Vector catalogs = new Vector();
        // Entry 0 of every combo box is the "<default>" placeholder, and the query methods turn
        // index 0 into an empty string.
        catalogs.add("<default>");
        // schema lists keyed by catalog name, "<default>" when no catalog applies
        Vector defli = new Vector();
        defli.add("<default>");
        schemas.put("<default>", defli);
        ResultSet cats = meta.getCatalogs();
        while( cats.next() ) {
            String catalogName = cats.getString(1);
            catalogs.add(catalogName);
            Vector li = new Vector();
            li.add("<default>");
            schemas.put(catalogName, li);
        }
        cats.close();
        ResultSet schems = meta.getSchemas();
        ResultSetMetaData resmeta = schems.getMetaData();
        // In JDBC's getSchemas result, column 1 is TABLE_SCHEM and column 2 is TABLE_CATALOG. A
        // driver that returns only one column gets all its schemas filed under "<default>".
        boolean full = resmeta.getColumnCount() >= 2;
        while( schems.next() ) {
            String schemaName = schems.getString(1);
            String schemaKey = "<default>";
            if( full ) {
                schemaKey = schems.getString(2);
                if( schemaKey == null ) {
                    schemaKey = "<default>";
                }
            }
            Vector list = (Vector)schemas.get(schemaKey);
            if( list == null ) {
                list = new Vector();
                list.add("<default>");
                schemas.put(schemaKey, list);
            }
            list.add(schemaName);
        }
        schems.close();
        catalogBox.setModel(new DefaultComboBoxModel(catalogs));
        String defcat = con.getDefaultCatalog();
        int index = -1;
        if( defcat != null && defcat.length() > 0 ) {
            int i = 0;
            // The loop condition stops at the first catalog equal to the connection's default. If
            // none matches, index stays -1 and falls back to "<default>" below.
            for( Iterator it = catalogs.iterator();it.hasNext() && index < 0; ) {
                if( defcat.equals(it.next()) ) {
                    index = i;
                }
                ++i;
            }
        }
        if( index < 0 ) {
            index = 0;
        }
        catalogBox.setSelectedIndex(index);
        String selcat = (String)catalogs.get(index);
        Vector vec = (Vector)schemas.get(selcat);
        if( vec == null ) {
            vec = new Vector();
        }
        // Only schemas belonging to the chosen catalog are offered; the same first-match search
        // then preselects the default schema.
        schemaBox.setModel(new DefaultComboBoxModel(vec));
        String defsch = con.getDefaultSchema();
        index = -1;
        if( defsch != null && defsch.length() > 0 ) {
            int i = 0;
            for( Iterator it = vec.iterator();it.hasNext() && index < 0; ) {
                if( defsch.equals(it.next()) ) {
                    index = i;
                }
                ++i;
            }
        }
        if( index < 0 ) {
            index = 0;
        }
        schemaBox.setSelectedIndex(index);
        if( builders != null ) {
            builderBox.setModel(new DefaultComboBoxModel(builders));
        }
        DefaultListModel typesmodel = new DefaultListModel();
        // Every table type the driver reports is listed, and "TABLE" is preselected when present.
        // If no type is selected, the table query passes null and so asks for all types.
        ResultSet types = meta.getTableTypes();
        index = -1;
        int i = 0;
        while( types.next() ) {
            String typeName = types.getString(1);
            if( "TABLE".equals(typeName) ) {
                index = i;
            }
            typesmodel.addElement(typeName);
            ++i;
        }
        types.close();
        typeList.setModel(typesmodel);
        if( index >= 0 ) {
            typeList.setSelectedIndex(index);
        }
        getContentPane().setLayout(new BorderLayout());
        JPanel main = new JPanel(new BorderLayout(5,20));
        main.setBorder(new EmptyBorder(5,5,5,5));
        getContentPane().add(main, BorderLayout.CENTER);
        JPanel filterPanel = new JPanel(new BorderLayout(3,3));
        JPanel fields = new JPanel(new GridLayout(-1,1,3,3));
        int height = catalogBox.getPreferredSize().height;
        Dimension dim = new Dimension(250, height);
        JLabel schemaLabel =new JLabel("Schema:");
        Dimension ldim = schemaLabel.getPreferredSize();
        // Swing lets a component have only one parent, so adding this label to pane below takes it
        // out of fields again. The same applies to the schema label.
        JLabel label = new JLabel("Catalog:");
        label.setPreferredSize(ldim);
        fields.add(label);
        JPanel pane = new JPanel(new BorderLayout(3,3));
        pane.add(label, BorderLayout.NORTH);
        pane.add(catalogBox, BorderLayout.CENTER);
        catalogBox.setPreferredSize(dim);
        fields.add(pane);
        label = new JLabel("Schema:");
        fields.add(label);
        pane = new JPanel(new BorderLayout(5,2));
        pane.add(label, BorderLayout.NORTH);
        pane.add(schemaBox, BorderLayout.CENTER);
        schemaBox.setPreferredSize(dim);
        fields.add(pane);
        filterPanel.add(fields, BorderLayout.CENTER);
        JPanel typesPanel = new JPanel(new BorderLayout(5,2));
        label = new JLabel("Types:");
        typesPanel.add(label, BorderLayout.NORTH);
        JScrollPane typeScroll = new JScrollPane(typeList);
        typesPanel.setPreferredSize(new Dimension(250, 70));
        typesPanel.add(typeScroll, BorderLayout.CENTER);

        typeList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Selecting or deselecting a type reloads the table list once the mouse gesture ends,
        // because adjusting events are skipped.
        typeList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if( !e.getValueIsAdjusting() ) {
                    getTablesForSchema();
                }
            }
        });
        filterPanel.add(typesPanel, BorderLayout.EAST);
        JPanel selectionPanel = new JPanel(new BorderLayout(5,2));
        selectionPanel.add(filterPanel, BorderLayout.NORTH);
        JPanel listsPanel = new JPanel(new BorderLayout(5,2));
        selectionPanel.add(listsPanel, BorderLayout.CENTER);
        JPanel content = new JPanel(new BorderLayout(5,11));
        JPanel list = new JPanel(new BorderLayout(5,2));
        label = new JLabel("Tables:");
        list.add(label, BorderLayout.NORTH);
        JScrollPane scroll = new JScrollPane(tableList);
        scroll.setPreferredSize(new Dimension(250, 300));
        list.add(scroll, BorderLayout.CENTER);
        content.add(list, BorderLayout.CENTER);
        // Create mode allows several tables at once. The column mode allows a single table, since
        // its columns and target name belong to one table.
        tableList.setSelectionMode(forCreate ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
        tableList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if( !e.getValueIsAdjusting() ) {
                    getColumnsForTable();
                    if( forCreate ) {
                        // In create mode one selected table is enough for OK. Otherwise at least
                        // one column must also be selected.
                        okButton.setEnabled(tableList.getSelectedIndex() >= 0);
                    } else {
                        okButton.setEnabled(tableList.getSelectedIndex() >= 0 && columnList.getSelectedIndex() >= 0);
                    }
                }
            }
        });
        // A double press on the table list or its scroll pane acts like the OK button.
        MouseAdapter adapt = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if( e.getClickCount() > 1 ) {
                    performOk();
                }
            }
        };
        tableList.addMouseListener(adapt);
        scroll.addMouseListener(adapt);
        tableList.setModel(tableModel);
        JPanel collist = new JPanel(new BorderLayout(5,2));
        label = new JLabel("Columns:");
        collist.add(label, BorderLayout.NORTH);
        JScrollPane colscroll = new JScrollPane(columnList);
        colscroll.setPreferredSize(new Dimension(250, 150));
        collist.add(colscroll, BorderLayout.CENTER);
        // The column list is built in both modes but shown only when columns are chosen.
        if( !forCreate ) {
            content.add(collist, BorderLayout.EAST);
        }
        columnList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        columnList.setModel(columnModel);
        // Column selection only affects whether OK is enabled; the chosen values are read in
        // performOk.
        columnList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if( !e.getValueIsAdjusting() ) {
                    okButton.setEnabled(tableList.getSelectedIndex() >= 0 && columnList.getSelectedIndex() >= 0);
                }
            }
        });
        listsPanel.add(content, BorderLayout.CENTER);
        JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.add(selectionPanel, BorderLayout.CENTER);
        JPanel options = new JPanel(new GridLayout(-1,1,3,3));
        panel.add(options, BorderLayout.SOUTH);
        JPanel options1 = new JPanel(new FlowLayout(FlowLayout.LEFT,3,0));
        options.add(options1);
        label = new JLabel("Output to");
        options1.add(label);
        options1.add(toScriptRadio);
        options1.add(toLogRadio);
        options1.add(toFileRadio);
        options1.add(clearWindowCheck);
        ButtonGroup bg = new ButtonGroup();
        bg.add(toScriptRadio);
        bg.add(toLogRadio);
        bg.add(toFileRadio);
        toScriptRadio.setSelected(true);
        clearWindowCheck.setSelected(true);
        JPanel options2 = new JPanel(new FlowLayout(FlowLayout.LEFT,3,0));
        // options2, options3 and options4 are always filled, but each is shown only in the mode
        // that uses it: table name outside create mode, builder box in create mode with builders,
        // and the where field when where is true.
        if( !forCreate ) {
            options.add(options2);
        }
        label = new JLabel("Table Name:");
        options2.add(label);
        options2.add(tableNameField);
        options2.add(useSchemaCheck);
        options2.add(createUpdateStatementsCheck);
        tableNameField.setPreferredSize(new Dimension(250, tableNameField.getPreferredSize().height));
        useSchemaCheck.setSelected(true);
        useSchemaCheck.setActionCommand(USE_SCHEMA);
        useSchemaCheck.addActionListener(this);
        createUpdateStatementsCheck.setSelected(false);
        createUpdateStatementsCheck.setActionCommand(CREATE_UPDATE_STATEMENTS);
        createUpdateStatementsCheck.addActionListener(this);
        JPanel options3 = new JPanel(new FlowLayout(FlowLayout.LEFT,3,0));
        if( forCreate && builders != null ) {
            options.add(options3);
        }
        label = new JLabel("Script Builder:");
        options3.add(label);
        options3.add(builderBox);
        JPanel options4 = new JPanel(new FlowLayout(FlowLayout.LEFT,3,0));
        if( whereClause ) {
            options.add(options4);
        }
        label = new JLabel("Where Clause:");
        options4.add(label);
        options4.add(whereClauseField);
        // The where field borrows the table name field's height so the rows line up.
        whereClauseField.setPreferredSize(new Dimension(250, tableNameField.getPreferredSize().height));
        main.add(panel, BorderLayout.CENTER);
        okButton = new JButton("OK");
        okButton.setActionCommand(OK);
        okButton.addActionListener(this);
        cancelButton = new JButton("Cancel");
        cancelButton.setActionCommand(CANCEL);
        cancelButton.addActionListener(this);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER,20,0));
        buttons.add(okButton);
        buttons.add(cancelButton);
        main.add(buttons, BorderLayout.SOUTH);
        // Registered last so the selections made during set-up fire no action events. The explicit
        // getTablesForSchema call then does the first load.
        catalogBox.setActionCommand(CATALOG);
        catalogBox.addActionListener(this);
        schemaBox.setActionCommand(SCHEMA);
        schemaBox.addActionListener(this);
        getTablesForSchema();
    }

    public TableDialog(JDialog owner, DatabaseMetaData meta, ConnectionData con, CreateBuilder[] brs, boolean crea, boolean where) throws SQLException {
        super(owner, "Table Selection", true);
        init(meta, con, brs, crea, where);
    }

    public TableDialog(JFrame owner, DatabaseMetaData meta, ConnectionData con, CreateBuilder[] brs, boolean crea, boolean where) throws SQLException {
        super(owner, "Table Selection", true);
        init(meta, con, brs, crea, where);
    }

    /**
     * Dispatches on the action command. Cancel only hides the dialog, leaving wasOk false.
     */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if( cmd.equals(CANCEL) ) {
            setVisible(false);
        } else if( cmd.equals(OK) ) {
            performOk();
        } else if( cmd.equals(CATALOG) ) {
            // A new catalog gets a fresh schema model, which DefaultComboBoxModel starts on its
            // first entry, "<default>", before tables are reloaded. Because currentCatalog stores
            // "<default>", picking the placeholder again is recognised as unchanged.
            String cat = (String)catalogBox.getSelectedItem();
            if( cat != null && !cat.equals(currentCatalog) ) {
                Vector vec = (Vector)schemas.get(cat);
                if( vec == null ) {
                    vec = new Vector();
                }
                schemaBox.setModel(new DefaultComboBoxModel(vec));
                getTablesForSchema();
            }
        } else if( cmd.equals(SCHEMA) ) {
            String sha = (String)schemaBox.getSelectedItem();
            if( sha != null && !sha.equals(currentSchema) ) {
                getTablesForSchema();
            }
        } else if( cmd.equals(USE_SCHEMA) ) {
            // Rebuilds the target name from the current table. Schema "APP" and table "ORDERS"
            // give "APP.ORDERS" when the box is ticked and "ORDERS" when not. Either way it
            // overwrites any text typed into the field.
            String sha = "";
            if( schemaBox.getSelectedIndex() > 0 ) {
                sha = (String)schemaBox.getSelectedItem();
            }
            String tab = (String)tableList.getSelectedValue();
            if( tab != null ) {
                tableNameField.setText(useSchemaCheck.isSelected() && sha.length() > 0
                                          ? new StringBuffer(sha).append(".").append(tab).toString()
                                          : tab);
            }
        } else if( cmd.equals(CREATE_UPDATE_STATEMENTS) ) {
           // Keeps the flag in step with the check box, so isCreateUpdateStatements reflects the
           // last click.
           if( createUpdateStatementsCheck.isSelected() ) {
               createUpdateStatements = true;
           } else {
               createUpdateStatements = false;
           }
        }
    }

    /**
     * Reloads the table list for the chosen catalog, schema and types. Index 0 ("<default>")
     * becomes "", which JDBC getTables reads as objects without a catalog or schema rather than as
     * no filter.
     */
    private void getTablesForSchema() {
        String cat = "";
        if( catalogBox.getSelectedIndex() > 0 ) {
            cat = (String)catalogBox.getSelectedItem();
        }
        String sha = "";
        if( schemaBox.getSelectedIndex() > 0 ) {
            sha = (String)schemaBox.getSelectedItem();
        }
        currentCatalog = cat.length() == 0 ? "<default>" : cat;
        currentSchema = sha.length() == 0 ? "<default>" : sha;
        // Selected type names become the types filter. With none selected the array stays null,
        // which JDBC treats as all types.
        Object[] vals = typeList.getSelectedValues();
        String[] types = null;
        if( vals != null && vals.length > 0 ) {
            types = new String[vals.length];
            for( int i=0; i<vals.length; ++i ) {
                types[i] = (String)vals[i];
            }
        }
        // Both lists are emptied first, so an SQLException leaves them empty or partly filled; the
        // error is only printed.
        tableModel.clear();
        columnModel.clear();
        try {
            ResultSet tables = metaData.getTables(cat, sha, null, types);
            try {
                while( tables.next() ) {
                    // Column 3 of the getTables result is TABLE_NAME.
                    String tab = tables.getString(3);
                    tableModel.addElement(tab);
                }
            } finally {
                tables.close();
            }
        } catch(SQLException exc) {
            exc.printStackTrace();
        }
        // No table is selected after a reload, so OK stays off until the user picks one.
        okButton.setEnabled(false);
    }

    /**
     * Fills the column list for the single selected table. Create mode returns at once because it
     * chooses no columns.
     */
    private void getColumnsForTable() {
        if( forCreate ) {
            return;
        }
        String cat = "";
        if( catalogBox.getSelectedIndex() > 0 ) {
            cat = (String)catalogBox.getSelectedItem();
        }
        String sha = "";
        if( schemaBox.getSelectedIndex() > 0 ) {
            sha = (String)schemaBox.getSelectedItem();
        }
        columnModel.clear();
        String tab = (String)tableList.getSelectedValue();
        if( tab != null ) {
            try {
                ResultSet cols = metaData.getColumns(cat, sha, tab, null);
                try {
                    while( cols.next() ) {
                        // Column 4 of the getColumns result is COLUMN_NAME, with a null pattern
                        // matching every column.
                        String col = cols.getString(4);
                        columnModel.addElement(col);
                    }
                } finally {
                    cols.close();
                }
            } catch(SQLException exc) {
                exc.printStackTrace();
            }
            // Proposes a target name from the schema and table, using the same rule as the Use
            // Schema check box.
            tableNameField.setText(useSchemaCheck.isSelected() && sha.length() > 0
                                      ? new StringBuffer(sha).append(".").append(tab).toString()
                                      : tab);
        }
        // All columns start selected, so OK becomes enabled as soon as a table with columns is
        // chosen.
        if( columnModel.size() > 0 ) {
            columnList.setSelectionInterval(0, columnModel.size()-1);
        }
    }

    public boolean wasOk() {
        return wasOk;
    }

    /**
     * Copies the selection into fields and closes the dialog, or does nothing while no table is
     * selected. builder is read whether or not the builder box is shown, and is null when the box
     * is empty.
     */
    private void performOk() {
        table = (String)tableList.getSelectedValue();
        builder = (CreateBuilder)builderBox.getSelectedItem();
        if( table != null ) {
            if( forCreate ) {
                // In create mode every selected table is taken, and tableName is cleared so it is
                // null.
                Object[] vals = tableList.getSelectedValues();
                if( vals != null && vals.length > 0 ) {
                    tables = new String[vals.length];
                    for( int i=0; i<vals.length; ++i ) {
                        tables[i] = (String)vals[i];
                    }
                }
                tableName = null;
                wasOk = true;
                setVisible(false);
            } else {
                // Outside create mode at least one column must be selected; with none the dialog
                // stays open and wasOk does not change.
                Object[] vals = columnList.getSelectedValues();
                if( vals != null && vals.length > 0 ) {
                    columns = new String[vals.length];
                    for( int i=0; i<vals.length; ++i ) {
                        columns[i] = (String)vals[i];
                    }
                    // A blank target name falls back to the selected table, so "  " becomes the
                    // table's own name.
                    tableName = tableNameField.getText().trim();
                    if( tableName == null || tableName.length() <= 0 ) {
                        tableName = table;
                    }
                    wasOk = true;
                    setVisible(false);
                }
            }
        }
    }

    public String getCatalog() {
        // Turns the "<default>" marker back into "", the form getTables and getColumns were
        // queried with.
        return currentCatalog.equals("<default>") ? "" : currentCatalog;
    }

    public String getSchema() {
        return currentSchema.equals("<default>") ? "" : currentSchema;
    }

    public String getTable() {
        return table;
    }

    public String[] getTables() {
        return tables;
    }

    public String getTableName() {
        return tableName;
    }

    public CreateBuilder getBuilder() {
        return builder;
    }

    public String[] getColumns() {
        return columns;
    }

    /**
     * The three radio buttons share one group, so one is selected; the script window is the
     * fallback.
     */
    public int getOutput() {
        if( toLogRadio.isSelected() ) {
            return LOG_WINDOW;
        } else if( toFileRadio.isSelected() ) {
            return FILE;
        }
        return SCRIPT_WINDOW;
    }

    public boolean isClearWindow() {
        return clearWindowCheck.isSelected();
    }

    /**
     * Returned as typed, not trimmed, and only meaningful when the where field was shown.
     */
    public String getWhereClause() {
        return whereClauseField.getText();
    }

	public boolean isCreateUpdateStatements() {
		return createUpdateStatements;
	}

	/**
	 * Sets only the flag; the check box keeps its state, and its next click sets the flag from the
	 * box again.
	 */
	public void setCreateUpdateStatements(boolean createUpdateStatements) {
		this.createUpdateStatements = createUpdateStatements;
	}
    
}
