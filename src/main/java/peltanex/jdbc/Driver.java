package peltanex.jdbc;

import java.lang.reflect.Method;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;

import peltanex.tbx.TBException;
import peltanex.tbx.TBURL;
import peltanex.tbx.TBXObjectFactory;

/**
 * Diese Klasse implementiert die JDBC-Schnittstelle des PeltaNex-Servers, d.h. sie
 * bietet Schnittstellen, um eine neue Datenbankverbindung herzustellen, die
 * Version des Treibers zu bestimmen und die Eigenschaften vorhandener
 * Treiberobjekte zu erfragen.
 * Eine Instanz der Driver-Klasse wird beim DriverManager registriert, sobald die
 * Treiber-Klasse geladen wird, so dass kein expliziter Konstruktoraufruf notwendig
 * ist.
 *
 * @see Connection
 */

public class Driver implements java.sql.Driver {


    /**
     * Each Driver instance logs through its own TBJDBCLog; connect(url, info) hands this log to
     * the new Connection as well.
     */
    private TBJDBCLog mLog = new TBJDBCLog();


    static {
        // Runs once when the class is loaded, so loading the class is enough to register it with
        // DriverManager. A registration failure is only printed; the class still loads.
        try {
            Driver d = new Driver();
            DriverManager.registerDriver(d);

        } catch (java.sql.SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Diese Funktion testet auf die Zulaessigkeit einer uebergebenen Database URL.
     *
     * @param url      Database URL mit Namen der Datenbank-Maschine incl. Port-Angabe
     * @return Boolean Flag
     */

    public boolean acceptsURL(String url) throws SQLException {
	mLog.logJDBCMethodCall(this, "acceptsURL", new Object[]{url});
        // Same check the Connection constructor applies, so a URL accepted here passes that check
        // too.
        TBURL u = new TBURL(url);
        boolean isPeltanex = u.isPeltanex();
        mLog.logJDBCReturnValue(this, "acceptsURL", new Boolean(isPeltanex));

        return isPeltanex;
    }


    /**
     * Always throws, so the catch blocks in connect never let a null layer reach the Connection
     * constructor.
     */
    private void throwLayerException(String layerName, String reason) throws SQLException {
        throw TBException.getTBException(30030, new String[]{layerName, reason});
    }


    /**
     * Diese Funktion versucht, eine Verbindung mit den Inputparametern von url her-
     * zustellen. Es wird ein Connection-Objekt-Exemplar erzeugt.  Die State-
     * ments pruefen zunaechst, ob die Eigenschaften genuegen. Ist dies nicht der
     * Fall, oder kann die Verbindung nicht hergestellt werden, so bricht die
     * Operation ab und der Driver liefert einen SQL-Fehlerstatus.
     * @param url                 String mit url zum Datenbankpath
     * @param info                Eigenschaften der Verbindung
     * @return Connection         ein Connection-Objekt
     */

    public java.sql.Connection connect(String url, Properties info)  throws SQLException {
        return connect(url, info, mLog);
    }

    public java.sql.Connection connect(String url, Properties info, TBJDBCLog aLog)  throws SQLException {
        // Driver calls are logged on this driver's log even when a different aLog is passed for
        // the connection.
        mLog.logJDBCMethodCall(this, "connect", new Object[]{url, "{Properties hidden}"});

        // Required properties are checked before the factory class is loaded.
        DriverSettings.checkRequired(info);

        
        // Index 3 holds the fully qualified name of the TBX layer class, which needs an accessible
        // no-argument constructor.
        String factoryName = (String)DriverSettings.getValue(info, DriverSettings.PROP_TBXLAYER);
        TBXObjectFactory layer = null;
        try {
            layer = (TBXObjectFactory)Class.forName(factoryName).newInstance();
        } catch (ClassCastException ccex) {
            // Reached when the class loads but is not a TBXObjectFactory.
            throwLayerException(factoryName, "this is not a valid tbx layer");
        } catch (ClassNotFoundException cnfex) {
            throwLayerException(factoryName, "class not found in class path");
        } catch (Exception ex) {
            // Covers instantiation and access failures; the exception text becomes the reason.
            throwLayerException(factoryName, ex.toString());
        }

        // A non-Peltanex URL is rejected there with an exception, not with a null return.
        java.sql.Connection con = new Connection(url, info, layer, aLog);
        mLog.logJDBCReturnValue(this, "connect", con);
        return con;
    }

    /**
     * Diese Funktion gibt die Hauptversion dieses Treiber-Objektes zurueck.
     * @return Integer
     */

    public int getMajorVersion() {
        mLog.logJDBCMethodCall(this, "getMajorVersion", null);
        int aRetValue = Version.getMajorVersion();
        mLog.logJDBCReturnValue(this, "getMajorVersion", new Integer(aRetValue));
        return aRetValue;
    }

    /**
     * Diese Funktion gibt die Nebenversion dieses Treiber-Objektes zurueck.
     * @return Integer
     */

    public int getMinorVersion() {
        mLog.logJDBCMethodCall(this, "getMinorVersion", null);
        int aRetValue = Version.getMinorVersion();
        mLog.logJDBCReturnValue(this, "getMinorVersion", new Integer(aRetValue));
        return aRetValue;
    }


    /**
     * Diese Funktion liefert die Informationen ueber die Eigenschaften
     * fuer eine Verbindungsherstellung.
     * @param url                 String mit url zum Datenbankpath
     * @param info                Eigenschaften der Verbindung
     * @return DriverPropertyInfo
     */

     public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)  throws SQLException {
        mLog.logJDBCMethodCall(this, "getPropertyInfo", new Object[]{url, "{Properties hidden}"});
        // The url argument is not used; the result depends only on the given properties and is
        // logged hidden.
        DriverPropertyInfo[] tbProperties = DriverSettings.getPropertyInfo(info);
        mLog.logJDBCReturnValue(this, "getPropertyInfo", new Object[]{"Properties hidden"});
        return tbProperties;
    }


    /**
     * Gibt zurueck, ob JDBC-Naehe gewaehrleistet ist.
     *
     * @return Boolean implementiert SQL92Standard
     */

    public boolean jdbcCompliant() {
	mLog.logJDBCMethodCall(this, "jdbcCompliant", null);
        //not yet JDBCCompliant
        mLog.logJDBCReturnValue(this, "jdbcCompliant", new Boolean(false));
        // Always reports false.
        return false;
    }


  
    /**
     * interne Funktion zur Ausgabe der verwendeten Version
     *
     */

    public static void main(String args[]) throws Exception {
        System.out.println("PeltaNex JDBC Driver");
        System.out.println("Driver: " + Version.getVersionString());
        String aExtensionVersion = "not installed";
        try {
            // Loaded by name so the driver runs without the extension; only ClassNotFoundException
            // is caught, so any other reflection failure ends main with an exception.
            Class cls = Class.forName("peltanex.jdbcx.Version");
            Method method = cls.getMethod("getVersionString");
            aExtensionVersion = (String)method.invoke(null);
        } catch (java.lang.ClassNotFoundException e) {

        }
        System.out.println("Standard extension: " + aExtensionVersion);
    }

    public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
