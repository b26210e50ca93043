/*
 * Runs a Swing SQL scratchpad: an editable script area above a read-only log area, under a
 * toolbar, working against one JDBC connection at a time chosen from a list of saved connection
 * entries. Toolbar buttons carry short action commands that actionPerformed routes to connecting,
 * script execution, file load and save, text search, and generators that turn table data or
 * metadata into INSERT, UPDATE, DELETE or CREATE text. Long work runs on a background thread while
 * most controls are locked, and results reach the UI on the event thread through writeLog and
 * invokeLater. Connection entries, the last directory and the connection manager's bounds are read
 * from a properties file in the user's home at startup and rewritten when the window closes.
 */
package tools.dbscript2;

import de.selnotec.swing.theme.SelnotecMetalTheme;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Acts as its own ActionListener for every toolbar button, so a single chain of comparisons on the
 * action command in actionPerformed decides what each click does.
 */
public class DBScript extends JFrame implements ActionListener {

  /**
   * Printed to standard output by main before the window is built.
   */
  private static final String APP_INFO =
        "DBScript Version 2.2.3\n" +
        "Copyright (c) 2002, 2003, 2004 Sample Software Ltd";
  /**
   * Base window title; a loaded or saved file path is appended after ' - ', and clearing the
   * script or generating text resets the title to this value.
   */
  private static final String TITLE = "DBScript 2.2.3";

  /**
   * Icon locations are class-path resource names, not file paths; the constructor resolves them
   * through the class loader of this class.
   */
  private static final String SERVER_ICON_PATH = "tools/dbscript2/server24.gif";
  private static final String CONNECT_ICON_PATH = "tools/dbscript2/connect24.gif";
  private static final String DISCONNECT_ICON_PATH = "tools/dbscript2/disconnect24.gif";
  private static final String EXECUTE_ICON_PATH = "tools/dbscript2/play24.gif";
  private static final String EXECUTE_BATCH_ICON_PATH = "tools/dbscript2/executebatch24.gif";
  private static final String NEW_ICON_PATH = "tools/dbscript2/new24.gif";
  private static final String OPEN_ICON_PATH = "tools/dbscript2/open24.gif";
  private static final String SAVE_ICON_PATH = "tools/dbscript2/save24.gif";
  private static final String SAVEAS_ICON_PATH = "tools/dbscript2/saveas24.gif";
  private static final String DELETE_ICON_PATH = "tools/dbscript2/delete24.gif";
  private static final String GENERATE_ICON_PATH = "tools/dbscript2/generate24.gif";
  private static final String CREATE_ICON_PATH = "tools/dbscript2/create24.gif";
  private static final String FIND_ICON_PATH = "tools/dbscript2/find24.gif";
  private static final String REMOVE_ICON_PATH = "tools/dbscript2/remove24.gif";
  
  /**
   * Action commands: each button gets one of these strings, and actionPerformed compares the
   * event's command against them with equals, so the values must stay distinct from one another.
   */
  private static final String MANAGER = "man";
  private static final String CONNECT = "con";
  private static final String DISCONNECT = "dis";
  private static final String EXECUTE = "exe";
  private static final String EXECUTE_BATCH = "exeb";
  private static final String NEW = "new";
  private static final String OPEN = "ope";
  private static final String SAVE = "sav";
  private static final String SAVEAS = "savas";
  private static final String DELETE = "del";
  private static final String GENERATE = "gen";
  private static final String CREATE = "crea";
  private static final String FIND = "fin";
  private static final String REMOVE = "rem";
  
  /**
   * Name of the properties file kept in the user's home directory; the constructor reads it and
   * processWindowEvent rewrites it in full on close.
   */
  private static final String PROP_FILE = ".dbscript";
  private static final String LAST_PATH = "lastPath";
  /**
   * Per-connection keys are prefixes that get the entry's position in the list appended, so the
   * URL of the second entry is stored under url_1 and its description under description_1.
   */
  private static final String DESCRIPTION = "description_";
  private static final String DRIVER = "driver_";
  private static final String URL = "url_";
  private static final String USER = "user_";
  private static final String PASSWORD = "password_";
  private static final String PROPS = "properties_";
  private static final String DEFAULT_CATALOG = "defaultCatalog_";
  private static final String DEFAULT_SCHEMA = "defaultSchema_";
  private static final String DEFAULT = "default_";
  private static final String PRODUCTIVE = "productive_";
  /**
   * Number of stored entries; the loader reads indices from 0 up to this count minus one, so it
   * must match the suffixes actually written.
   */
  private static final String CONNECTION_COUNT = "connectionCount";
  /**
   * Keys for the connection manager dialog's last size and position, each stored as a plain
   * integer string.
   */
  private static final String CONNECTION_MANAGER_HEIGHT = "connectionManager.height";
  private static final String CONNECTION_MANAGER_WIDTH = "connectionManager.widtht";
  private static final String CONNECTION_MANAGER_XPOS = "connectionManager.xpos";
  private static final String CONNECTION_MANAGER_YPOS = "connectionManager.ypos";

  /**
   * Last connection manager bounds; -1 means not yet known, and actionPerformed only reuses them
   * when all four are positive.
   */
  private int lastConnectionManagerHeight = -1;
  private int lastConnectionManagerWidth = -1;
  private int lastConnectionManagerX = -1;
  private int lastConnectionManagerY = -1;

  // Members
  private Connection connection;
  /**
   * Entry the open connection was made from; executeScript reads it to reconnect to the same
   * database after a failed statement, and disconnect uses its description in log lines.
   */
  private ConnectionData connectionData;
  /**
   * Entries a batch runs against; null outside batch mode, set by setBatchConnections and cleared
   * by any non-batch connect or disconnect.
   */
  private List batchConnections;
  /**
   * Saved connection entries in display order; their positions become the numeric suffixes of the
   * property keys when they are saved.
   */
  private LinkedList connections = new LinkedList();
  /**
   * Directory the file choosers open in, updated after a file is opened and persisted across runs.
   */
  private String lastPath;
  /**
   * Path the Save button writes to without asking; null means the script has no file yet, so Save
   * falls back to a file chooser.
   */
  private String currentFile;
  /**
   * Created on first use by find and then reused, so the dialog object lives until the window
   * closes.
   */
  private FindDialog findDialog;

  // Center components
  private JTextArea scriptTextArea = new JTextArea();
  /**
   * Output target for every writeLog call and, optionally, for generated statements; the user
   * cannot edit it.
   */
  private JTextArea logTextArea = new JTextArea();
  /**
   * Switched to indeterminate mode while a background task runs and back when its unlock step runs
   * on the event thread.
   */
  private JProgressBar progressBar = new JProgressBar();

  // Buttons
  private JButton managerButton;
  private JButton connectButton;
  private JButton disconnectButton;
  private JButton executeButton;
  private JButton executeBatchButton;
  private JButton newButton;
  private JButton openButton;
  private JButton saveButton;
  private JButton saveAsButton;
  private JButton deleteButton;
  private JButton generateButton;
  private JButton createButton;
  private JButton removeButton;
  private JButton findButton;

  // Checkboxes
  private JCheckBox silentCheckBox;
  /**
   * When checked, displayResulSet prints every row instead of stopping after the first 100.
   */
  private JCheckBox noLimitBox;

  // Cached class reference used to find the class loader for the icons
  static Class dbScriptClass;

  private DBScript() {

    super(TITLE);

    // Icons laden
    Icon servericon = null;
    Icon connecticon = null;
    Icon disconnecticon = null;
    Icon executeicon = null;
    Icon executebatchicon = null;
    Icon newicon = null;
    Icon openicon = null;
    Icon saveicon = null;
    Icon saveasicon = null;
    Icon deleteicon = null;
    Icon generateicon = null;
    Icon createicon = null;
    Icon findicon = null;
    Icon removeicon = null;
    try {
      // A null class loader means the class came from the bootstrap loader, so system resource
      // lookup is used instead. Any failure in this block is only printed, and each button is then
      // built with whatever icon was set before the failure, possibly null.
      Class scriptClass = dbScriptClass;
      if (scriptClass == null) {
        try {
          scriptClass = Class.forName("tools.dbscript2.DBScript");
        } catch (ClassNotFoundException ex1) {
          throw new NoClassDefFoundError(ex1.getMessage());
        }
        dbScriptClass = scriptClass;
      }
      ClassLoader cl = scriptClass.getClassLoader();
      if (cl == null) {
        servericon = new ImageIcon(ClassLoader.getSystemResource(SERVER_ICON_PATH));
        connecticon = new ImageIcon(ClassLoader.getSystemResource(CONNECT_ICON_PATH));
        disconnecticon = new ImageIcon(ClassLoader.getSystemResource(DISCONNECT_ICON_PATH));
        executeicon = new ImageIcon(ClassLoader.getSystemResource(EXECUTE_ICON_PATH));
        executebatchicon = new ImageIcon(ClassLoader.getSystemResource(EXECUTE_BATCH_ICON_PATH));
        newicon = new ImageIcon(ClassLoader.getSystemResource(NEW_ICON_PATH));
        openicon = new ImageIcon(ClassLoader.getSystemResource(OPEN_ICON_PATH));
        saveicon = new ImageIcon(ClassLoader.getSystemResource(SAVE_ICON_PATH));
        saveasicon = new ImageIcon(ClassLoader.getSystemResource(SAVEAS_ICON_PATH));
        deleteicon = new ImageIcon(ClassLoader.getSystemResource(DELETE_ICON_PATH));
        generateicon = new ImageIcon(ClassLoader.getSystemResource(GENERATE_ICON_PATH));
        createicon = new ImageIcon(ClassLoader.getSystemResource(CREATE_ICON_PATH));
        findicon = new ImageIcon(ClassLoader.getSystemResource(FIND_ICON_PATH));
        removeicon = new ImageIcon(ClassLoader.getSystemResource(REMOVE_ICON_PATH));
      } else {
        servericon = new ImageIcon(cl.getResource(SERVER_ICON_PATH));
        connecticon = new ImageIcon(cl.getResource(CONNECT_ICON_PATH));
        disconnecticon = new ImageIcon(cl.getResource(DISCONNECT_ICON_PATH));
        executeicon = new ImageIcon(cl.getResource(EXECUTE_ICON_PATH));
        executebatchicon = new ImageIcon(cl.getResource(EXECUTE_BATCH_ICON_PATH));
        newicon = new ImageIcon(cl.getResource(NEW_ICON_PATH));
        openicon = new ImageIcon(cl.getResource(OPEN_ICON_PATH));
        saveicon = new ImageIcon(cl.getResource(SAVE_ICON_PATH));
        saveasicon = new ImageIcon(cl.getResource(SAVEAS_ICON_PATH));
        deleteicon = new ImageIcon(cl.getResource(DELETE_ICON_PATH));
        generateicon = new ImageIcon(cl.getResource(GENERATE_ICON_PATH));
        createicon = new ImageIcon(cl.getResource(CREATE_ICON_PATH));
        findicon = new ImageIcon(cl.getResource(FIND_ICON_PATH));
        removeicon = new ImageIcon(cl.getResource(REMOVE_ICON_PATH));
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    // Center components
    scriptTextArea.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        // Ctrl+Enter runs the script; getModifiers is compared with CTRL_MASK by equality, so the
        // shortcut only fires when Control is the sole modifier held.
        if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getModifiers() == KeyEvent.CTRL_MASK) {
          executeScript();
        }
      }
    });

    // UI
    getContentPane().setLayout(new BorderLayout());
    // The main panel carries a 5-pixel gap between regions and a 5-pixel empty margin around them.
    JPanel main = new JPanel();
    main.setLayout(new BorderLayout(5, 5));
    main.setBorder(new EmptyBorder(5, 5, 5, 5));
    getContentPane().add(main, BorderLayout.CENTER);

    // Toolbar
    JToolBar bar = new JToolBar();
    // Buttons are added left to right in the order shown, with separators grouping connection,
    // execution, batch, file, log and search, and generator actions; the glue pushes the progress
    // bar to the right end.
    bar.setFloatable(false);
    managerButton = new JButton(servericon);
    managerButton.setToolTipText("manage connections");
    bar.add(managerButton);
    connectButton = new JButton(connecticon);
    connectButton.setToolTipText("connect to default url");
    bar.add(connectButton);
    disconnectButton = new JButton(disconnecticon);
    disconnectButton.setToolTipText("disconnect");
    bar.add(disconnectButton);
    bar.addSeparator();
    executeButton = new JButton(executeicon);
    executeButton.setToolTipText("execute current script");
    bar.add(executeButton);
    bar.addSeparator();
    executeBatchButton = new JButton(executebatchicon);
    executeBatchButton.setToolTipText("execute batch");
    bar.add(executeBatchButton);
    bar.addSeparator();
    newButton = new JButton(newicon);
    newButton.setToolTipText("clear script window");
    bar.add(newButton);
    openButton = new JButton(openicon);
    openButton.setToolTipText("load script");
    bar.add(openButton);
    saveButton = new JButton(saveicon);
    saveButton.setToolTipText("save script");
    bar.add(saveButton);
    saveAsButton = new JButton(saveasicon);
    saveAsButton.setToolTipText("save script as ...");
    bar.add(saveAsButton);
    bar.addSeparator();
    deleteButton = new JButton(deleteicon);
    deleteButton.setToolTipText("clear log window");
    bar.add(deleteButton);
    findButton = new JButton(findicon);
    findButton.setToolTipText("find text in script window");
    bar.add(findButton);
    bar.addSeparator();
    generateButton = new JButton(generateicon);
    generateButton.setToolTipText("generate insert statements");
    bar.add(generateButton);
    createButton = new JButton(createicon);
    createButton.setToolTipText("generate create statements");
    bar.add(createButton);
    removeButton = new JButton(removeicon);
    removeButton.setToolTipText("generate delete statements");
    bar.add(removeButton);
    bar.addSeparator();
    silentCheckBox = new JCheckBox("silent mode");
    noLimitBox = new JCheckBox("no select limit");
    // The two check boxes are stacked in one panel so together they take a single toolbar slot.
    JPanel pan = new JPanel(new BorderLayout(0, 0));
    pan.add(silentCheckBox, BorderLayout.NORTH);
    pan.add(noLimitBox, BorderLayout.CENTER);
    bar.add(pan);
    bar.add(Box.createHorizontalGlue());
    bar.add(progressBar);
    main.add(bar, BorderLayout.NORTH);

    // Script
    JPanel fields = new JPanel();
    fields.setLayout(new BorderLayout(5, 5));
    main.add(fields, BorderLayout.CENTER);
    scriptTextArea.setFont(new java.awt.Font("Monospaced", Font.PLAIN, 12));
    JScrollPane textscroll = new JScrollPane(scriptTextArea);

    // Log
    logTextArea.setFont(new java.awt.Font("Monospaced", Font.PLAIN, 11));
    JScrollPane textscroll2 = new JScrollPane(logTextArea);
    logTextArea.setEditable(false);

    // Splitpane
    final JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, textscroll, textscroll2);
    fields.add(split, BorderLayout.CENTER);

    // Listener
    managerButton.setActionCommand(MANAGER);
    // Every button reports to this frame; the command string set just before each
    // addActionListener is what actionPerformed branches on.
    managerButton.addActionListener(this);
    connectButton.setActionCommand(CONNECT);
    connectButton.addActionListener(this);
    disconnectButton.setActionCommand(DISCONNECT);
    disconnectButton.addActionListener(this);
    executeButton.setActionCommand(EXECUTE);
    executeButton.addActionListener(this);
    executeBatchButton.setActionCommand(EXECUTE_BATCH);
    executeBatchButton.addActionListener(this);
    newButton.setActionCommand(NEW);
    newButton.addActionListener(this);
    openButton.setActionCommand(OPEN);
    openButton.addActionListener(this);
    saveButton.setActionCommand(SAVE);
    saveButton.addActionListener(this);
    saveAsButton.setActionCommand(SAVEAS);
    saveAsButton.addActionListener(this);
    deleteButton.setActionCommand(DELETE);
    deleteButton.addActionListener(this);
    generateButton.setActionCommand(GENERATE);
    generateButton.addActionListener(this);
    createButton.setActionCommand(CREATE);
    createButton.addActionListener(this);
    removeButton.setActionCommand(REMOVE);
    removeButton.addActionListener(this);
    findButton.setActionCommand(FIND);
    findButton.addActionListener(this);
    // Ctrl+F opens the search dialog, but only while the script area itself has focus.
    KeyStroke keystroke = KeyStroke.getKeyStroke("control F");
    scriptTextArea.registerKeyboardAction(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        find();
      }
    }, keystroke, JComponent.WHEN_FOCUSED);

    // Init
    disconnectButton.setEnabled(false);
    executeButton.setEnabled(false);
    executeBatchButton.setEnabled(false);
    generateButton.setEnabled(false);
    createButton.setEnabled(false);
    removeButton.setEnabled(false);

    // Show
    setVisible(true);

    // Properties laden
    String file = System.getProperty("user.home");
    if (file == null) {
      System.err.println("Could not load properties!");
    } else {
      if (file.charAt(file.length() - 1) != File.separatorChar) {
        file += File.separator;
      }
      file += PROP_FILE;
      try {
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
        Properties props = new Properties();
        try {
          // The stream is closed in finally, so it is released even when loading the file fails.
          props.load(in);
        } finally {
          in.close();
        }
        lastPath = props.getProperty(LAST_PATH);
        // A missing or non-numeric count makes parseInt throw, which skips all entries and the
        // dialog bounds but keeps lastPath, already read above; the sample entries below then fill
        // the empty list.
        int count = Integer.parseInt(props.getProperty(CONNECTION_COUNT));
        for (int i = 0; i < count; i++) {
          String desc = props.getProperty(DESCRIPTION + i);
          String driver = props.getProperty(DRIVER + i);
          String url = props.getProperty(URL + i);
          String user = props.getProperty(USER + i);
          String pwd = props.getProperty(PASSWORD + i);
          String properties = props.getProperty(PROPS + i);
          String cat = props.getProperty(DEFAULT_CATALOG + i);
          String sch = props.getProperty(DEFAULT_SCHEMA + i);
          // Flags are stored as text; only a case-insensitive true sets them, so a missing key
          // reads as false.
          String def = props.getProperty(DEFAULT + i);
          String pro = props.getProperty(PRODUCTIVE + i);
          ConnectionData connectiondata = new ConnectionData();
          connectiondata.setDescription(desc);
          connectiondata.setJdbcDriver(driver);
          connectiondata.setConnectionUrl(url);
          connectiondata.setUser(user);
          connectiondata.setPassword(pwd);
          connectiondata.setProperties(properties);
          connectiondata.setDefaultCatalog(cat);
          connectiondata.setDefaultSchema(sch);
          connectiondata.setDefaultConnection(def != null && def.equalsIgnoreCase("true"));
          connectiondata.setProductive(pro != null && pro.equalsIgnoreCase("true"));
          connections.add(connectiondata);
        }

        String cmh = props.getProperty(CONNECTION_MANAGER_HEIGHT);
        String cmw = props.getProperty(CONNECTION_MANAGER_WIDTH);
        String cmx = props.getProperty(CONNECTION_MANAGER_XPOS);
        String cmy = props.getProperty(CONNECTION_MANAGER_YPOS);
        // Each bound is optional and stays -1 when its key is absent.
        if (cmh != null) {
          lastConnectionManagerHeight = Integer.parseInt(cmh);
        }
        if (cmw != null) {
          lastConnectionManagerWidth = Integer.parseInt(cmw);
        }
        if (cmx != null) {
          lastConnectionManagerX = Integer.parseInt(cmx);
        }
        if (cmy != null) {
          lastConnectionManagerY = Integer.parseInt(cmy);
        }

      } catch (Exception exc) {
        System.err.println("Could not load properties!");
        exc.printStackTrace();
      }
    }

    // Test connection entries
    if (connections.size() <= 0) {
      ConnectionData connectiondata = new ConnectionData();
      connectiondata.setDescription("Firebird");
      connectiondata.setJdbcDriver("de.selnotec.sql.driver.FirebirdDriverWrapper");
      connectiondata.setConnectionUrl("jdbc:firebirdsql://localhost/c:/database/test.gdb?lc_ctype=ISO8859_1");
      connectiondata.setUser("SYSDBA");
      connectiondata.setPassword("masterkey");
      connectiondata.setProperties("");
      connectiondata.setDefaultCatalog("");
      connectiondata.setDefaultSchema("");
      connectiondata.setDefaultConnection(true);
      connectiondata.setProductive(false);
      connections.add(connectiondata);

      connectiondata = new ConnectionData();
      connectiondata.setDescription("SilverDAT 1");
      connectiondata.setJdbcDriver("de.selnotec.sql.driver.PeltanexDriverWrapper");
      connectiondata.setConnectionUrl("jdbc:peltanex://localhost/D__DISK");
      connectiondata.setUser("NDAT");
      connectiondata.setPassword("");
      connectiondata.setProperties("");
      connectiondata.setDefaultCatalog("");
      connectiondata.setDefaultSchema("");
      connectiondata.setDefaultConnection(false);
      connectiondata.setProductive(false);
      connections.add(connectiondata);

      connectiondata = new ConnectionData();
      connectiondata.setDescription("SilverDAT 2");
      connectiondata.setJdbcDriver("de.selnotec.sql.driver.PeltanexDriverWrapper");
      connectiondata.setConnectionUrl("jdbc:peltanex://localhost/D__D__C1");
      connectiondata.setUser("GUEST");
      connectiondata.setPassword("<password>");
      connectiondata.setProperties("");
      connectiondata.setDefaultCatalog("");
      connectiondata.setDefaultSchema("");
      connectiondata.setDefaultConnection(false);
      connectiondata.setProductive(false);
      connections.add(connectiondata);
    }

    // setDividerLocation with a proportion depends on the pane's current height, so it is deferred
    // on a helper thread by a short sleep and then run on the event thread, normally after main
    // has sized the frame. The value 0.75 gives the script area three quarters of the height. Any
    // failure is ignored and leaves the default divider position.
    Thread t = new Thread(new Runnable() {
      public void run() {
        try {
          Thread.sleep(50);
          SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
              split.setDividerLocation(0.75D);
              DBScript.this.validate();
              DBScript.this.repaint();
            }
          });
        } catch (Exception exc) {
        }
      }
    });
    t.start();
  }

  /**
   * Anwendung beenden.
   */
  @Override
  protected void processWindowEvent(WindowEvent e) {

    // Only the closing event is handled here; every other window event takes the normal JFrame
    // path.
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {

      // Disconnecting first rolls back and closes any open connection and logs that before the JVM
      // exits.
      disconnect();

      // The same home-directory path as in the constructor is rebuilt, so reading and writing
      // always use one file.
      String file = System.getProperty("user.home");
      if (file != null) {
        if (file.charAt(file.length() - 1) != File.separatorChar) {
          file += File.separator;
        }
        file += PROP_FILE;
        // A fresh Properties object is written, so keys of entries removed during the session do
        // not survive; the file holds exactly the current list.
        Properties props = new Properties();
        if (lastPath != null) {
          props.setProperty(LAST_PATH, lastPath);
        }
        // The count is written from the list size, matching the indices 0 to size minus 1 used by
        // the loop below.
        props.setProperty(CONNECTION_COUNT, String.valueOf(connections.size()));
        int i = 0;
        Iterator it = connections.iterator();
        while (it.hasNext()) {
          ConnectionData data = (ConnectionData) it.next();
          // Null fields are stored as empty strings because Properties rejects null values; on the
          // next start they load back as empty strings, not null.
          props.setProperty(DESCRIPTION + i, data.getDescription() != null ? data.getDescription() : "");
          props.setProperty(DRIVER + i, data.getJdbcDriver() != null ? data.getJdbcDriver() : "");
          props.setProperty(URL + i, data.getConnectionUrl() != null ? data.getConnectionUrl() : "");
          props.setProperty(USER + i, data.getUser() != null ? data.getUser() : "");
          props.setProperty(PASSWORD + i, data.getPassword() != null ? data.getPassword() : "");
          props.setProperty(PROPS + i, data.getProperties() != null ? data.getProperties() : "");
          props.setProperty(DEFAULT_CATALOG + i, data.getDefaultCatalog() != null ? data.getDefaultCatalog() : "");
          props.setProperty(DEFAULT_SCHEMA + i, data.getDefaultSchema() != null ? data.getDefaultSchema() : "");
          props.setProperty(DEFAULT + i, data.isDefaultConnection() ? "true" : "false");
          props.setProperty(PRODUCTIVE + i, data.isProductive() ? "true" : "false");
          i++;
        }
        // Bounds are written even when still -1; the loader then reads -1 back, which keeps the
        // dialog centred.
        props.setProperty(CONNECTION_MANAGER_HEIGHT, String.valueOf(lastConnectionManagerHeight));
        props.setProperty(CONNECTION_MANAGER_WIDTH, String.valueOf(lastConnectionManagerWidth));
        props.setProperty(CONNECTION_MANAGER_XPOS, String.valueOf(lastConnectionManagerX));
        props.setProperty(CONNECTION_MANAGER_YPOS, String.valueOf(lastConnectionManagerY));
        try {
          // Write failures only print to standard error; the window still closes.
          BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
          props.store(out, "DBScript Properties");
          out.flush();
          out.close();
        } catch (Exception exc) {
          System.err.println("Could not save properties!");
          exc.printStackTrace();
        }
      } else {
        System.err.println("Could not save properties!");
      }

      // The find dialog is a separate window, so it is hidden and disposed explicitly.
      if (findDialog != null) {
        findDialog.setVisible(false);
        findDialog.dispose();
      }
      setVisible(false);
      dispose();
      // Exits the JVM outright, which also ends any background script or generator thread still
      // running.
      System.exit(0);

    } else {
      super.processWindowEvent(e);
    }
  }

  /**
   * Main-Methode fuer Einsprung aus Command-Line.
   * @param args
   */
  public static void main(String args[]) {
    // Statusmeldung
    System.out.println(APP_INFO);

    // lookAndFeel setzen
    try {
      // The Metal look and feel is set with a custom theme before any component is created; if
      // this fails, the trace is printed and the current look and feel is kept.
      MetalLookAndFeel metal = new MetalLookAndFeel();
      MetalLookAndFeel.setCurrentTheme(new SelnotecMetalTheme());
      UIManager.setLookAndFeel(metal);
    } catch (Exception exc) {
      exc.printStackTrace();
    }

    // Main-Fenster "oeffnen"
    DBScript frame = new DBScript();
    // Sizes the frame to three quarters of the screen and centres it; on a 1920 by 1080 screen
    // that is 1440 by 810 placed at 240, 135.
    Dimension ssize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension size = new Dimension((ssize.width * 3) / 4, (ssize.height * 3) / 4);
    frame.setSize(size);
    frame.setLocation((ssize.width - size.width) / 2, (ssize.height - size.height) / 2);
  }

  /**
   * Liefert den Stacktrace als String.
   * @param exc
   * @return
   */
  public String getStackTrace(Exception exc) {
    // Renders the trace into a character buffer, then rebuilds it with one newline after each
    // token, so tabs, carriage returns and empty lines disappear: a line starting with a tab
    // before 'at' comes out without the indent. Returns null only when building the text throws.
    try {
      CharArrayWriter aw = new CharArrayWriter();
      PrintWriter pw = new PrintWriter(aw);
      exc.printStackTrace(pw);
      String trace = aw.toString();
      pw.close();
      aw.close();
      // Tab, carriage return and newline all act as separators, and runs of them count as one,
      // which is what drops the indentation and blank lines.
      StringTokenizer sto = new StringTokenizer(trace, "\n\r\t");
      StringBuffer buf = new StringBuffer();
      while (sto.hasMoreTokens()) {
        buf.append(sto.nextToken());
        buf.append("\n");
      }
      return buf.toString();
    } catch (Exception ex) {
    }
    return null;
  }

  /**
   * Reaktion auf button-Events.
   * @param e
   */
  public void actionPerformed(ActionEvent e) {

    // Commands are checked in sequence; the three generator commands also need an open connection
    // and otherwise fall through to later branches, none of which match, so such a click does
    // nothing.
    String cmd = e.getActionCommand();

    // NEW clears the script and forgets the current file, so the next Save asks for a name.
    if (cmd.equals(NEW)) {
      scriptTextArea.setText("");
      writeLog("Script window cleared.");
      // Resetting the title drops the file name shown after the base title.
      setTitle(TITLE);
      currentFile = null;
      validate();
      repaint();
    } else if (cmd.equals(DELETE)) {
      // The log is cleared without writing a message about it.
      logTextArea.setText("");
      validate();
      repaint();
    } else if (cmd.equals(EXECUTE)) {
      executeScript();
    } else if (cmd.equals(EXECUTE_BATCH)) {
      executeBatch();
    } else if (cmd.equals(GENERATE) && connection != null) {
      generateInsertStatements();
    } else if (cmd.equals(CREATE) && connection != null) {
      generateCreateStatements();
    } else if (cmd.equals(REMOVE) && connection != null) {
      generateDeleteStatements();
    } else if (cmd.equals(MANAGER)) {
      // A new manager dialog is built on every click; closing it through the window's close
      // control records its bounds for the next opening and for the properties file.
      ConnectionManagerDialog dlg = new ConnectionManagerDialog(this);
      dlg.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          lastConnectionManagerHeight = dlg.getHeight();
          lastConnectionManagerWidth = dlg.getWidth();
          lastConnectionManagerX = dlg.getX();
          lastConnectionManagerY = dlg.getY();
        }
      });
      // Stored bounds are reused only when all four values are positive; otherwise the dialog
      // takes its preferred size and is centred, so a dialog last placed at x 0 or y 0 opens
      // centred again.
      if (lastConnectionManagerHeight > 0 && 
          lastConnectionManagerWidth > 0 &&
          lastConnectionManagerX > 0 &&
          lastConnectionManagerY > 0) {
        dlg.setBounds(lastConnectionManagerX, lastConnectionManagerY, 
                      lastConnectionManagerWidth, lastConnectionManagerHeight);
      } else {
        dlg.pack();
        Dimension ssize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = dlg.getSize();
        dlg.setLocation((ssize.width - size.width) / 2, (ssize.height - size.height) / 2);
      }
      dlg.setVisible(true);
    } else if (cmd.equals(CONNECT)) {
      // The connect button uses the first entry flagged as default; the loop stops as soon as one
      // is found, so later flagged entries are ignored.
      Iterator it = connections.iterator();
      ConnectionData data = null;
      while (it.hasNext() && data == null) {
        ConnectionData temp = (ConnectionData) it.next();
        if (temp.isDefaultConnection()) {
          data = temp;
        }
      }
      // With no default entry, a centred connection dialog asks for one; if it yields null,
      // nothing is connected.
      if (data == null) {
        ConnectionDialog dlg = new ConnectionDialog(this);
        dlg.pack();
        Dimension ssize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = dlg.getSize();
        dlg.setLocation((ssize.width - size.width) / 2, (ssize.height - size.height) / 2);
        dlg.setVisible(true);
        data = dlg.getConnectionData();
      }
      if (data != null) {
        connect(data);
      }
    } else if (cmd.equals(DISCONNECT)) {
      disconnect();
    } else if (cmd.equals(SAVE)) {
      // Save reuses currentFile when set; saveScript returns null on cancel or failure, and then
      // the title and currentFile stay unchanged.
      String f = saveScript(scriptTextArea.getText(), currentFile);
      if (f != null && f.length() > 0) {
        currentFile = f;
        setTitle(TITLE + " - " + f);
      }
    } else if (cmd.equals(SAVEAS)) {
      // Passing null makes saveScript always show the chooser, even when a current file exists.
      String f = saveScript(scriptTextArea.getText(), null);
      if (f != null && f.length() > 0) {
        currentFile = f;
        setTitle(TITLE + " - " + f);
      }
    } else if (cmd.equals(OPEN)) {
      JFileChooser filechooser = null;
      if (lastPath != null) {
        // The chooser starts in the last used directory when one is known.
        filechooser = new JFileChooser(lastPath);
      } else {
        filechooser = new JFileChooser();
      }
      // Only a single regular file can be picked, so getSelectedFile below names exactly one file.
      filechooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      filechooser.setMultiSelectionEnabled(false);
      if (filechooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
        // The chosen directory is remembered even if reading the file later fails.
        lastPath = filechooser.getCurrentDirectory().toString();
        File file = filechooser.getSelectedFile();
        if (file != null) {
          try {
            // Reads line by line and appends a newline after each, so any line ending becomes a
            // single newline and the text always ends with one.
            StringBuffer sql = new StringBuffer();
            BufferedReader fileReader = null;
            try {
              fileReader = new BufferedReader(new FileReader(file));
              String line = fileReader.readLine();
              while (line != null) {
                sql.append(line);
                sql.append("\n");
                line = fileReader.readLine();
              }
            } finally {
              if (fileReader != null) {
                fileReader.close();
              }
            }
            scriptTextArea.setText(sql.toString());
            currentFile = file.toString();
            // The title shows the loaded path, and currentFile makes the next Save overwrite this
            // file without asking.
            setTitle(TITLE + " - " + file);
            writeLog("Script '" + file + "' loaded.");
          } catch (Exception ex) {
            // On a read error the script area keeps its previous text and currentFile is
            // unchanged.
            writeLog("*** Error while loading script!", ex);
          }
          validate();
          repaint();
        }
      }
    } else if (cmd.equals(FIND)) {
      find();
    }
  }

  /**
   * Dialog zum Suchen im Scriptfenster.
   */
  private void find() {
    // The dialog is created and centred once; later calls only clear it and show it when hidden,
    // so Ctrl+F on an already open dialog does nothing.
    if (findDialog == null) {
      findDialog = new FindDialog(this, scriptTextArea);
      findDialog.pack();
      Dimension ssize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension size = findDialog.getSize();
      findDialog.setLocation((ssize.width - size.width) / 2, (ssize.height - size.height) / 2);
    }
    if (!findDialog.isVisible()) {
      findDialog.clear();
      findDialog.setVisible(true);
    }
  }

  /**
   * @return the connection
   */
  public Connection getConnection() {
    // Returns the open connection, or null while disconnected.
    return connection;
  }

  /**
   * @return the connections
   */
  public LinkedList getConnections() {
    // Returns the list itself, not a copy; changes made through it are what processWindowEvent
    // writes out on close.
    return connections;
  }

  /**
   * @param connection the connection to set
   */
  public void setConnection(Connection connection) {
    // Replaces the reference only; the previous connection is not closed and the button states are
    // not changed.
    this.connection = connection;
  }

  /**
   * @param connections the connections to set
   */
  public void setConnections(LinkedList connections) {
    // Replaces the list that processWindowEvent saves on close and that the connect button
    // searches for a default entry.
    this.connections = connections;
  }

  /**
   * Schreibt im Log-Bereich.
   * @param msg
   */
  public void writeLog(String msg) {
    // Background threads log through here during script runs; such calls are reposted to the event
    // thread so the text area is only touched there, and invokeLater runs them in the order they
    // were posted.
    if (!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          writeLog(msg);
        }
      });
      return;
    }
    // Every message gets its own line in the log.
    logTextArea.append(msg);
    logTextArea.append("\n");
    // Moving the caret to the end scrolls the log to the newest line.
    logTextArea.setCaretPosition(logTextArea.getText().length());
  }

  /**
   * Zeigt eine exception mit stracktrace im Log-Bereich.
   * @param msg
   * @param exc
   */
  public void writeLog(String msg, Exception exc) {
    if (!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          writeLog(msg, exc);
        }
      });
      return;
    }
    // Same reposting as the single-argument variant; the message line is followed by the trace
    // text from getStackTrace, whose lines each end with a newline.
    logTextArea.append(msg);
    logTextArea.append("\n");
    logTextArea.append(getStackTrace(exc));
    logTextArea.setCaretPosition(logTextArea.getText().length());
  }

  /**
   * Datenbank-Verbindung aufbauen.
   * @param data
   */
  public void connect(ConnectionData data) {
    // Interactive connect: logs its steps and leaves batch mode.
    connect(data, true, false);
  }

  /**
   * Datenbank-Verbindung aufbauen.
   * @param data
   * @param verbose
   * @param isBatchExecution
   */
  public void connect(ConnectionData data, boolean verbose, boolean isBatchExecution) {

    // A normal connect ends batch mode; a batch step keeps the list that executeBatch is iterating
    // over.
    if (!isBatchExecution) {
      batchConnections = null;
    }

    // Entries flagged as productive need an explicit Yes; any other answer returns before the
    // current connection is touched.
    if (data.isProductive()) {
      if (JOptionPane.showConfirmDialog(this, "Do you really want to connect to a productive database?", "Connect", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
        return;
      }
    }

    // The previous connection is closed before the new one is opened, so at most one connection is
    // held at a time.
    disconnect(verbose, isBatchExecution);

    try {
      try {
        String driver = data.getJdbcDriver();
        String url = data.getConnectionUrl();
        String usr = data.getUser();
        String pwd = data.getPassword();
        String props = data.getProperties();
        // Loading the driver class by name gives it the chance to register itself with
        // DriverManager before getConnection is called.
        Class.forName(driver);
        // user and password go in first; extra properties follow and replace them when they use
        // the same key.
        java.util.Properties conprops = new java.util.Properties();
        conprops.put("user", usr);
        conprops.put("password", pwd);
        if (props != null) {
          // The properties text is a list of key=value items separated by commas or semicolons;
          // only the first '=' splits, so 'a=b=c' gives key a and value b=c, and items with
          // nothing before '=' or without '=' are dropped. Example: 'charSet=UTF8;timeout=5' adds
          // two entries.
          StringTokenizer st = new StringTokenizer(props, ",;");
          while (st.hasMoreTokens()) {
            String str = st.nextToken();
            int i = str.indexOf("=");
            if (i > 0) {
              String key = str.substring(0, i);
              String value = str.substring(i + 1, str.length());
              conprops.put(key, value);
            }
          }
        }
        if (verbose) {
          writeLog("Try to connect to '" + url + "' with properties:");
          Iterator it = conprops.keySet().iterator();
          while (it.hasNext()) {
            String key = (String) it.next();
            // the password is not shown in the log
            writeLog(key + "=" + ("password".equals(key) ? "****" : conprops.get(key)));
          }
        }
        // DriverManager picks the registered driver that accepts this URL and passes it all
        // collected properties.
        connection = DriverManager.getConnection(url, conprops);
        try {
          // Auto-commit is switched off so a script runs as one transaction that executeScript
          // commits at its end; a driver that rejects this is left as it is.
          connection.setAutoCommit(false);
        } catch (Exception exc) {
        }
        // connectionData is set only after the connection opened, so it always describes the live
        // connection.
        connectionData = data;
        // In batch mode the buttons are managed by executeBatch instead.
        if (!isBatchExecution) {
          disconnectButton.setEnabled(true);
          executeButton.setEnabled(true);
          generateButton.setEnabled(true);
          createButton.setEnabled(true);
          removeButton.setEnabled(true);
        }
      } finally {
      }
      if (verbose) {
        writeLog("'" + connectionData.getDescription() + "' connected.");
      }
    } catch (Exception exc) {
      // On any failure a half-opened connection is closed, the state is reset to disconnected and
      // every connection-dependent button, including the batch button, is disabled.
      try {
        if (connection != null) {
          connection.close();
        }
      } catch (SQLException ex) {
      }
      writeLog("*** Error while connecting to '" + data.getDescription() + "'!", exc);
      connection = null;
      connectionData = null;
      disconnectButton.setEnabled(false);
      executeButton.setEnabled(false);
      executeBatchButton.setEnabled(false);
      generateButton.setEnabled(false);
      createButton.setEnabled(false);
      removeButton.setEnabled(false);
    }
  }

  /**
   * Datenbank-Verbindung trennen.
   */
  public void disconnect() {
    // Interactive disconnect: logs and also leaves batch mode.
    disconnect(true, false);
  }

  /**
   * Datenbank-Verbindung trennen.
   * @param verbose
   * @param isBatchExecution
   */
  public void disconnect(boolean verbose, boolean isBatchExecution) {

    // Outside batch mode this also drops the batch list and disables every button that needs a
    // connection, even when none is open.
    if (!isBatchExecution) {
      batchConnections = null;
      disconnectButton.setEnabled(false);
      executeButton.setEnabled(false);
      executeBatchButton.setEnabled(false);
      generateButton.setEnabled(false);
      createButton.setEnabled(false);
      removeButton.setEnabled(false);
    }

    if (connection != null) {
      try {
        // Only reads (e.g. a generator's) can be open here: every script run ends with a commit.
        if (!connection.getAutoCommit()) {
          connection.rollback();
        }
        connection.close();
        if (verbose) {
          writeLog("'" + connectionData.getDescription() + "' disconnected.");
        }
      } catch (Exception exc) {
        writeLog("*** Error while disconnecting from '" + connectionData.getDescription() + "'!", exc);
      }
      // The connection is forgotten even if rollback or close threw, so a broken connection is
      // never reused.
      connection = null;
      connectionData = null;
      if (!isBatchExecution) {
        disconnectButton.setEnabled(false);
        executeButton.setEnabled(false);
        generateButton.setEnabled(false);
        createButton.setEnabled(false);
        removeButton.setEnabled(false);
      }
    }
  }

  /**
   * Legt die Verbindungen zum ausfuehren eines Scripts als Batch fest.
   * @param connections
   */
  public void setBatchConnections(List connections) {
    // Entering batch mode: any open connection is closed while the new list is kept, then only
    // disconnect and batch execution are enabled among the connection buttons, until the next
    // normal connect or disconnect.
    batchConnections = connections;
    disconnect(true, true);
    disconnectButton.setEnabled(true);
    executeButton.setEnabled(false);
    executeBatchButton.setEnabled(true);
    generateButton.setEnabled(false);
    createButton.setEnabled(false);
    removeButton.setEnabled(false);
  }

  /**
   * Fuehrt das aktuelle Script als Batch auf allen definierten Verbindungen aus.
   */
  private void executeBatch() {
    // Nothing happens without a non-empty batch list.
    if (batchConnections == null || batchConnections.size() <= 0) {
      return;
    }
    // The confirmation lists each target's description on its own line, so the user sees every
    // database the script will touch.
    String message = "Soll das aktuelle Skript wirklich auf folgende Datenbanken ausgeführt werden?\n";
    Iterator it = batchConnections.iterator();
    while (it.hasNext()) {
      ConnectionData con = (ConnectionData) it.next();
      message += con.getDescription() + "\n";
    }
    if (JOptionPane.showConfirmDialog(this, message, "Batch ausführen", JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.INFORMATION_MESSAGE) != JOptionPane.OK_OPTION) {
      return;
    }
    // Silent mode and the script text are read here on the event thread, so every database in the
    // batch runs exactly the same text even if the check box or the area changes later.
    final boolean silent = silentCheckBox.isSelected();
    final String sqlstring = scriptTextArea.getText().trim();
    if (sqlstring.length() > 0) {
      // Locks nearly every control while the background thread runs; the unlock step at the end
      // re-enables them on the event thread.
      managerButton.setEnabled(false);
      connectButton.setEnabled(false);
      disconnectButton.setEnabled(false);
      newButton.setEnabled(false);
      executeButton.setEnabled(false);
      executeBatchButton.setEnabled(false);
      openButton.setEnabled(false);
      deleteButton.setEnabled(false);
      generateButton.setEnabled(false);
      createButton.setEnabled(false);
      removeButton.setEnabled(false);
      findButton.setEnabled(false);
      saveButton.setEnabled(false);
      saveAsButton.setEnabled(false);
      scriptTextArea.setEditable(false);
      progressBar.setIndeterminate(true);
      Thread t = new Thread(new Runnable() {
        public void run() {
          boolean failed = false;
          // Targets run in list order, each on its own connection; the loop stops after the first
          // target whose script fails, and that target is still disconnected first. A failed
          // connect leaves connection null, so the script call fails and also stops the loop.
          Iterator it = batchConnections.iterator();
          while (it.hasNext() && !failed) {
            ConnectionData con = (ConnectionData) it.next();
            connect(con, true, true);
            failed = executeScript(sqlstring, silent, true);
            disconnect(true, true);
          }
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              // Execute and the generators stay disabled afterwards, since no single connection is
              // open in batch mode.
              managerButton.setEnabled(true);
              connectButton.setEnabled(true);
              disconnectButton.setEnabled(true);
              newButton.setEnabled(true);
              executeBatchButton.setEnabled(true);
              openButton.setEnabled(true);
              deleteButton.setEnabled(true);
              findButton.setEnabled(true);
              saveButton.setEnabled(true);
              saveAsButton.setEnabled(true);
              scriptTextArea.setEditable(true);
              progressBar.setIndeterminate(false);
            }
          });
        }
      });
      t.start();
    }
  }

  /**
   * Fuehrt einen SQL-String auf einer Datenbank als Transaktion aus.
   */
  private void executeScript() {
    // Runs the script on the open connection in a background thread so the UI keeps painting;
    // nothing happens when disconnected or when the script is blank after trimming.
    final boolean silent = silentCheckBox.isSelected();
    final String sqlstring = scriptTextArea.getText().trim();
    if (connection != null && sqlstring.length() > 0) {
      managerButton.setEnabled(false);
      connectButton.setEnabled(false);
      disconnectButton.setEnabled(false);
      newButton.setEnabled(false);
      executeButton.setEnabled(false);
      openButton.setEnabled(false);
      deleteButton.setEnabled(false);
      generateButton.setEnabled(false);
      createButton.setEnabled(false);
      removeButton.setEnabled(false);
      findButton.setEnabled(false);
      saveButton.setEnabled(false);
      saveAsButton.setEnabled(false);
      scriptTextArea.setEditable(false);
      progressBar.setIndeterminate(true);
      Thread t = new Thread(new Runnable() {
        public void run() {
          // The failure result is not needed here; errors have already been logged by the call.
          executeScript(sqlstring, silent, false);
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              managerButton.setEnabled(true);
              connectButton.setEnabled(true);
              disconnectButton.setEnabled(true);
              newButton.setEnabled(true);
              executeButton.setEnabled(true);
              openButton.setEnabled(true);
              deleteButton.setEnabled(true);
              generateButton.setEnabled(true);
              createButton.setEnabled(true);
              removeButton.setEnabled(true);
              findButton.setEnabled(true);
              saveButton.setEnabled(true);
              saveAsButton.setEnabled(true);
              scriptTextArea.setEditable(true);
              progressBar.setIndeterminate(false);
            }
          });
        }
      });
      t.start();
    }
  }


  /**
   * Fuehrt einen SQL-String auf einer Datenbank als Transaktion aus.
   * @param sqlstring
   * @param silent
   * @param isBatchExecution
   * @return
   */
  private boolean executeScript(String sqlstring, boolean silent, boolean isBatchExecution) {
    
    // Returns true when the run failed. The text is stripped of block comments, split into
    // statements on semicolons outside quotes, then executed in order as one transaction committed
    // at the end.
    Statement stmt = null;
    int count = 0;
    // transaction holds the statements executed since the last commit, so they can be replayed
    // after a reconnect; statements holds the parsed statements still waiting to run.
    LinkedList transaction = new LinkedList();
    LinkedList statements = new LinkedList();
    boolean failed = false;
    try {

      // Kommentare eleminieren
      int start = sqlstring.indexOf("/*");
      while (start >= 0) {
        int stop = sqlstring.indexOf("*/", start);
        if (stop > start) {
          sqlstring = sqlstring.substring(0, start) + sqlstring.substring(stop + 2, sqlstring.length());
        } else {
          break;
        }
        start = sqlstring.indexOf("/*");        
      }

      // Ausführen
      stmt = connection.createStatement();
      String token = ";";
      // The limit -1 keeps trailing empty parts, which the length check below then discards.
      String[] parts = sqlstring.split(token, -1);
      String open = null;
      for (int p = 0; p < parts.length; p++) {
        String str = parts[p];
        
        // Auf ; im String testen ...
        if (open != null) {
          str = open + str;
          open = null;
        }
        int num = 0;
        for (int i = 0; i < str.length(); i++) {
          if (str.charAt(i) == '\'') {
            num++;
          }
        }
        if (num % 2 == 0) {
          str = str.trim();
          if (str.length() > 0) {
            statements.add(str);
          }
        } else {
          open = str + ";";
        }
      }
      // Text still open at the end is kept as a final statement, trailing semicolon included.
      if (open != null) {
        open = open.trim();
        if (open.length() > 0) {
          statements.add(open);
        }
      }
      
      // Statements der Reihe nach ausführen
      Iterator statit = statements.iterator();
      while (statit.hasNext()) {
        String str = (String) statit.next();
        // Each statement is removed as it is taken, so the list only holds what is still pending.
        statit.remove();
        if (str.length() > 0) {
          try {
            // The statement is recorded before it runs, so the replay below includes the statement
            // that just failed.
            transaction.add(str);
            str = str.trim();
            if (!silent) {
              writeLog("<" + str + ">");
            }
            // A statement starting with commit, in any case, is not sent to the driver; it commits
            // through JDBC and starts a new transaction list. One starting with set sql dialect is
            // skipped entirely and not counted.
            if (str.toLowerCase().indexOf("commit") == 0) {
              connection.commit();
              transaction = new LinkedList(); // commit war erfolgreich!
            } else if (str.toLowerCase().indexOf("set sql dialect") == 0) {
              // do nothing
            } else {
              // execute returns true when the statement produced a result set; results are only
              // printed outside silent mode.
              if (stmt.execute(str) && !silent) {
                ResultSet result = stmt.getResultSet();
                displayResulSet(result);
              }
              count++;
              // In silent mode progress is logged every 100 statements instead of echoing each
              // one.
              if (silent && (count % 100 == 0)) {
                writeLog(count + "statements executed...");
              }
            }
          } catch (SQLException sqlex) {
            // On a SQL error the failing statement is logged even in silent mode, the transaction
            // is rolled back, the connection is closed and reopened from the saved entry, and all
            // statements since the last commit run again. An error during that replay is not
            // caught here and ends the script through the outer handler.
            if (silent) {
              writeLog("<" + str + ">");
            }
            writeLog("*** Retry last transaction. Error was:", sqlex);
            // The entry is copied first because disconnect clears connectionData before connect
            // needs it.
            ConnectionData cd = connectionData;
            connection.rollback();
            disconnect(!silent, isBatchExecution);
            connect(cd, !silent, isBatchExecution);
            stmt = connection.createStatement();
            Iterator tit = transaction.iterator();
            while (tit.hasNext()) {
              String sql = (String) tit.next();
              sql = sql.trim();
              if (!silent) {
                writeLog("<" + sql + ">");
              }
              if (sql.toLowerCase().indexOf("commit") == 0) {
                connection.commit();
                transaction = new LinkedList();
              } else if (sql.toLowerCase().indexOf("set sql dialect") == 0) {
                // do nothing
              } else {
                if (stmt.execute(sql) && !silent) {
                  ResultSet result = stmt.getResultSet();
                  displayResulSet(result);
                }
                count++;
                if (silent && (count % 100 == 0)) {
                  writeLog(count + "statements executed...");
                }
              }
            }
          }
        }
      }
      // One final commit covers everything after the last commit statement in the script.
      connection.commit();
      writeLog("Script successfully executed.");
    } catch (Exception exc) {
      writeLog("*** Error while executing script!", exc);
      failed = true;
      try {
        if (connection != null) {
          connection.rollback();
        }
      } catch (SQLException rexc) {
      }
    } finally {
      // The statement is closed on every path; errors while closing are ignored.
      try {
        if (stmt != null) {
          stmt.close();
        }
      } catch (SQLException exc) {
      }
    }
    return failed;
  }

  /**
   * Liefert ein Resultset auf dem Bildschirm aus.
   * @param result
   * @throws SQLException
   */
  private void displayResulSet(ResultSet result) throws SQLException {
    // Prints the result set as a text table: every column is 32 characters wide, cells are
    // separated by ' | ', and the header and rows are framed by dashed lines.
    if (result == null) {
      return;
    }
    boolean limitselection = !noLimitBox.isSelected();
    StringBuffer buf = null;
    StringBuffer log = new StringBuffer();
    String str;
    // Rows beyond the limit are still read so they can be counted, but they are not printed.
    int limit = limitselection ? 100 : Integer.MAX_VALUE;

    // Spaltenbeschreibungen
    int colsize = 32;
    String line1 = "--------------------------------";
    String line2 = "                                ";
    ResultSetMetaData meta = result.getMetaData();
    int cols = meta.getColumnCount();
    // The border line has one 32-dash segment per column joined by '-+-', starting with '+-' and
    // ending with '-+'; for two columns that is 2 + 32 + 3 + 32 + 2 = 71 characters.
    StringBuffer startbuf = new StringBuffer("+-");
    for (int i = 0; i < cols; i++) {
      startbuf.append(line1);
      if (i < cols - 1) {
        startbuf.append("-+-");
      } else {
        startbuf.append("-+");
      }
    }
    log.append(startbuf.toString());
    log.append("\n");
    buf = new StringBuffer("| ");
    for (int i = 0; i < cols; i++) {
      str = meta.getColumnLabel(i + 1);
      // Longer texts are cut to 27 characters plus '[...]', so they also take exactly 32; shorter
      // ones are padded with the matching number of spaces taken from line2. Example: label ID
      // becomes ID followed by 30 spaces.
      if (str.length() > colsize) {
        buf.append(str.substring(0, colsize - 5));
        buf.append("[...]");
      } else {
        buf.append(str);
        buf.append(line2.substring(str.length()));
      }
      if (i < cols - 1) {
        buf.append(" | ");
      } else {
        buf.append(" |");
      }
    }
    log.append(buf.toString());
    log.append("\n");
    log.append(startbuf.toString());
    log.append("\n");

    // Daten
    int count = 0;
    while (result.next()) {
      count++;
      if (count <= limit) {
        buf = new StringBuffer("| ");
        for (int i = 0; i < cols; i++) {
          str = result.getString(i + 1);
          if (str == null) {
            str = "<null>";
          } else {
            // Newlines inside values become '|' so each row stays on one log line; a SQL null
            // prints as <null>.
            str = str.replace('\n', '|');
          }
          if (str.length() > colsize) {
            buf.append(str.substring(0, colsize - 5));
            buf.append("[...]");
          } else {
            buf.append(str);
            buf.append(line2.substring(str.length()));
          }
          if (i < cols - 1) {
            buf.append(" | ");
          } else {
            buf.append(" |");
          }
        }
        log.append(buf.toString());
        log.append("\n");
      }
    }
    // When rows were left out, one row of '[...]' cells marks the gap, and the count line states
    // how many were shown.
    if (count > limit) {
      str = "[...]";
      buf = new StringBuffer("| ");
      for (int i = 0; i < cols; i++) {
        buf.append(str);
        buf.append(line2.substring(str.length()));
        if (i < cols - 1) {
          buf.append(" | ");
        } else {
          buf.append(" |");
        }
      }
      log.append(buf.toString());
      log.append("\n");
    }
    log.append(startbuf.toString());
    log.append("\n");
    if (count > limit) {
      log.append("row count: " + count + "  (only the first " + limit + " are shown.)");
      log.append("\n");
    } else {
      log.append("row count: " + count);
      log.append("\n");
    }
    // The whole table goes to the log in one call, so its lines are not interleaved with other
    // messages.
    writeLog(log.toString());
  }

  /**
   * Fuehrt einen select aus und gibt das Ergebnis als insert-Statements aus.
   */
  private void generateInsertStatements() {
    try {
      // Asks for the table, columns, filter and output target, reads the result right after
      // setVisible returns, then builds the statements on a background thread; the dialog's choice
      // decides between INSERT and UPDATE text.
      DatabaseMetaData dbmeta = connection.getMetaData();
      final TableDialog dlg = new TableDialog(this, dbmeta, connectionData, null, false, true);
      dlg.pack();
      Dimension ssize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension size = dlg.getSize();
      dlg.setLocation((ssize.width - size.width) / 2, (ssize.height - size.height) / 2);
      dlg.setVisible(true);
      // Without a confirmed dialog nothing is locked and no thread is started.
      if (dlg.wasOk()) {
        managerButton.setEnabled(false);
        connectButton.setEnabled(false);
        disconnectButton.setEnabled(false);
        newButton.setEnabled(false);
        executeButton.setEnabled(false);
        executeBatchButton.setEnabled(false);
        openButton.setEnabled(false);
        deleteButton.setEnabled(false);
        generateButton.setEnabled(false);
        createButton.setEnabled(false);
        removeButton.setEnabled(false);
        findButton.setEnabled(false);
        saveButton.setEnabled(false);
        saveAsButton.setEnabled(false);
        scriptTextArea.setEditable(false);
        progressBar.setIndeterminate(true);
        Thread t = new Thread(new Runnable() {
          public void run() {
            if (dlg.isCreateUpdateStatements()) {
              doGenerateUpdateStatements(dlg);
            } else {
              doGenerateInsertStatements(dlg);
            }
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                managerButton.setEnabled(true);
                connectButton.setEnabled(true);
                disconnectButton.setEnabled(true);
                newButton.setEnabled(true);
                executeButton.setEnabled(true);
                openButton.setEnabled(true);
                deleteButton.setEnabled(true);
                generateButton.setEnabled(true);
                createButton.setEnabled(true);
                removeButton.setEnabled(true);
                findButton.setEnabled(true);
                saveButton.setEnabled(true);
                saveAsButton.setEnabled(true);
                scriptTextArea.setEditable(true);
                progressBar.setIndeterminate(false);
              }
            });
          }
        });
        t.start();
      }
    } catch (Exception exc) {
      writeLog("*** Error while generating create statements!", exc);
    }
  }

  /**
   * Fuehrt einen select aus und gibt das Ergebnis als insert-Statements aus.
   * @param dlg
   */
  private void doGenerateInsertStatements(final TableDialog dlg) {
    Statement stmt = null;
    try {
      // The query reads from schema.table when a schema is given, while the generated statements
      // name the table returned by getTableName. Example: schema S, table T, no columns chosen and
      // filter id > 10 gives select * from S.T where id > 10.
      String schema = dlg.getSchema();
      String table = dlg.getTable();
      String usetable = dlg.getTableName();
      String where = dlg.getWhereClause().trim();
      String fromtable = (((schema != null) && (schema.length() > 0)) ? (schema + "." + table) : table);
      final String[] columns = dlg.getColumns();
      final boolean clear = dlg.isClearWindow();
      final int output = dlg.getOutput();

      StringBuffer sql = new StringBuffer("select ");
      // With no columns chosen, the select uses *.
      if (columns != null && columns.length > 0) {
        for (int i = 0; i < columns.length; i++) {
          sql.append(columns[i]);
          if (i < columns.length - 1) {
            sql.append(", ");
          }
        }
      } else {
        sql.append("* ");
      }
      sql.append(" from ");
      sql.append(fromtable);
      if (where.length() > 0) {
        sql.append(" where ");
        sql.append(where);
      }
      stmt = connection.createStatement();
      ResultSet result = stmt.executeQuery(sql.toString());
      if (result != null) {
        final StringBuffer log = new StringBuffer();
        ResultSetMetaData meta = result.getMetaData();
        int cols = meta.getColumnCount();
        // The INSERT prefix with the column list is built once from the result metadata and
        // repeated for every row.
        StringBuffer startbuf = new StringBuffer("INSERT INTO ");
        startbuf.append(usetable);
        startbuf.append(" (");
        for (int i = 0; i < cols; i++) {
          if (i != 0) {
            startbuf.append(", ");
          }
          startbuf.append(meta.getColumnName(i + 1));
        }
        startbuf.append(") VALUES (");
        String resultString = null;
        while (result.next()) {
          log.append(startbuf);
          for (int i = 0; i < cols; i++) {
            if (i != 0) {
              log.append(", ");
            }
            // Binary and LOB values are always written as null. Numeric types are written
            // unquoted. Every other type, including dates, is quoted as returned by getString,
            // with any quote in it doubled.
            switch (meta.getColumnType(i + 1)) {
              // Binary and large object types
              case Types.BINARY:
              case Types.VARBINARY:
              case Types.LONGVARBINARY:
              case Types.BLOB:
              case Types.CLOB:
                resultString = null;
                break;

              // Numbers
              case Types.NUMERIC:
              case Types.DECIMAL:
              case Types.INTEGER:
              case Types.SMALLINT:
              case Types.FLOAT:
              case Types.DOUBLE:
                resultString = result.getString(i + 1);
                break;

              // Strings
              default:
                if (result.getString(i + 1) == null) {
                  resultString = null;
                } else {
                  // Single quotes are doubled inside the literal. Example: a row with INTEGER 5
                  // and VARCHAR O'Neil becomes INSERT INTO T (ID, NAME) VALUES (5, 'O''Neil');
                  resultString = "'" + result.getString(i + 1).replace("'", "''") + "'";
                }
                break;
            }
            // SQL nulls, binary and large object columns, and numeric values that read back blank
            // are all written as the literal null.
            if (resultString == null || resultString.trim().length() == 0) {
              resultString = "null";
            }
            log.append(resultString);
          }
          log.append(");\n");
        }
        // The finished text is delivered on the event thread: to a file through saveScript,
        // appended to the log, or appended to the script area, after clearing the target when
        // asked. Generated text in the log or script area is not tied to a file, so the title and
        // currentFile are reset.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            if (output == TableDialog.FILE) {
              saveScript(log.toString(), null);
            } else if (output == TableDialog.LOG_WINDOW) {
              if (clear) {
                logTextArea.setText("");
              }
              logTextArea.append(log.toString());
              setTitle(TITLE);
              currentFile = null;
            } else {
              if (clear) {
                scriptTextArea.setText("");
              }
              scriptTextArea.append(log.toString());
              setTitle(TITLE);
              currentFile = null;
            }
          }
        });
      }
    } catch (Exception exc) {
      writeLog("*** Error while generating insert statements!", exc);
    } finally {
      try {
        if (stmt != null) {
          stmt.close();
        }
      } catch (SQLException exc) {
      }
    }
  }

  /**
   * Fuehrt einen select aus und gibt das Ergebnis als update-Statements aus.
   * @param dlg
   */
  private void doGenerateUpdateStatements(final TableDialog dlg) {
    Statement stmt = null;
    try {
      String schema = dlg.getSchema();
      String table = dlg.getTable();
      String usetable = dlg.getTableName();
      String where = dlg.getWhereClause().trim();
      String fromtable = (((schema != null) && (schema.length() > 0)) ? (schema + "." + table) : table);
      final String[] columns = dlg.getColumns();
      final boolean clear = dlg.isClearWindow();
      final int output = dlg.getOutput();

      StringBuffer sql = new StringBuffer("select ");
      if (columns != null && columns.length > 0) {
        for (int i = 0; i < columns.length; i++) {
          sql.append(columns[i]);
          if (i < columns.length - 1) {
            sql.append(", ");
          }
        }
      } else {
        sql.append("* ");
      }
      sql.append(" from ");
      sql.append(fromtable);
      if (where.length() > 0) {
        sql.append(" where ");
        sql.append(where);
      }
      stmt = connection.createStatement();
      // Same query building as the insert generator: the chosen columns or *, the schema-qualified
      // table and the optional filter.
      ResultSet result = stmt.executeQuery(sql.toString());
      if (result != null) {
        final StringBuffer log = new StringBuffer();
        ResultSetMetaData meta = result.getMetaData();
        int cols = meta.getColumnCount();
        StringBuffer startbuf = null;
        String resultString = null;
        // Each row becomes one UPDATE that assigns every selected column its value in SET, using
        // the same quoting and null rules as the insert generator, ending with a semicolon and
        // newline.
        while (result.next()) {
          startbuf = new StringBuffer("UPDATE ");
          startbuf.append(usetable);
          startbuf.append(" SET ");
          for (int i = 0; i < cols; i++) {
            if (i != 0) {
              startbuf.append(", ");
            }
            startbuf.append(meta.getColumnName(i + 1));
            startbuf.append("=");
            switch (meta.getColumnType(i + 1)) {
              // Binary and large object types
              case Types.BINARY:
              case Types.VARBINARY:
              case Types.LONGVARBINARY:
              case Types.BLOB:
              case Types.CLOB:
                resultString = null;
                break;

              // Numbers
              case Types.NUMERIC:
              case Types.DECIMAL:
              case Types.INTEGER:
              case Types.SMALLINT:
              case Types.FLOAT:
              case Types.DOUBLE:
                resultString = result.getString(i + 1);
                break;

              // Strings
              default:
                if (result.getString(i + 1) == null) {
                  resultString = null;
                } else {
                  resultString = "'" + result.getString(i + 1).replace("'", "''") + "'";
                }
                break;
            }
            if (resultString == null || resultString.trim().length() == 0) {
              resultString = "null";
            }
            startbuf.append(resultString);
          }
          startbuf.append(";\n");
          log.append(startbuf);
        }
        // Same delivery on the event thread as the insert generator.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            if (output == TableDialog.FILE) {
              saveScript(log.toString(), null);
            } else if (output == TableDialog.LOG_WINDOW) {
              if (clear) {
                logTextArea.setText("");
              }
              logTextArea.append(log.toString());
              setTitle(TITLE);
              currentFile = null;
            } else {
              if (clear) {
                scriptTextArea.setText("");
              }
              scriptTextArea.append(log.toString());
              setTitle(TITLE);
              currentFile = null;
            }
          }
        });
      }
    } catch (Exception exc) {
      writeLog("*** Error while generating insert statements!", exc);
    } finally {
      try {
        if (stmt != null) {
          stmt.close();
        }
      } catch (SQLException exc) {
      }
    }
  }

  /**
   * Erzeugt die Delete-Statements für eine Tabelle.
   */
  private void generateDeleteStatements() {
    try {
      DatabaseMetaData dbmeta = connection.getMetaData();
      // Table choice for delete statements; the text is built from the chosen names only, without
      // querying the database.
      final TableDialog dlg = new TableDialog(this, dbmeta, connectionData, null, true, false);
      dlg.pack();
      Dimension ssize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension size = dlg.getSize();
      dlg.setLocation((ssize.width - size.width) / 2, (ssize.height - size.height) / 2);
      dlg.setVisible(true);
      // A cancelled dialog leaves the controls untouched and starts no thread.
      if (dlg.wasOk()) {
        managerButton.setEnabled(false);
        connectButton.setEnabled(false);
        disconnectButton.setEnabled(false);
        newButton.setEnabled(false);
        executeButton.setEnabled(false);
        executeBatchButton.setEnabled(false);
        openButton.setEnabled(false);
        deleteButton.setEnabled(false);
        generateButton.setEnabled(false);
        createButton.setEnabled(false);
        removeButton.setEnabled(false);
        findButton.setEnabled(false);
        saveButton.setEnabled(false);
        saveAsButton.setEnabled(false);
        scriptTextArea.setEditable(false);
        progressBar.setIndeterminate(true);
        Thread t = new Thread(new Runnable() {
          public void run() {
            doGenerateDeleteStatements(dlg);
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                managerButton.setEnabled(true);
                connectButton.setEnabled(true);
                disconnectButton.setEnabled(true);
                newButton.setEnabled(true);
                executeButton.setEnabled(true);
                openButton.setEnabled(true);
                deleteButton.setEnabled(true);
                generateButton.setEnabled(true);
                createButton.setEnabled(true);
                removeButton.setEnabled(true);
                findButton.setEnabled(true);
                saveButton.setEnabled(true);
                saveAsButton.setEnabled(true);
                scriptTextArea.setEditable(true);
                progressBar.setIndeterminate(false);
              }
            });
          }
        });
        t.start();
      }
    } catch (Exception exc) {
      writeLog("*** Error while generating create statements!", exc);
    }
  }

  /**
   * Erzeugt die Delete-Statements für die gewählten Tabellen.
   * @param dlg
   */
  private void doGenerateDeleteStatements(final TableDialog dlg) {
    Statement stmt = null;
    try {
      final String[] tables = dlg.getTables();
      final boolean clear = dlg.isClearWindow();
      final int output = dlg.getOutput();
      final StringBuffer sql = new StringBuffer();
      // Produces one DELETE FROM per chosen table followed by a single COMMIT, which executeScript
      // turns into a JDBC commit when the text is run; tables A and B give DELETE FROM A; DELETE
      // FROM B; COMMIT; each on its own line. With no table list the output is empty.
      if (tables != null) {
        for (int i = 0; i < tables.length; i++) {
          String table = tables[i];
          sql.append("DELETE FROM ");
          sql.append(table);
          sql.append(";\n");
        }
        sql.append("COMMIT;\n");
      }
      // Same delivery on the event thread as the other generators.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          if (output == TableDialog.FILE) {
            saveScript(sql.toString(), null);
          } else if (output == TableDialog.LOG_WINDOW) {
            if (clear) {
              logTextArea.setText("");
            }
            logTextArea.append(sql.toString());
            setTitle(TITLE);
            currentFile = null;
          } else {
            if (clear) {
              scriptTextArea.setText("");
            }
            scriptTextArea.append(sql.toString());
            setTitle(TITLE);
            currentFile = null;
          }
        }
      });
    } catch (Exception exc) {
      writeLog("*** Error while generating create statements!", exc);
    } finally {
      try {
        if (stmt != null) {
          stmt.close();
        }
      } catch (SQLException exc) {
      }
    }
  }

  /**
   * Create-Statements generieren.
   */
  private void generateCreateStatements() {
    try {
      DatabaseMetaData dbmeta = connection.getMetaData();
      // Two builder instances are offered in the dialog; the one chosen there is fetched later by
      // doGenerateCreateStatements.
      final TableDialog dlg = new TableDialog(this, dbmeta, connectionData,
              new CreateBuilder[]{new FirebirdToOracleBuilder(), new FirebirdToFirebirdBuilder()}, true, false);
      dlg.pack();
      Dimension ssize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension size = dlg.getSize();
      dlg.setLocation((ssize.width - size.width) / 2, (ssize.height - size.height) / 2);
      dlg.setVisible(true);
      if (dlg.wasOk()) {
        managerButton.setEnabled(false);
        connectButton.setEnabled(false);
        disconnectButton.setEnabled(false);
        newButton.setEnabled(false);
        executeButton.setEnabled(false);
        executeBatchButton.setEnabled(false);
        openButton.setEnabled(false);
        deleteButton.setEnabled(false);
        generateButton.setEnabled(false);
        createButton.setEnabled(false);
        removeButton.setEnabled(false);
        findButton.setEnabled(false);
        saveButton.setEnabled(false);
        saveAsButton.setEnabled(false);
        scriptTextArea.setEditable(false);
        progressBar.setIndeterminate(true);
        Thread t = new Thread(new Runnable() {
          public void run() {
            doGenerateCreateStatements(dlg);
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                managerButton.setEnabled(true);
                connectButton.setEnabled(true);
                disconnectButton.setEnabled(true);
                newButton.setEnabled(true);
                executeButton.setEnabled(true);
                openButton.setEnabled(true);
                deleteButton.setEnabled(true);
                generateButton.setEnabled(true);
                createButton.setEnabled(true);
                removeButton.setEnabled(true);
                findButton.setEnabled(true);
                saveButton.setEnabled(true);
                saveAsButton.setEnabled(true);
                scriptTextArea.setEditable(true);
                progressBar.setIndeterminate(false);
              }
            });
          }
        });
        t.start();
      }
    } catch (Exception exc) {
      writeLog("*** Error while generating create statements!", exc);
    }
  }

  /**
   * Create-Statements generieren.
   * @param dlg
   */
  private void doGenerateCreateStatements(final TableDialog dlg) {
    Statement stmt = null;
    try {
      // Metadata is fetched again on the background thread and handed to the chosen builder.
      DatabaseMetaData dbmeta = connection.getMetaData();
      String schema = dlg.getSchema();
      final String[] tables = dlg.getTables();
      final boolean clear = dlg.isClearWindow();
      final int output = dlg.getOutput();
      final CreateBuilder builder = dlg.getBuilder();
      // Without a chosen builder the generation fails and the error is logged.
      if (builder == null) {
        throw new RuntimeException("no create builder available!");
      }
      // The builder produces the complete text for the chosen tables and schema; an empty string
      // is passed as its third argument.
      final String sql = builder.createSql(dbmeta, tables, "", schema);
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          if (output == TableDialog.FILE) {
            saveScript(sql, null);
          } else if (output == TableDialog.LOG_WINDOW) {
            if (clear) {
              logTextArea.setText("");
            }
            logTextArea.append(sql);
            setTitle(TITLE);
            currentFile = null;
          } else {
            if (clear) {
              scriptTextArea.setText("");
            }
            scriptTextArea.append(sql);
            setTitle(TITLE);
            currentFile = null;
          }
        }
      });
    } catch (Exception exc) {
      writeLog("*** Error while generating create statements!", exc);
    } finally {
      try {
        if (stmt != null) {
          stmt.close();
        }
      } catch (SQLException exc) {
      }
    }
  }

  /**
   * Speichert den uebergebenen Text in eine Datei.
   * @param content
   * @param tofile
   * @return
   */
  private String saveScript(String content, String tofile) {
    // Writes content to tofile, or to a file picked in a chooser when tofile is null or empty, and
    // returns the written path, or null on cancel or error. A message dialog reports success or
    // failure; cancelling shows none.
    String result = null;
    PrintWriter writer = null;
    try {
      if (tofile == null || tofile.length() <= 0) {
        JFileChooser chooser = null;
        if (lastPath != null) {
          chooser = new JFileChooser(lastPath);
        } else {
          chooser = new JFileChooser();
        }
        int ret = chooser.showSaveDialog(this);
        if (ret != JFileChooser.APPROVE_OPTION) {
          return null;
        }
        // The chooser starts in lastPath, but the directory picked here is not stored back into
        // it.
        String filename = chooser.getSelectedFile().toString();
        if (filename == null) {
          return null;
        }
        File file = new File(filename);
        if (file != null) {
          result = file.toString();
          writer = new PrintWriter(new FileOutputStream(file));
          // Newlines are returned as tokens: each text line is printed with the platform line
          // separator, and a newline directly following another prints an empty line. Example: a,
          // two newlines, b writes a, an empty line and b, each terminated; a single leading
          // newline is dropped and a final line end is always present.
          StringTokenizer st = new StringTokenizer(content, "\n", true);
          String str = null;
          boolean wasdelim = false;
          while (st.hasMoreTokens()) {
            str = st.nextToken();
            if (str.length() == 1 && str.charAt(0) == '\n') {
              if (wasdelim) {
                writer.println();
              }
              wasdelim = true;
            } else {
              wasdelim = false;
              writer.println(str);
            }
          }
          writer.flush();
        }
      } else {
        // Same writing as the chooser branch, to the given path without asking; an existing file
        // is overwritten.
        File file = new File(tofile);
        if (file != null) {
          result = file.toString();
          writer = new PrintWriter(new FileOutputStream(file));
          StringTokenizer st = new StringTokenizer(content, "\n", true);
          String str = null;
          boolean wasdelim = false;
          while (st.hasMoreTokens()) {
            str = st.nextToken();
            if (str.length() == 1 && str.charAt(0) == '\n') {
              if (wasdelim) {
                writer.println();
              }
              wasdelim = true;
            } else {
              wasdelim = false;
              writer.println(str);
            }
          }
          writer.flush();
        }
      }
      // Reached only after a successful write; cancelling returns earlier and shows no message.
      JOptionPane.showMessageDialog(this, "File '" + result + "'.saved.", "Info", JOptionPane.INFORMATION_MESSAGE);
    } catch (Exception exc) {
      // On failure the caller sees null, so the title and currentFile are left as they were.
      result = null;
      exc.printStackTrace();
      JOptionPane.showMessageDialog(this, "Errow while writing file!", "Error", JOptionPane.ERROR_MESSAGE);
    } finally {
      // The writer is closed in every case, including after errors and cancellation.
      if (writer != null) {
        writer.close();
      }
    }
    return result;
  }
}
