/*
 * These tests exercise the driver's entry points without a running server. They cover the
 * command-line banner, registration with DriverManager when the classes load, and which URLs are
 * accepted. They also check how TBURL splits a URL into host, ports and database, what
 * getPropertyInfo reports, and the property checks connect makes before it opens a socket.
 * PeltanexDriverWrapper is checked next to Driver for registration, URL acceptance and the empty
 * password it fills in. freePort supplies a port with nothing listening, so a connect attempt that
 * passes the property checks ends at the socket.
 */
package peltanex.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import de.selnotec.sql.driver.PeltanexDriverWrapper;
import peltanex.tbx.TBURL;

class DriverTest {

    /**
     * Arguments are read as key/value pairs, so props("user", "u", "password", "p") sets two
     * properties; an odd count throws ArrayIndexOutOfBoundsException at keyValues[i + 1].
     */
    private static Properties props(String... keyValues) {
        Properties p = new Properties();
        for (int i = 0; i < keyValues.length; i += 2)
            p.setProperty(keyValues[i], keyValues[i + 1]);
        return p;
    }

    /**
     * Binding port 0 lets the operating system pick an unused port. The socket is closed on
     * return, so nothing listens there unless another process takes the port.
     */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Test
    void mainPrintsNameAndVersion() throws Exception {
        // System.out is swapped so main's output can be captured. The finally block restores it
        // even if main throws, so later tests still print normally.
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            Driver.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        String text = out.toString();
        assertTrue(text.startsWith("PeltaNex JDBC Driver"), text);
        assertTrue(text.contains("Driver: Version 2.0 Build 20000810"), text);
        assertTrue(text.contains("Standard extension: not installed"), text);
    }

    @Test
    void loadingRegistersDriverAndWrapper() throws Exception {
        // Class.forName runs each class's static initializer, and the DriverManager lookups below
        // depend on those having run.
        Class.forName("peltanex.jdbc.Driver");
        Class.forName("de.selnotec.sql.driver.PeltanexDriverWrapper");
        assertTrue(DriverManager.drivers().anyMatch(d -> d.getClass() == Driver.class));
        java.sql.Driver wrapper = DriverManager.drivers()
                .filter(d -> d instanceof PeltanexDriverWrapper).findFirst().orElseThrow();
        assertEquals(2, wrapper.getMajorVersion());
        assertEquals(0, wrapper.getMinorVersion());
        // getDriver returns a driver that accepts the URL or throws SQLException, so reaching the
        // assertion proves some registered driver accepts it.
        assertTrue(DriverManager.getDriver("jdbc:peltanex://localhost/DB") != null);
    }

    @Test
    void acceptsPeltanexUrlsOnly() throws Exception {
        Driver d = new Driver();
        // The accepted forms are no port, one port, two ports, the DB@host form, and an upper-case
        // prefix, which shows the prefix match ignores case.
        for (String url : new String[] { "jdbc:peltanex://host/DB", "jdbc:peltanex://host:3000/DB",
                "jdbc:peltanex://host:3000:4000/DB", "jdbc:peltanex:DB@host", "JDBC:PeltaNex://host/DB" })
            assertTrue(d.acceptsURL(url), url);
        // A null URL is rejected rather than causing an exception.
        for (String url : new String[] { "jdbc:firebirdsql://localhost/db", "jdbc:peltan://host/DB", "peltanex://host/DB", null })
            assertFalse(d.acceptsURL(url), url);
        assertTrue(new PeltanexDriverWrapper().acceptsURL("jdbc:peltanex://localhost/D__DISK"));

        // the parts the connection uses: ports default to 2024 and port + 1
        TBURL u = new TBURL("jdbc:peltanex://host/DB");
        assertEquals("host", u.getHost());
        assertEquals("DB", u.getDatabase());
        assertEquals(2024, u.getPort());
        assertEquals(2025, u.getTbServerPort());
        // With one port given, the second is derived as port + 1: 3000 gives 3001.
        u = new TBURL("jdbc:peltanex://host:3000/DB");
        assertEquals(3000, u.getPort());
        assertEquals(3001, u.getTbServerPort());
        // A second explicit port replaces the derived port + 1.
        assertEquals(4000, new TBURL("jdbc:peltanex://host:3000:4000/DB").getTbServerPort());
        u = new TBURL("jdbc:peltanex:DB@host");
        assertEquals("DB", u.getDatabase());
        assertEquals("host", u.getHost());
        // A non-numeric port does not throw in the constructor; it only makes isValid return
        // false.
        assertFalse(new TBURL("jdbc:peltanex://host:x/DB").isValid());
    }

    @Test
    void propertyInfoListsUnsetPropertiesWithChoices() throws Exception {
        Driver d = new Driver();
        // With empty Properties, all six properties come back in a fixed order. Only user and
        // password are marked required.
        DriverPropertyInfo[] all = d.getPropertyInfo("jdbc:peltanex://h/DB", new Properties());
        assertEquals(Arrays.asList("user", "password", "autocommitmode", "tbxlayer", "escapesyntax", "characterencoding"),
                Arrays.stream(all).map(p -> p.name).toList());
        assertTrue(all[0].required && all[1].required && !all[2].required);
        assertArrayEquals(new String[] { "CURSOR_SENSITIVE", "STRICT", "STRICT_ON_UPDATES" }, all[2].choices);
        assertEquals("STRICT", all[2].value);
        assertEquals("peltanex.tbx.java.TBXJavaObjectFactory", all[3].value);
        assertArrayEquals(new String[] { "DISABLED", "ENABLED" }, all[4].choices);

        // Properties already present are left out, so six minus user and escapesyntax leaves four.
        // The lower-case "disabled" is accepted even though the listed choice is "DISABLED".
        DriverPropertyInfo[] rest = d.getPropertyInfo("jdbc:peltanex://h/DB", props("user", "u", "escapesyntax", "disabled"));
        assertEquals(Arrays.asList("password", "autocommitmode", "tbxlayer", "characterencoding"),
                Arrays.stream(rest).map(p -> p.name).toList());
        // A value that is not among the choices gives code 30029, the same code connect uses for a
        // missing required property.
        SQLException ex = assertThrows(SQLException.class,
                () -> d.getPropertyInfo("jdbc:peltanex://h/DB", props("autocommitmode", "SOMETIMES")));
        assertEquals(30029, ex.getErrorCode());
    }

    @Test
    void connectChecksRequiredPropertiesBeforeConnecting() throws Exception {
        String url = "jdbc:peltanex://localhost:" + freePort() + "/DB";
        // The message names the missing property in quotes, here 'user'.
        SQLException ex = assertThrows(SQLException.class, () -> new Driver().connect(url, props("password", "p")));
        assertEquals(30029, ex.getErrorCode());
        assertTrue(ex.getMessage().contains("'user'"), ex.getMessage());
        ex = assertThrows(SQLException.class, () -> new Driver().connect(url, props("user", "u")));
        assertTrue(ex.getMessage().contains("'password'"), ex.getMessage());
        // A tbxlayer class other than the factory is refused with its own code, 30030.
        ex = assertThrows(SQLException.class, () -> new Driver().connect(url, props("user", "u", "password", "p", "tbxlayer", "java.lang.String")));
        assertEquals(30030, ex.getErrorCode());

        // the wrapper supplies the empty password, so the attempt gets as far as the socket
        Properties info = props("user", "u");
        ex = assertThrows(SQLException.class, () -> new PeltanexDriverWrapper().connect(url, info));
        assertEquals(30209, ex.getErrorCode());
        assertEquals("", info.getProperty("password"));
    }
}
