/*
 * Loads named SQL bundles from XML configuration documents and caches them per configuration URI.
 * Public lookups go through getBundles, which parses the XML only on the first request for a URI.
 * The nested SAX handler turns each sqlbundle element into a Bundle record. Each record is
 * validated, its implementation class is instantiated reflectively and loaded from its config
 * file, and the result is stored under the bundle name. The static configs map is the shared cache
 * and also the lock for loading and for the debug-flag refresh.
 */
package de.selnotec.sql.bundle;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SQLBundleManager {
    
    /**
     * Implementation class used when a bundle element has no sqlbundle-class child, or that child
     * has no text.
     */
    private static final String DEFAULT_SQLBUNDLE = "de.selnotec.sql.bundle.basic.DefaultSQLBundle";

    private static final String SYSTEMPARAMETER_DEBUGGING = "de.selnotec.sql.bundle.debug";
    /**
     * Number of isDebug calls between re-reads of the debug system property.
     */
    private static final int SYSTEMPARAMETER_REFRESHCOUNTER = 250;
    
    private static boolean debug = false;
    
    /**
     * Starts at the refresh limit, so the very first isDebug call (counter becomes 251) reads the
     * property at once.
     */
    private static int lastSystemParamsRefresh = SYSTEMPARAMETER_REFRESHCOUNTER;

    /**
     * Re-reads the debug property only on the call where the counter passes the limit, then resets
     * the counter to 0, so a later re-read needs another 251 calls. If the property is unset, the
     * previously read value stays in effect; any text other than "true" in any case turns
     * debugging off.
     */
    public static boolean isDebug() {
        lastSystemParamsRefresh++;
        if (lastSystemParamsRefresh > SYSTEMPARAMETER_REFRESHCOUNTER) {
            synchronized (configs) {
                // Checked again under the lock so that only one of several threads that passed the
                // first test re-reads the property.
                if (lastSystemParamsRefresh > SYSTEMPARAMETER_REFRESHCOUNTER) {
                    String par = System.getProperty(SYSTEMPARAMETER_DEBUGGING);
                    if (par != null) {
                        debug = par.equalsIgnoreCase("TRUE");
                    }
                    lastSystemParamsRefresh = 0;
                }
            }
        }
        return debug;
    }
    
    /**
     * Returns the names of all bundles defined by the configuration, loading and caching it first
     * if needed.
     */
    public static Iterator bundleNames(String configURI) throws BundleNotFoundException, ConfigurationException {
        if (configURI == null) throw new NullPointerException();
        Map bundles = getBundles(configURI);
        return bundles.keySet().iterator();
    }
    
    /**
     * Throws BundleNotFoundException rather than returning null when the configuration has no
     * bundle of that name.
     */
    public static SQLBundle getSQLBundle(String configURI, String name) throws BundleNotFoundException, ConfigurationException {
        if (configURI == null || name == null) throw new NullPointerException();
        Map bundles = getBundles(configURI);
        SQLBundle bundle = (SQLBundle) bundles.get(name);
        if (bundle == null) throw new BundleNotFoundException(new StringBuffer("Bundle '").append(name).append("' not found in configuration '").append(configURI).append("'").toString());
        return bundle;
    }
    
    // map configURI -> (map bundleName -> SQLBundle)
    private static Map configs = new HashMap();

    /**
     * Parsing, validation, instantiation and loading all happen inside the configs lock, so
     * concurrent first requests load a URI only once. The per-URI map is cached only after every
     * bundle in it has loaded. If any bundle fails, the exception propagates, nothing is cached,
     * and the next call parses the URI again.
     */
    private static Map getBundles(String configURI) throws ConfigurationException {
        Map bundles = null;
        synchronized (configs) {
            bundles = (Map) configs.get(configURI);
            if (bundles == null) {
                bundles = new HashMap();
                List l = Parsing.parseURI(configURI);
                for (Iterator iter = l.iterator(); iter.hasNext();) {
                    Bundle bundle = (Bundle)iter.next();
                    // Rejects a missing name, class name or config file before any class is
                    // loaded; dbClass is not checked and may be null.
                    bundle.check();
                    
                    SQLBundle sqlbundle;
                    try {
                        String classname = bundle.classname;
                        // Bundle classes are resolved through the class loader that loaded this
                        // manager; the Class object is looked up once and kept in managerClass.
                        Class c = managerClass;
                        if (c == null) {
                            try {
                                managerClass = c = Class.forName("de.selnotec.sql.bundle.SQLBundleManager"); 
                            } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
                        }
                        sqlbundle = (SQLBundle)Class.forName(classname, true, c.getClassLoader()).newInstance();
                    } catch (ClassNotFoundException ex) {
                        throw new ConfigurationException(new StringBuffer("Class '").append(bundle.classname).append("' could not be found.").toString(), ex);
                    } catch (InstantiationException iex) {
                        throw new ConfigurationException(new StringBuffer("Error on instantiating class '").append(bundle.classname).append("'.").toString(), iex);
                    } catch (IllegalAccessException iex) {
                        throw new ConfigurationException(new StringBuffer("Error on accessing class '").append(bundle.classname).append("'.").toString(), iex);
                    }
                    
                    sqlbundle.loadSQLBundle(bundle.configfile, bundle.dbClass);
                    // A later bundle with the same name replaces an earlier one in the map.
                    bundles.put(bundle.name, sqlbundle);
                }
                configs.put(configURI, bundles);
            }
        }
        return bundles;
    }
    
    /**
     * Mutable record filled by the SAX handler while one sqlbundle element is being read.
     */
    private static final class Bundle {
        /**
         * The name of the bundle.
         */
        public String name;

        /**
         * The name of the SQLBundle implementation class.
         */
        public String classname = DEFAULT_SQLBUNDLE;

        /**
         * The configfile which can be handled by the SQLBundle implementation class.
         */
        public String configfile;

        /**
         * The name of the DBClass
         */
        public String dbClass;

        /**
         * Checks the values of the instance.
         * 
         * @throws ConfigurationException will be thrown if one of the values are not set up correctly.
         */
        public void check() throws ConfigurationException {
            if (name == null || name.length() == 0) throw new ConfigurationException("A name has to be specified for a bundle.");
            if (classname == null || classname.length() == 0) throw new ConfigurationException(
                    new StringBuffer("A class name has to be specified for bundle '").append(
                            name).append("'.").toString());
            if (configfile == null || configfile.length() == 0) throw new ConfigurationException(
                    new StringBuffer("A configuration file has to be specified for bundle '").append(
                            name).append("'.").toString());
        }
    }
    
    /**
     * Local element and attribute names recognised by the handler; matching is exact and
     * case-sensitive.
     */
    private static final class Tags {
        private static final String BUNDLE_TAG = "sqlbundle";
        private static final String NAME_ATTRIBUTE = "name";

        private static final String CONFIGFILE_TAG = "config-file";
        private static final String BUNDLECLASS_TAG = "sqlbundle-class";
        private static final String DBCLASS_TAG = "db-class";
    }

    private static final class Parsing {
        /**
         * State machine driven by SAX events. startbundle marks that a sqlbundle element is open,
         * and the other flags mark which child element is open. appending tells characters whether
         * its chunk continues text already stored for the current element.
         */
        private static class Handler extends DefaultHandler {
            private List bundles = new LinkedList();
            private boolean startbundle = false;
            private boolean startfile = false;
            private boolean startclass = false;
            private boolean startDbClass = false;
            private boolean appending = false;

            private Bundle bundle = null;
            
            public List getList() {
                return bundles;
            }

            public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
                // Resets appending, so text belongs only to the element just opened and its first
                // chunk replaces any earlier value, including the default class name.
                appending = false;
                // Relies on localName, which the parser fills because parseURI makes the factory
                // namespace-aware.
                if (localName.equals(Tags.BUNDLE_TAG)) {
                    startbundle = true;
                    bundle = new Bundle();
                    
                    bundle.name = atts.getValue(Tags.NAME_ATTRIBUTE);
                } else if (localName.equals(Tags.CONFIGFILE_TAG)) {
                    startfile = true;
                } else if (localName.equals(Tags.BUNDLECLASS_TAG)) {
                    startclass = true;
                } else if (localName.equals(Tags.DBCLASS_TAG)) {
                    startDbClass = true;
                }
            }
            
            public void endElement(String namespaceURI, String localName, String qName) {
                appending = false;
                if (localName.equals(Tags.BUNDLE_TAG)) {
                    startbundle = false;
                    // The bundle is added here without validation; getBundles calls check on it
                    // later.
                    bundles.add(bundle);
                    bundle = null;
                } else if (localName.equals(Tags.CONFIGFILE_TAG)) {
                    startfile = false;
                } else if (localName.equals(Tags.BUNDLECLASS_TAG)) {
                    startclass = false;
                } else if (localName.equals(Tags.DBCLASS_TAG)) {
                    startDbClass = false;
                }
            }
            
            /**
             * SAX may deliver one element's text in several chunks, so the first chunk replaces
             * the field and later chunks are concatenated. Text outside a sqlbundle element is
             * ignored, and so is whitespace between its child elements, because no child flag is
             * set then.
             */
            public void characters(char[] ch, int start, int length) throws SAXException {
                if (startbundle) {
                    String str = new String(ch, start, length);
                    if (startfile) bundle.configfile = appending ? bundle.configfile + str : str;
                    else if (startclass) bundle.classname = appending ? bundle.classname + str : str;
                    else if (startDbClass) bundle.dbClass = appending ? bundle.dbClass + str : str;
                    appending = true;
                }
            }
        }
        
        // keeps the parser from resolving external entities and external DTDs
        private static void disableExternalEntities(SAXParserFactory factory) {
            // Features the parser rejects are skipped, so parsing goes ahead with whatever the
            // parser supports.
            String[] features = {
                    "http://xml.org/sax/features/external-general-entities",
                    "http://xml.org/sax/features/external-parameter-entities",
                    "http://apache.org/xml/features/nonvalidating/load-external-dtd" };
            for (int i = 0; i < features.length; i++) {
                try {
                    factory.setFeature(features[i], false);
                } catch (Exception ex) {
                    // feature not supported by this parser
                }
            }
        }
        
        /**
         * First parses configURI as a URI. If that fails in any way, it reads the same string as a
         * classpath resource, first through this class's loader and then the system loader. If no
         * resource is found, the ConfigurationException carries the exception from the URI
         * attempt.
         */
        public static List parseURI(String configURI) throws ConfigurationException {
            Handler handler = new Handler();
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true);
                disableExternalEntities(factory);
                SAXParser parser = factory.newSAXParser();
                try {
                    parser.parse(configURI, handler);
                } catch (Exception ex) {
                    Class c = managerClass;
                    if (c == null) {
                        try {
                            managerClass = c = Class.forName("de.selnotec.sql.bundle.SQLBundleManager"); 
                        } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
                    }
                    ClassLoader cl = c.getClassLoader();
                    
                    InputStream in;
                    if (cl == null) {
                        in = ClassLoader.getSystemResourceAsStream(configURI);
                    } else {
                        in = cl.getResourceAsStream(configURI);
                        if (in == null) {
                            in = ClassLoader.getSystemResourceAsStream(configURI);
                        }
                    }
                    if (in == null) throw new ConfigurationException(new StringBuffer("Not able to load ConfigURI '").append(configURI).append("' from classpath. Nested exception was thrown on loading as URI.").toString(), ex);
                    // A new handler discards any bundles the failed URI attempt had already
                    // collected.
                    handler = new Handler();
                    try {
                        parser.parse(in, handler);
                    } finally {
                        try {
                            in.close();
                        } catch (IOException ignore) {
                            // nothing more to do with the stream
                        }
                    }
                }
            } catch (ParserConfigurationException pcex) {
                throw new ConfigurationException("Error on parser creation.", pcex);
            } catch (SAXException ex) {
                throw new ConfigurationException("Error on parsing.", ex);
            } catch (IOException ex) {
                throw new ConfigurationException("IO error on parsing.", ex);
            }
            return handler.getList();
        }
    }
    
    /**
     * Lazily set Class of this manager, shared by getBundles and parseURI to reach its class
     * loader.
     */
    static Class managerClass;
}
