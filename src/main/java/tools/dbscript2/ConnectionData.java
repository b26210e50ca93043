/*
 * Mutable holder for one JDBC connection setting: driver class, URL, user, password, a properties
 * string, default catalog and schema, plus flags for the default and productive connections.
 * ConnectionDialog reads these fields into its text boxes and writes edited text back through the
 * setters. compareTo compares toString results, so sorting orders connections by description, with
 * the default connection's label carrying the " (default)" suffix.
 */
package tools.dbscript2;

public class ConnectionData implements Comparable {
    private String description;
    private String jdbcDriver;
    private String connectionUrl;
    private String user;
    private String password;
    /**
     * Held as one string; nothing in this class parses it.
     */
    private String properties;
    private String defaultCatalog;
    private String defaultSchema;
    private boolean defaultConnection;
    private boolean productive;

    public String getDefaultCatalog() { return defaultCatalog; }
    public void setDefaultCatalog(String defaultCatalog) { this.defaultCatalog = defaultCatalog; }
    public String getDefaultSchema() { return defaultSchema; }
    public void setDefaultSchema(String defaultSchema) { this.defaultSchema = defaultSchema; }
    
    public ConnectionData() {}
    
    /**
     * Both flags keep their false default; only the setters change them.
     */
    public ConnectionData (String desc, String driver, String url, String usr, String pwd, String props, String defcat, String defsch) {
        description = desc;
        jdbcDriver = driver;
        connectionUrl = url;
        user = usr;
        password = pwd;
        properties = props;
        defaultCatalog = defcat;
        defaultSchema = defsch;
    }
    
    public String getConnectionUrl() { return connectionUrl; }
    public String getDescription() { return description; }
    public String getJdbcDriver() { return jdbcDriver; }
    public String getPassword() { return password; }
    public String getProperties() { return properties; }
    public String getUser() { return user; }
    
    public void setConnectionUrl(String connectionUrl) { this.connectionUrl = connectionUrl; }
    public void setDescription(String description) { this.description = description; }
    public void setJdbcDriver(String jdbcDriver) { this.jdbcDriver = jdbcDriver; }
    public void setPassword(String password) { this.password = password; }
    public void setProperties(String properties) { this.properties = properties; }
    public void setUser(String user) { this.user = user; }
    
    /**
     * A null description shows as "<undefined>"; a default connection described as "Test" shows as
     * "Test (default)".
     */
    public String toString() { 
        String str = description!= null ? description : "<undefined>";
        if (defaultConnection) str = new StringBuffer (str).append(" (default)").toString();
        return str; 
    }
    
    /**
     * Any non-null object is compared by its toString text, so a plain String can be compared with
     * a ConnectionData; a null argument gives -1, placing this object before it.
     */
    public int compareTo(Object obj) {
        if (obj != null) {
            try { return this.toString().compareTo(obj.toString()); }
            catch (ClassCastException ce) {}
        }
        return -1;
    }

    public boolean isDefaultConnection() {
        return defaultConnection;
    }

    public void setDefaultConnection(boolean defaultConnection) {
        this.defaultConnection = defaultConnection;
    }

    public boolean isProductive() { return productive; }
    public void setProductive (boolean prod) { this.productive = prod; }
}
