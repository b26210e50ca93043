/*
 * Loads a bundle of SQL definitions from an XML document and answers lookups and container
 * persistence calls from the result. loadSQLBundle picks a DatabaseHandler and parses the document
 * with the inner Handler, which fills the entity, constant and statement maps directly and
 * collects containers, functions and queries as Cont, Functions and Queries objects. After the
 * parse these become BundleContainer, DefaultSQLFunction and DefaultSQLQuery objects. Getters
 * return copies with the caller's DBSpecifics set, and container operations find their
 * BundleContainer by the runtime class name of the object passed in.
 */
package de.selnotec.sql.bundle.basic;

import de.selnotec.sql.container.ContainerConstants;

import de.selnotec.sql.bundle.SQLSelectedObject;

import de.selnotec.sql.bundle.SQLChoiceObject;

import de.selnotec.sql.bundle.BinaryContainerDataHandler;
import de.selnotec.sql.bundle.ConfigurationException;
import de.selnotec.sql.bundle.ConstantNotFoundException;
import de.selnotec.sql.bundle.ContainerFieldNotFoundException;
import de.selnotec.sql.bundle.ContainerNotFoundException;
import de.selnotec.sql.bundle.DBSpecifics;
import de.selnotec.sql.bundle.FunctionException;
import de.selnotec.sql.bundle.FunctionNotFoundException;
import de.selnotec.sql.bundle.MappingNotFoundException;
import de.selnotec.sql.bundle.ParseStatementException;
import de.selnotec.sql.bundle.QueryException;
import de.selnotec.sql.bundle.QueryNotFoundException;
import de.selnotec.sql.bundle.SQLBundle;
import de.selnotec.sql.bundle.SQLFunction;
import de.selnotec.sql.bundle.SQLQuery;
import de.selnotec.sql.bundle.SQLStatement;
import de.selnotec.sql.bundle.StatementNotFoundException;
import de.selnotec.sql.bundle.basic.db.Generic;
import de.selnotec.sql.container.Container;
import de.selnotec.sql.container.ContainerException;
import de.selnotec.sql.container.ContainerFactory;
import de.selnotec.sql.container.ContainerValidationException;
import de.selnotec.sql.container.FieldConstraints;

import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Holds nothing useful until loadSQLBundle or readExternal fills it, and a second loadSQLBundle
 * call replaces everything loaded before. Apart from sqlStatements, which getSQLStatement fills
 * lazily under a lock, the maps are written only during loadSQLBundle and readExternal.
 */
final public class DefaultSQLBundle implements SQLBundle {

  /**
   * Created anew by every loadSQLBundle call around a fresh Settings that holds the chosen
   * DatabaseHandler. While parsing, the SAX handler writes the values of the settings element into
   * sqlBuilder.settings, and Cont.check and Attribute.check read them. Settings values therefore
   * reach only the definitions that close after the settings element. The field is null until the
   * first load, so getTypeMapping and statement parsing need a completed load.
   */
  private DefaultSQLBuilder sqlBuilder;

  /**
   * Entity objects keyed by their alias, put directly by the SAX handler at each closing entity
   * tag. A later entity with the same alias replaces the earlier one. The map is handed to every
   * parsed statement, container statement build and query.
   */
  private Map entities = new HashMap();

  /**
   * BundleContainer objects keyed by container alias, filled after parsing from the Cont
   * definitions and serialized together with containerClasses. The lookup methods of this class go
   * through containerClasses.
   */
  private Map containerAliases = new HashMap();

  /**
   * The same BundleContainer objects keyed by the class name that getContainerClass reports. Every
   * container operation looks up getClass().getName() of the object it receives, so a container is
   * found only when its runtime class name equals a registered key. Two containers for one class
   * leave a single entry, and HashMap iteration order decides which one.
   */
  private Map containerClasses = new HashMap();

  /**
   * Constant names mapped to their text values from the constants element; a repeated name
   * overwrites the earlier value. Attribute.check resolves default, min and max values that start
   * with the variables character through this map. It is also passed to every DefaultSQLStatement
   * and DefaultSQLQuery built here.
   */
  private Map constants = new HashMap();

  /**
   * Raw statement text keyed by statement name, as read from the statements element;
   * getSQLStatement parses an entry only when it is first requested.
   */
  private Map statements = new HashMap();

  /**
   * Cache of parsed DefaultSQLStatement objects keyed by the same names as statements. It is the
   * only map written after loading, and every access to it is inside a block synchronized on the
   * map itself. Entries act as templates: callers always receive getCopy results.
   */
  private Map sqlStatements = new HashMap();

  /**
   * DefaultSQLFunction templates keyed by function name, built after parsing; getSQLFunction hands
   * out copies.
   */
  private Map functions = new HashMap();

  /**
   * DefaultSQLQuery templates keyed by query name, built after parsing; getSQLQuery hands out
   * copies.
   */
  private Map queries = new HashMap();

  /********************************* public methods *********************************/

  public void writeExternal (ObjectOutput out) throws java.io.IOException {
    // Writes the nine fields in a fixed order that readExternal reads back one to one. Adding,
    // removing or reordering a field here must be mirrored there, or the stream no longer lines
    // up. The statement cache is written too, so statements parsed so far travel with the bundle.
    out.writeObject(this.sqlBuilder);
    out.writeObject(this.entities);
    out.writeObject(this.containerAliases);
    out.writeObject(this.containerClasses);
    out.writeObject(this.constants);
    out.writeObject(this.statements);
    out.writeObject(this.sqlStatements);
    out.writeObject(this.functions);
    out.writeObject(this.queries);
  }

  public void readExternal (ObjectInput in) throws java.io.IOException, ClassNotFoundException {
    // Replaces every field with the object read from the stream, in the order writeExternal used.
    // Each cast throws ClassCastException if the stream holds the objects in another order.
    this.sqlBuilder = (DefaultSQLBuilder) in.readObject();
    this.entities = (Map) in.readObject();
    this.containerAliases = (Map) in.readObject();
    this.containerClasses = (Map) in.readObject();
    this.constants = (Map) in.readObject();
    this.statements = (Map) in.readObject();
    this.sqlStatements = (Map) in.readObject();
    this.functions = (Map) in.readObject();
    this.queries = (Map) in.readObject();
  }

  /**
   * Resolves the statement through the cache, which already returns a private copy, and sets the
   * DB specifics on that copy only. Concurrent callers with different DBSpecifics therefore do not
   * see each other's settings.
   */
  public SQLStatement getSQLStatement (String name, DBSpecifics dbs) throws StatementNotFoundException, ParseStatementException {
    DefaultSQLStatement stmt = this.getSQLStatement(name);
    stmt.setDBSpecifics(dbs);
    return stmt;
  }

  private DefaultSQLStatement getSQLStatement (String name) throws StatementNotFoundException, ParseStatementException {
    // A null or empty name skips the cache entirely and ends in the 'Missing statement name.'
    // exception at the bottom.
    if (name != null && name.length() > 0) {
      DefaultSQLStatement stmt;
      // First look-up under the lock; a hit goes straight to the copy without parsing.
      synchronized(this.sqlStatements) {
        stmt = (DefaultSQLStatement) this.sqlStatements.get(name);
      }
      if (stmt == null) {
        // On a miss the lock is taken again and the map re-read. When two threads miss the same
        // name, only the first parses and stores the statement, and the second finds the entry and
        // reuses it. Parsing happens while the lock is held, so parses of different statements
        // also run one after another.
        synchronized(this.sqlStatements) {
          stmt = (DefaultSQLStatement) this.sqlStatements.get(name);
          if (stmt == null) {
            // An unknown name throws StatementNotFoundException while still inside the lock.
            // Nothing is cached for it, so every later request for that name fails the same way.
            String sql = (String) this.statements.get(name);
            if (sql == null) {
              throw new StatementNotFoundException("Statement '" + name + "' not found.");
            }
            // Parses with the settings, constants and entities in effect now. The result stays in
            // the cache until the next loadSQLBundle clears sqlStatements.
            stmt = new DefaultSQLStatement(sql, this.sqlBuilder.settings, this.constants, this.entities);
            this.sqlStatements.put(name, stmt);
          }
        }
      }
      // The cached template is never handed out directly; each caller receives its own copy, which
      // setDBSpecifics and later use can change freely.
      return stmt.getCopy();
    }
    throw new StatementNotFoundException("Missing statement name.");
  }

  /**
   * Checks run in a fixed order: missing class name, missing field name, unknown class, and then
   * the attribute lookup inside BundleContainer. A missing field name is reported as
   * ContainerNotFoundException, so ContainerFieldNotFoundException can only come from the
   * BundleContainer calls.
   */
  public FieldConstraints getContainerFieldConstraints (String containerclass, String field) throws ContainerNotFoundException, ContainerFieldNotFoundException {
    if (containerclass != null && containerclass.length() > 0) {
      if (field != null && field.length() > 0) {
        BundleContainer c = (BundleContainer) this.containerClasses.get(containerclass);
        if (c == null) {
          throw new ContainerNotFoundException("Container class '" + containerclass + "' not found.");
        }
        BundleContainerAttribute a = c.getAttribute(field);
        return a.getFieldConstraints();
      }
      throw new ContainerNotFoundException("Missing container field name.");
    }
    throw new ContainerNotFoundException("Missing container class name.");
  }

  /**
   * Returns the constraints array BundleContainer holds for its attributes. An empty or unknown
   * class name throws ContainerNotFoundException rather than giving null or an empty array.
   */
  public FieldConstraints[] getContainerFieldConstraints (String containerclass) throws ContainerNotFoundException {
    if (containerclass != null && containerclass.length() > 0) {
      BundleContainer c = (BundleContainer) this.containerClasses.get(containerclass);
      if (c == null) {
        throw new ContainerNotFoundException("Container class '" + containerclass + "' not found.");
      }
      return c.getFieldConstraints();
    }
    throw new ContainerNotFoundException("Missing container class name.");
  }

  /**
   * Any failure of the lookup is caught and answered with a FieldConstraints built entirely from
   * the FieldConstraints defaults, so lookup failures do not reach the caller. This covers a null
   * or empty name, an unknown class or field, and an unchecked exception.
   */
  public FieldConstraints getFieldConstraints (String classname, String fieldname, Class fieldclass) {
    try {
      return this.getContainerFieldConstraints(classname, fieldname);
    } catch (Exception e) {
      // Each argument comes from the matching FieldConstraints default getter, in the same order
      // as the constraint fields passed to BundleContainerAttribute in loadSQLBundle: mandatory,
      // upper case, default, min, max, character limits, decimals, formats and SQL function.
      return new FieldConstraints(FieldConstraints.getDefaultMandatory(), FieldConstraints.getDefaultUpperCase(),
                                  FieldConstraints.getDefaultDefaultValue(), FieldConstraints.getDefaultMinValue(), FieldConstraints.getDefaultMaxValue(),
                                  FieldConstraints.getDefaultMinCharacters(), FieldConstraints.getDefaultMaxCharacters(),
                                  FieldConstraints.getDefaultPreDecimals(), FieldConstraints.getDefaultPostDecimals(),
                                  FieldConstraints.getDefaultDecimalFormat(), FieldConstraints.getDefaultDateFormat(),
                                  FieldConstraints.getDefaultSQLFunction());
    }
  }

  public SQLQuery getSQLQuery (String name, DBSpecifics dbs) throws QueryNotFoundException {
    // A null or empty name fails with 'Missing query name.', and an unknown name fails with the
    // name in the message. The stored DefaultSQLQuery was built once at load time with its
    // selectable, key and accumulate columns already resolved.
    if (name != null && name.length() > 0) {
      DefaultSQLQuery query = (DefaultSQLQuery) this.queries.get(name);
      if (query == null) {
        throw new QueryNotFoundException("Query '" + name + "' not found.");
      }
      // Each caller gets its own copy, so setting the DB specifics does not touch the stored
      // query.
      query = query.getCopy();
      query.setDBSpecifics(dbs);
      return query;
    }
    throw new QueryNotFoundException("Missing query name.");
  }

  /**
   * Same pattern as getSQLQuery: find the template built in loadSQLBundle, copy it, and set the DB
   * specifics on the copy only. The stored function already holds its parsed statement and its
   * resolved parent-function tree.
   */
  public SQLFunction getSQLFunction (String name, DBSpecifics dbs) throws FunctionNotFoundException {
    if (name != null && name.length() > 0) {
      DefaultSQLFunction function = (DefaultSQLFunction) this.functions.get(name);
      if (function == null) {
        throw new FunctionNotFoundException("Function '" + name + "' not found.");
      }
      function = function.getCopy();
      function.setDBSpecifics(dbs);
      return function;
    }
    throw new FunctionNotFoundException("Missing function name.");
  }

  /**
   * Returns the text exactly as read from the constant element, with no substitution. A name that
   * was never defined and an empty name both throw ConstantNotFoundException.
   */
  public String getConstant (String name) throws ConstantNotFoundException {
    if (name != null && name.length() > 0) {
      String con = (String) this.constants.get(name);
      if (con == null) {
        throw new ConstantNotFoundException("Constant '" + name + "' not found.");
      }
      return con;
    }
    throw new ConstantNotFoundException("Missing constant name.");
  }

  /**
   * The DatabaseHandler chosen in loadSQLBundle maps the JDBC type code to an internal class
   * index, and DefaultSQLBuilder.generateClass turns that index into a Class. A null index means
   * the handler knows no mapping for the code and becomes MappingNotFoundException. This needs a
   * completed load, because sqlBuilder is null before.
   */
  public Class getTypeMapping (int jdbcType) throws MappingNotFoundException {
    Integer mappedType = this.sqlBuilder.settings.handler.getTypeMapping(jdbcType);
    if (mappedType == null) {
      throw new MappingNotFoundException("Mapping not found for JDBC-type '" + jdbcType + "'.");
    }
    return this.sqlBuilder.generateClass(mappedType);
  }

  /**
   * Builds the whole bundle in three phases. First it chooses and instantiates the
   * DatabaseHandler. Then it parses the XML into the maps and intermediate objects. Finally it
   * converts containers, functions and queries, in that order. Functions resolve their statements
   * through getSQLStatement, which parses and caches them. Every error surfaces as
   * ConfigurationException, and after a failure the maps keep whatever was filled up to that
   * point.
   */
  public void loadSQLBundle (String configURI, String dbClass) throws ConfigurationException {
    Map containers;
    Functions funcs;
    Queries ques;
    // The outermost catch turns any unchecked exception from any phase into
    // ConfigurationException. Examples are a ClassCastException for a dbClass that is not a
    // DatabaseHandler, or a NullPointerException from an incomplete definition.
    try { // throwing possible undetected runtime-exceptions
      Settings settings = new Settings();
      try {
        // A null, empty or blank dbClass selects the Generic handler. Otherwise the class is
        // loaded by name and created through its public no-argument constructor.
        if (dbClass == null || dbClass.trim().length() <= 0) {
          settings.handler = new Generic();
        } else {
          settings.handler = (DatabaseHandler) Class.forName(dbClass).newInstance();
        }
      } catch (java.lang.ClassNotFoundException ex) {
        throw new ConfigurationException("Class '" + dbClass + "' could not be found.", ex);
      } catch (InstantiationException iex) {
        throw new ConfigurationException("Error on instantiating class '" + dbClass + "'.", iex);
      } catch (IllegalAccessException iex) {
        throw new ConfigurationException("Error on accessing class '" + dbClass + "'.", iex);
      }
      // The builder is replaced before parsing because the SAX handler, Cont.check and
      // Attribute.check all reach the settings and build methods through this field while the
      // document is being read.
      this.sqlBuilder = new DefaultSQLBuilder(settings);
      // All maps are emptied, including the parsed statement cache, so nothing from an earlier
      // load survives. The handler then fills entities, constants and statements in place.
      this.entities.clear();
      this.constants.clear();
      this.statements.clear();
      this.sqlStatements.clear();
      this.functions.clear();
      this.containerAliases.clear();
      this.containerClasses.clear();
      this.queries.clear();
      // Containers, functions and queries are first collected into these local structures and
      // checked as each element closes. They are converted into the bundle's maps only after the
      // parse.
      containers = new HashMap();
      funcs = new Functions();
      ques = new Queries();
      Handler handler = new Handler(this.entities, containers, this.constants, this.statements, funcs, ques);
      try {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // The handler compares localName against the tag constants. Without namespace awareness a
        // SAX parser may report an empty local name, and every element would then be rejected.
        factory.setNamespaceAware(true);
        SAXParser parser = factory.newSAXParser();
        try {
          // First attempt: configURI is treated as a system identifier, such as a file path or
          // URL.
          parser.parse(configURI, handler);
        } catch (SAXException sex) {
          throw sex;
        } catch (Exception ex) {
          // The Class object is looked up by name on first need and kept in the static
          // bundleManagerClass field for later loads.
          Class c = bundleManagerClass;
          if (c == null) {
            try {
              c = Class.forName("de.selnotec.sql.bundle.SQLBundleManager");
            } catch (ClassNotFoundException e) {
              throw new NoClassDefFoundError(e.getMessage());
            }
            bundleManagerClass = c;
          }
          // Resource lookup order is the class loader of that class first, then the system class
          // loader. A null class loader means the class came from the bootstrap loader, so only
          // the system loader is tried.
          ClassLoader cl = c.getClassLoader();
          java.io.InputStream in;
          if (cl == null) {
            in = ClassLoader.getSystemResourceAsStream(configURI);
          } else {
            in = cl.getResourceAsStream(configURI);
            if (in == null) {
              in = ClassLoader.getSystemResourceAsStream(configURI);
            }
          }
          if (in == null) {
            throw new ConfigurationException("Not able to load ConfigURI '" + configURI + "' from classpath. Nested exception was thrown on loading as URI.", ex);
          }
          try {
            parser.parse(in, handler);
          } finally {
            // The stream is closed whether the second parse succeeds or throws.
            in.close();
          }

        }
      } catch (ParserConfigurationException pcex) {
        throw new ConfigurationException("Error on parser creation.", pcex);
      } catch (SAXParseException pex) {
        System.out.println("parse error in line: " + pex.getLineNumber() + " column: " + pex.getColumnNumber());
        pex.printStackTrace();
        throw new ConfigurationException("Error on parsing.", pex.getException());
      } catch (SAXException ex) {
        ex.printStackTrace();
        // Handler errors arrive here as a SAXException wrapping a ConfigurationException.
        // getException unwraps it, so the caller sees the handler's message as the cause.
        throw new ConfigurationException("Error on parsing.", ex.getException());
      } catch (java.io.IOException ex) {
        throw new ConfigurationException("IO error on parsing.", ex);
      }

      // Each checked Cont becomes one BundleContainer, registered under both its alias and its
      // container class. The attribute list follows the HashMap iteration order of
      // attributeAliases, not the order of the XML.
      Iterator containerIt = containers.values().iterator();
      while(containerIt.hasNext()) {
        Cont cont = (Cont) containerIt.next();
        // generate BundleContainer out of cont
        List attributes = new LinkedList();
        Iterator attributeIt = cont.attributeAliases.values().iterator();
        while(attributeIt.hasNext()) {
          Attribute att = (Attribute) attributeIt.next();
          attributes.add(new BundleContainerAttribute(att.alias, att.name, att.mandatory, att.upperCase, 
                                                      att.defaultValue, att.minValue, att.maxValue, 
                                                      att.minCharacters, att.maxCharacters, 
                                                      att.preDecimals, att.postDecimals, 
                                                      att.decimalFormat, att.dateFormat, 
                                                      att.sqlFunction));
        }
        // A container without a persistence entity reaches this point with null statements and
        // index arrays, because Cont.check returns before building them.
        BundleContainer c = new BundleContainer(this.sqlBuilder, cont.alias, cont.factory, attributes, cont.pkIndices, 
                                                cont.storeStatement, cont.storeIndices, 
                                                cont.changeStatement, cont.changeIndices, 
                                                cont.deleteStatement, cont.deleteIndices, 
                                                cont.lockStatement, cont.lockIndices, 
                                                cont.checkStatement, cont.checkIndices, 
                                                cont.getStatement, cont.getIndices, cont.getReadOutIndices);
        this.containerAliases.put(c.getAlias(), c);
        this.containerClasses.put(c.getContainerClass(), c);
      }
      // Each function's statement is resolved by name through getSQLStatement, which parses it now
      // and leaves it in the statement cache. Function.check and Functions.check already validated
      // names, parameters and parent nesting during the parse.
      Iterator functionIt = funcs.functions.values().iterator();
      while (functionIt.hasNext()) {
        Function function = (Function) functionIt.next();
        try {
          DefaultSQLStatement sqlstatement = this.getSQLStatement(function.statementname);
          // The top-level parent functions are converted recursively by buildParentFunctionList;
          // their order follows HashMap iteration.
          List list = new ArrayList(function.parentfunctions.size());
          Iterator parentIt = function.parentfunctions.values().iterator();
          while (parentIt.hasNext()) {
            list.add(this.buildParentFunctionList((ParentFunc) parentIt.next()));
          }
          // Every function shares the root parameter class from the functions element, which
          // Functions.check required to be set when that element closed.
          DefaultSQLFunction sqlfunction = new DefaultSQLFunction(sqlstatement, funcs.rootclass, function.rootparameter, list, function.concat, this.sqlBuilder);
          this.functions.put(function.name, sqlfunction);
        } catch (ParseStatementException snfex) {
          throw new ConfigurationException("Error on getting the statement '" + function.statementname + "' of function '" + function.name + "'.", snfex);
        } catch (StatementNotFoundException snfex) {
          throw new ConfigurationException("Error on getting the statement '" + function.statementname + "' of function '" + function.name + "'.", snfex);
        } catch (FunctionException snfex) {
          throw new ConfigurationException("Error on creating the function '" + function.name + "'.", snfex);
        }
      }
      Iterator queryIt = ques.queries.values().iterator();
      while (queryIt.hasNext()) {
        Query query = (Query) queryIt.next();
        try {
          // Selectable columns are keyed by container field name, not alias, and keep the order in
          // which the selectable elements were declared. ind is the position of the alias in the
          // primary-key list, or -1 when the alias is not part of the key.
          Map selectableColumns = new LinkedHashMap();
          Iterator selectableIt = query.selectables.entrySet().iterator();
          while (selectableIt.hasNext()) {
            Map.Entry entry = (Map.Entry) selectableIt.next();
            String att = (String) entry.getKey();
            int ind = query.container.primarykey.indexOf(att);
            Attribute attribute = (Attribute) query.container.attributeAliases.get(att);
            if (attribute == null) {
              throw new ConfigurationException("The selectable column '" + att + "' does not exist in the container.");
            }
            String fieldname = attribute.name;
            // The fourth argument is true for columns declared as selectable and false for columns
            // added further down only as key or additional key columns.
            selectableColumns.put(fieldname, new SelectableColumn(fieldname, ((Boolean) entry.getValue()).booleanValue(), ind, true, false));
          }
          // Primary-key columns not declared selectable are appended with default false and their
          // key position. Example: key aliases [id, seq] and selectables [name, id] give name with
          // -1, then id with 0; seq is then added here with position 1.
          for (int i = 0; i < query.container.primarykey.size(); i++) {
            String att = (String) query.container.primarykey.get(i);
            // This lookup cannot miss. addPrimaryKey only accepts aliases present in
            // attributePersistence, and setAttributePersistence only accepts declared attribute
            // aliases.
            String fieldname = ((Attribute) query.container.attributeAliases.get(att)).name;
            if (selectableColumns.get(fieldname) == null) {
              selectableColumns.put(fieldname, new SelectableColumn(fieldname, false, i, false, false));
            }
          }
          // Each additional key column alias must exist in the container. A column not yet in the
          // map is added with position -1 and the last flag set. A present column that is not
          // already a key column is flagged in place, and an existing key column is left
          // unchanged.
          Iterator keyColumnIt = query.keyColumns.iterator();
          while (keyColumnIt.hasNext()) {
            String col = (String) keyColumnIt.next();
            Attribute attribute = (Attribute) query.container.attributeAliases.get(col);
            if (attribute == null) {
              throw new ConfigurationException("The additional key column '" + col + "' does not exist in the container.");
            }
            String fieldname = attribute.name;
            SelectableColumn selcol = (SelectableColumn) selectableColumns.get(fieldname);
            if (selcol == null) {
              selectableColumns.put(fieldname, new SelectableColumn(fieldname, false, -1, false, true));
            } else if (!selcol.isKeyColumn()) {
              selcol.setAdditionalKeyColumn(true);
            }
          }
          // An accumulate column must already be in selectableColumns, which by now also holds the
          // primary-key and additional key columns. The list holds the same SelectableColumn
          // objects as the map.
          List accumulates = new LinkedList();
          Iterator accumulateIt = query.accumulates.iterator();
          while (accumulateIt.hasNext()) {
            String att = (String) accumulateIt.next();
            Attribute attribute = (Attribute) query.container.attributeAliases.get(att);
            if (attribute == null) {
              throw new ConfigurationException("The accumulate column '" + att + "' does not exist in the container.");
            }
            String fieldname = attribute.name;
            SelectableColumn selcol = (SelectableColumn) selectableColumns.get(fieldname);
            if (selcol == null) {
              throw new ConfigurationException("The accumulate column '" + att + "' must be available as selectable column.");
            }
            accumulates.add(selcol);
          }
          // The container attribute lookup below needs no null check. Query.addChoiceObj ran
          // ChoiceObj.check, which rejects aliases the query's container does not have.
          List choiceObjects = new ArrayList(query.choiceobjects.size());
          Iterator choiceIt = query.choiceobjects.values().iterator();
          while (choiceIt.hasNext()) {
            ChoiceObj choice = (ChoiceObj) choiceIt.next();
            List list = new ArrayList(choice.parentfunctions.size());
            Iterator parentFunctionIt = choice.parentfunctions.values().iterator();
            while (parentFunctionIt.hasNext()) {
              list.add(this.buildChoiceParentFunctionList((ChoiceParentFunc) parentFunctionIt.next()));
            }
            String fieldname = ((Attribute) query.container.attributeAliases.get(choice.containerattribute)).name;
            choiceObjects.add(new ChoiceObject(fieldname, choice.classtype, list));
          }
          // Each constant mapping takes its type from the query-constant declarations. A mapping
          // to an undeclared constant finds no type, and the resulting NullPointerException ends
          // as the 'Unexpected runtime exception!' ConfigurationException.
          Map constantMap = new HashMap();
          Iterator constantIt = query.constantmapping.entrySet().iterator();
          while (constantIt.hasNext()) {
            Map.Entry entry = (Map.Entry) constantIt.next();
            String name = (String) entry.getKey();
            String attribute = (String) entry.getValue();
            Integer type = (Integer) ques.constants.get(name);
            constantMap.put(name, new QueryConstant(name, attribute, type.intValue()));
          }
          // Builds one QueryStaticValue per entity attribute, carrying every static value
          // collected for it in declaration order.
          List staticList = new LinkedList();
          Iterator staticIt = query.staticValues.entrySet().iterator();
          while (staticIt.hasNext()) {
            Map.Entry entry = (Map.Entry) staticIt.next();
            String attribute = (String) entry.getKey();
            List l = (List) entry.getValue();
            staticList.add(new QueryStaticValue(attribute, l));
          }
          // Reverse map from field name to alias, built from every attribute of the container, not
          // only the selectable ones.
          Map aliasMap = new HashMap();
          Iterator attributeValueIt = query.container.attributeAliases.values().iterator();
          while (attributeValueIt.hasNext()) {
            Attribute attr = (Attribute) attributeValueIt.next();
            aliasMap.put(attr.name, attr.alias);
          }
          QueryContainer qc = new QueryContainer(query.container.alias, query.container.factory, query.container.persistenceEntity, aliasMap, query.container.attributePersistence, query.container.referenceEntities);
          // query.limit is -1 unless a limit attribute was given on the query or set on the query
          // it extends.
          DefaultSQLQuery sqlquery = new DefaultSQLQuery(this.sqlBuilder, this.entities, this.constants, staticList, selectableColumns, accumulates, choiceObjects, constantMap, qc, query.limit);
          this.queries.put(query.name, sqlquery);
        } catch (FunctionException snfex) {
          throw new ConfigurationException("Error on creating the query '" + query.name + "'.", snfex);
        } catch (QueryException snfex) {
          throw new ConfigurationException("Error on creating the query '" + query.name + "'.", snfex);
        }
      }
    } catch (RuntimeException rex) {
      // Wraps any unchecked exception that escaped the phases above and keeps it as the cause.
      throw new ConfigurationException("Unexpected runtime exception!", rex);
    }
    containers = null;
    funcs = null;
    ques = null;
  }

  /**
   * Copies the keys into a new HashSet. A HashMap key set is a live view of the map and is not
   * itself serializable, while the copy is a standalone set the caller can keep or send. A null
   * set gives null.
   */
  private Set serializableSet (Set set) {
    if (set == null) {
      return null;
    }
    Set ser = new HashSet();
    Iterator it = set.iterator();
    while (it.hasNext()) {
      ser.add(it.next());
    }
    return ser;
  }

  /**
   * Names of all raw statements, including those not parsed yet.
   */
  public Set statementNames () {
    return this.serializableSet(this.statements.keySet());
  }

  public Set queryNames () {
    return this.serializableSet(this.queries.keySet());
  }

  public Set functionNames () {
    return this.serializableSet(this.functions.keySet());
  }

  /**
   * Class names under which containers can be passed to the store, change, delete, lock, check and
   * get methods.
   */
  public Set containerClassnames () {
    return this.serializableSet(this.containerClasses.keySet());
  }

  /**
   * Attribute names as BundleContainer reports them, copied into a standalone set. An empty or
   * unknown class name throws.
   */
  public Set attributeNames (String containerclass) throws ContainerNotFoundException {
    if (containerclass != null && containerclass.length() > 0) {
      BundleContainer c = (BundleContainer) this.containerClasses.get(containerclass);
      if (c == null) {
        throw new ContainerNotFoundException("Container class '" + containerclass + "' not found.");
      }
      return this.serializableSet(c.getAttributeNames());
    }
    throw new ContainerNotFoundException("Missing container class name.");
  }

  /**
   * A null container or connection returns -1 without a lookup or any database work. Otherwise the
   * exact runtime class name selects the BundleContainer, whose store statement is executed, and
   * its result is returned.
   */
  public int storeContainer (java.sql.Connection con, de.selnotec.sql.container.Container c, DBSpecifics dbs) throws java.sql.SQLException, ContainerNotFoundException, ContainerValidationException, ContainerException {
    if (c != null && con != null) {
      String containerclass = c.getClass().getName();
      BundleContainer cont = (BundleContainer) this.containerClasses.get(containerclass);
      if (cont == null) {
        throw new ContainerNotFoundException("Container class '" + containerclass + "' not found.");
      }
      return cont.executeStoreStatement(con, c, dbs);
    }
    return -1;
  }

  /**
   * Produces the store statement for the container without executing it, so no connection is
   * needed. A null container returns null.
   */
  public String storeContainerStatement (de.selnotec.sql.container.Container c, DBSpecifics dbs) throws ContainerNotFoundException, ContainerValidationException, ContainerException {
    if (c == null) {
      return null;
    }
    String containerclass = c.getClass().getName();
    BundleContainer cont = (BundleContainer) this.containerClasses.get(containerclass);
    if (cont == null) {
      throw new ContainerNotFoundException("Container class '" + containerclass + "' not found.");
    }
    return cont.getStoreStatement(c, dbs);
  }

  /**
   * Runs the store statement for every element and returns the sum of the individual results.
   * Example: three stores returning 1, 1 and 0 give 2. An empty list returns 0, and a null list or
   * connection returns -1. Elements that are not Container objects are skipped.
   */
  public int storeContainer (java.sql.Connection con, List l, DBSpecifics dbs) throws SQLException, ContainerNotFoundException, ContainerValidationException, ContainerException {
    if (l != null && con != null) {
      int ret = 0;
      Iterator it = l.iterator();
      while (it.hasNext()) {
        try {
          Container c = (Container) it.next();
          String containerclass = c.getClass().getName();
          BundleContainer cont = (BundleContainer) this.containerClasses.get(containerclass);
          if (cont == null) {
            throw new ContainerNotFoundException("Container class '" + containerclass + "' not found.");
          }
          ret += cont.executeStoreStatement(con, c, dbs);
        } catch (ClassCastException e) { }
      }
      return ret;
    }
    return -1;
  }

  /**
   * Void counterpart of the other single-container calls. A null connection or container does
   * nothing; otherwise the lock statement of the matching BundleContainer runs.
   */
  public void lockContainer (java.sql.Connection con, de.selnotec.sql.container.Container c, DBSpecifics dbs) throws java.sql.SQLException, ContainerNotFoundException, ContainerException {
    if (c != null && con != null) {
      String containerclass = c.getClass().getName();
      BundleContainer cont = (BundleContainer) this.containerClasses.get(containerclass);
      if (cont == null) {
        throw new ContainerNotFoundException("Container class '" + containerclass + "' not found.");
      }
      cont.executeLockStatement(con, c, dbs);
    }
  }

  /**
   * Runs the change statement, which Cont.check built with the primary-key aliases. Null input
   * returns -1, as in storeContainer.
   */
  public int changeContainer (java.sql.Connection con, de.selnotec.sql.container.Container c, DBSpecifics dbs) throws java.sql.SQLException, ContainerNotFoundException, ContainerValidationException, ContainerException {
    if (c != null && con != null) {
      String containerclass = c.getClass().getName();
      BundleContainer cont = (BundleContainer) this.containerClasses.get(containerclass);
      if (cont == null) {
        throw new ContainerNotFoundException("Container class '" + containerclass + "' not found.");
      }
      return cont.executeChangeStatement(con, c, dbs);
    }
    return -1;
  }

  /**
   * Same summing and skipping rules as the list form of storeContainer, using the change statement
   * for each element.
   */
  public int changeContainer (java.sql.Connection con, List l, DBSpecifics dbs) throws SQLException, ContainerNotFoundException, ContainerValidationException, ContainerException {
    if (l != null && con != null) {
      int ret = 0;
      Iterator it = l.iterator();
      while (it.hasNext()) {
        try {
          Container c = (Container) it.next();
          String containerclass = c.getClass().getName();
          BundleContainer cont = (BundleContainer) this.containerClasses.get(containerclass);
          if (cont == null) {
            throw new ContainerNotFoundException("Container class '" + containerclass + "' not found.");
          }
          ret += cont.executeChangeStatement(con, c, dbs);
        } catch (ClassCastException e) { }
      }
      return ret;
    }
    return -1;
  }

  /**
   * Runs the delete statement of the matching BundleContainer. Null input returns -1.
   */
  public int deleteContainer (java.sql.Connection con, Container c, DBSpecifics dbs) throws java.sql.SQLException, ContainerNotFoundException, ContainerException {
    if (c != null && con != null) {
      String containerclass = c.getClass().getName();
      BundleContainer cont = (BundleContainer) this.containerClasses.get(containerclass);
      if (cont == null) {
        throw new ContainerNotFoundException("Container class '" + containerclass + "' not found.");
      }
      return cont.executeDeleteStatement(con, c, dbs);
    }
    return -1;
  }

  /**
   * Same summing and skipping rules as the list form of storeContainer, using the delete statement
   * for each element.
   */
  public int deleteContainer (java.sql.Connection con, List l, DBSpecifics dbs) throws java.sql.SQLException, ContainerNotFoundException, ContainerException {
    if (con != null && l != null) {
      int ret = 0;
      Iterator it = l.iterator();
      while (it.hasNext()) {
        try {
          Container c = (Container) it.next();
          String containerclass = c.getClass().getName();
          BundleContainer cont = (BundleContainer) this.containerClasses.get(containerclass);
          if (cont == null) {
            throw new ContainerNotFoundException("Container class '" + containerclass + "' not found.");
          }
          ret += cont.executeDeleteStatement(con, c, dbs);
        } catch (ClassCastException e) { }
      }
      return ret;
    }
    return -1;
  }

  /**
   * Delegates with no prohibited columns.
   */
  public Container getContainer (java.sql.Connection con, Container c, DBSpecifics dbs) throws java.sql.SQLException, ContainerNotFoundException, ContainerException {
    return this.getContainer(con, c, null, dbs);
  }

  /**
   * prohibitedColumns is passed to BundleContainer as received. A null connection or container
   * returns null rather than throwing.
   */
  public Container getContainer (java.sql.Connection con, Container c, List prohibitedColumns, DBSpecifics dbs) throws java.sql.SQLException, ContainerNotFoundException, ContainerException {
    if (c != null && con != null) {
      String containerclass = c.getClass().getName();
      BundleContainer cont = (BundleContainer) this.containerClasses.get(containerclass);
      if (cont == null) {
        throw new ContainerNotFoundException("Container class '" + containerclass + "' not found.");
      }
      return cont.executeGetStatement(con, c, prohibitedColumns, dbs);
    }
    return null;
  }

  /**
   * A null connection or container yields false without any lookup.
   */
  public boolean checkContainer (java.sql.Connection con, Container c, DBSpecifics dbs) throws java.sql.SQLException, ContainerNotFoundException, ContainerException {
    if (c != null && con != null) {
      String containerclass = c.getClass().getName();
      BundleContainer cont = (BundleContainer) this.containerClasses.get(containerclass);
      if (cont == null) {
        throw new ContainerNotFoundException("Container class '" + containerclass + "' not found.");
      }
      return cont.executeCheckStatement(con, c, dbs);
    }
    return false;
  }

  public Set constantNames () {
    return this.serializableSet(this.constants.keySet());
  }

  /**
   * Converts a ParentFunc tree into ParentFunction objects depth first: children are converted
   * before their parent object is created. Sibling order follows HashMap iteration of
   * parentfunctions.
   */
  private ParentFunction buildParentFunctionList (ParentFunc pf) throws FunctionException {
    List l = new ArrayList(pf.parentfunctions.size());
    Iterator it = pf.parentfunctions.values().iterator();
    while (it.hasNext()) {
      l.add(this.buildParentFunctionList((ParentFunc) it.next()));
    }
    return new ParentFunction(pf.name, pf.paramclass, pf.parameter, l);
  }

  /**
   * Same depth-first conversion for the parent functions of choice objects, carrying identifier,
   * class index, entity and attribute.
   */
  private ChoiceObjectParentFunction buildChoiceParentFunctionList (ChoiceParentFunc pf) throws FunctionException {
    List l = new ArrayList(pf.parentfunctions.size());
    Iterator it = pf.parentfunctions.values().iterator();
    while (it.hasNext()) {
      l.add(this.buildChoiceParentFunctionList((ChoiceParentFunc) it.next()));
    }
    return new ChoiceObjectParentFunction(pf.identifier, pf.classtype, pf.entity, pf.attribute, l);
  }

  /********************************* private classes *********************************/

  private static final class Tags {
    /**
     * Element and attribute names matched against SAX local names. Several strings are shared,
     * such as alias, name and attribute, and the handler tells them apart only by the enclosing
     * element on its stack. An element name here is valid only under the parent that the handler
     * checks for.
     */
    private static final String ROOT_ELEMENT = "sqlbundle";
    private static final String SETTINGS = "settings";
    private static final String SETTINGS__VARIABLES_CHAR = "variables-char";
    private static final String SETTINGS__OBJECT_PERIOD_CHAR = "object-period-char";
    private static final String SETTINGS__DEFAULT_PAGESIZE = "default-pagesize";
    private static final String SETTINGS__MAX_PAGESIZE = "max-pagesize";
    private static final String SETTINGS__FUNCTION_CONCATENATE = "function-concatenate";
    private static final String CLASSMAPPINGS = "class-mappings";
    private static final String CLASSMAPPINGS__MAPPING = "class-mapping";
    private static final String CLASSMAPPINGS__MAPPING_CLASS = "class";
    private static final String ENTITIES = "entities";
    private static final String ENTITIES__ENTITY = "entity";
    private static final String ENTITIES__ENTITY_NAME = "name";
    private static final String ENTITIES__ENTITY_ALIAS = "alias";
    private static final String ENTITIES__ENTITY_ATTRIBUTE = "attribute";
    private static final String ENTITIES__ENTITY_ATTRIBUTE_ALIAS = "alias";
    private static final String CONTAINERS = "containers";
    private static final String CONTAINERS_CONTAINER = "container";
    private static final String CONTAINERS_CONTAINER_ALIAS = "alias";
    private static final String CONTAINERS_CONTAINER_FACTORY = "factory";
    private static final String CONTAINERS_CONTAINER_ATTRIBUTE = "attribute";
    private static final String CONTAINERS_CONTAINER_ATTRIBUTE_ALIAS = "alias";
    private static final String CONTAINERS_CONTAINER_ATTRIBUTE_MANDATORY = "mandatory";
    private static final String CONTAINERS_CONTAINER_ATTRIBUTE_UPPERCASE = "upperCase";
    private static final String CONTAINERS_CONTAINER_ATTRIBUTE_DEFAULTVALUE = "defaultValue";
    private static final String CONTAINERS_CONTAINER_ATTRIBUTE_MINVALUE = "minValue";
    private static final String CONTAINERS_CONTAINER_ATTRIBUTE_MAXVALUE = "maxValue";
    private static final String CONTAINERS_CONTAINER_ATTRIBUTE_MINCHARACTERS = "minCharacters";
    private static final String CONTAINERS_CONTAINER_ATTRIBUTE_MAXCHARACTERS = "maxCharacters";
    private static final String CONTAINERS_CONTAINER_ATTRIBUTE_PREDECIMALS = "preDecimals";
    private static final String CONTAINERS_CONTAINER_ATTRIBUTE_POSTDECIMALS = "postDecimals";
    private static final String CONTAINERS_CONTAINER_ATTRIBUTE_DECIMALFORMAT = "decimalFormat";
    private static final String CONTAINERS_CONTAINER_ATTRIBUTE_DATEFORMAT = "dateFormat";
    private static final String CONTAINERS_CONTAINER_ATTRIBUTE_SQLFUNCTION = "sqlFunction";
    private static final String CONTAINERS_CONTAINER_PERSISTENCE = "persistence";
    private static final String CONTAINERS_CONTAINER_PERSISTENCE_ENTITY = "entity";
    private static final String CONTAINERS_CONTAINER_PERSISTENCE_ATTRIBUTE = "attribute";
    private static final String CONTAINERS_CONTAINER_PERSISTENCE_ATTRIBUTE_ALIAS = "alias";
    private static final String CONTAINERS_CONTAINER_PERSISTENCE_ATTRIBUTE_FORMAT = "format";
    private static final String CONTAINERS_CONTAINER_PERSISTENCE_PK = "primary-key";
    private static final String CONTAINERS_CONTAINER_PERSISTENCE_PK_ALIAS = "alias";
    private static final String CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE = "ref-entity";
    private static final String CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_ENTITY = "name";
    private static final String CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_ATTRIBUTE = "ref-attribute";
    private static final String CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_ATTRIBUTE_ALIAS = "container-alias";
    private static final String CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_ATTRIBUTE_FORMAT = "format";
    private static final String CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_JOIN = "ref-join";
    private static final String CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_JOIN_CONNECTION_TYPE = "connection-type";
    private static final String CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_JOIN_ATTRIBUTE = "ref-join-attribute";
    private static final String CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_JOIN_ATTRIBUTE_ALIAS = "ref-attribute";
    private static final String CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_JOIN_ATTRIBUTE_VALUE = "staticvalue";
    private static final String CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_JOIN_ATTRIBUTE_CONTAINER = "container-attribute";
    private static final String CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_JOIN_ATTRIBUTE_SEARCHTYPE = "searchtype";
    private static final String CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_CONDITION = "ref-condition";
    private static final String CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_CONDITION_SEARCHTYPE = "searchtype";
    private static final String CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_CONDITION_ATTRIBUTE = "attribute";
    private static final String CONSTANTS = "constants";
    private static final String CONSTANTS__CONSTANT = "constant";
    private static final String CONSTANTS__CONSTANT_NAME = "name";
    private static final String STATEMENTS = "statements";
    private static final String STATEMENTS__STATEMENT = "statement";
    private static final String STATEMENTS__STATEMENT_NAME = "name";
    private static final String FUNCTIONS = "functions";
    private static final String FUNCTIONS_ROOTPARAMTYPE = "root-param-type";
    private static final String FUNCTIONS__FUNCTION = "function";
    private static final String FUNCTIONS__FUNCTION_NAME = "name";
    private static final String FUNCTIONS__FUNCTION_STATEMENT = "statement";
    private static final String FUNCTIONS__FUNCTION_CONCAT = "concat";
    private static final String FUNCTIONS__FUNCTION_ROOTPARAM = "root-param";
    private static final String FUNCTIONS__FUNCTION_PARENT = "parent";
    private static final String FUNCTIONS__FUNCTION_PARENT_NAME = "name";
    private static final String FUNCTIONS__FUNCTION_PARENT_TYPE = "type";
    private static final String FUNCTIONS__FUNCTION_PARENT_PARAM = "param";
    private static final String QUERIES = "queries";
    private static final String QUERIES_CONSTANT = "query-constant";
    private static final String QUERIES_CONSTANT_NAME = "name";
    private static final String QUERIES_CONSTANT_TYPE = "type";
    private static final String QUERIES_QUERY = "query";
    private static final String QUERIES_QUERY_NAME = "name";
    private static final String QUERIES_QUERY_EXTENDS = "extends";
    private static final String QUERIES_QUERY_CONTAINER = "container";
    private static final String QUERIES_QUERY_LIMIT = "limit";
    private static final String QUERIES_QUERY_REMOVE = "remove";
    private static final String QUERIES_QUERY_REMOVE_CONSTANTMAPPING = "remove-constant-mapping";
    private static final String QUERIES_QUERY_REMOVE_STATIC = "remove-static";
    private static final String QUERIES_QUERY_REMOVE_SELECTABLE = "remove-selectable";
    private static final String QUERIES_QUERY_REMOVE_CHOICEOBJECT = "remove-choiceobject";
    private static final String QUERIES_QUERY_CONSTANTMAPPING = "constant-mapping";
    private static final String QUERIES_QUERY_CONSTANTMAPPING_ENTITYATTRIBUTE = "entity-attribute";
    private static final String QUERIES_QUERY_STATIC = "static";
    private static final String QUERIES_QUERY_STATIC_ENTITYATTRIBUTE = "entity-attribute";
    private static final String QUERIES_QUERY_ADDITIONAL_KEY_COLUMN = "additional-key-column";
    private static final String QUERIES_QUERY_ACCUMULATE = "accumulate";
    private static final String QUERIES_QUERY_SELECTABLE = "selectable";
    private static final String QUERIES_QUERY_SELECTABLE_DEFAULT = "default";
    private static final String QUERIES_QUERY_CHOICEOBJECT = "choiceobject";
    private static final String QUERIES_QUERY_CHOICEOBJECT_CONTAINERATTRIBUTE = "containerattribute";
    private static final String QUERIES_QUERY_CHOICEOBJECT_PARENTFUNCTION = "parent-function";
    private static final String QUERIES_QUERY_CHOICEOBJECT_PARENTFUNCTION_ID = "id";
    private static final String QUERIES_QUERY_CHOICEOBJECT_PARENTFUNCTION_TYPE = "type";
    private static final String QUERIES_QUERY_CHOICEOBJECT_PARENTFUNCTION_ENTITYATTRIBUTE = "entityattribute";
  }

  /**
   * Collects one container element while it is parsed; as an inner class it reaches the enclosing
   * bundle's sqlBuilder. The setters enforce an order in the XML. The persistence entity must be
   * set before persistence attributes, primary keys and reference entities. Persistence attributes
   * need declared container attributes, and primary keys need persistence attributes. check runs
   * at the closing container tag and fills pkIndices and the six statement and index pairs.
   */
  private class Cont {
    public String alias;
    public ContainerFactory factory;
    /**
     * Attribute objects keyed by alias, added at each closing attribute tag after Attribute.check;
     * the handler rejects duplicate aliases.
     */
    public Map attributeAliases = new HashMap();
    public String persistenceEntity;
    /**
     * PersistenceAttribute objects keyed by container attribute alias; a second mapping for the
     * same alias replaces the first.
     */
    public Map attributePersistence = new HashMap();
    /**
     * Primary-key aliases in declaration order. The position in this list is the key position used
     * for pkIndices and for the query key columns.
     */
    public List primarykey = new ArrayList();
      // column indices of the primary-key attributes in the container factory
    public int[] pkIndices = null;
    public List referenceEntities = new LinkedList();
    /**
     * check fills these statement and index pairs from the DefaultSQLBuilder build methods, and
     * they stay null for a container without a persistence entity. The builder decides what the
     * index arrays contain.
     */
    public DefaultSQLStatement storeStatement;
    public Object[] storeIndices = null;
    public DefaultSQLStatement changeStatement;
    public Object[] changeIndices = null;
    public DefaultSQLStatement deleteStatement;
    public Object[] deleteIndices = null;
    public DefaultSQLStatement lockStatement;
    public Object[] lockIndices = null;
    public DefaultSQLStatement checkStatement;
    public Object[] checkIndices = null;
    public DefaultSQLStatement getStatement;
    public Object[] getIndices = null;
    public Object[] getReadOutIndices = null;
    /**
     * Rejects a null or empty alias at once, at the container start tag.
     */
    public void setAlias (String s) throws ConfigurationException {
      if (s == null || s.length() <= 0) {
        throw new ConfigurationException("Missing alias.");
      }
      this.alias = s;
    }
    /**
     * Creates the factory through its public no-argument constructor, loading the class with this
     * class's loader. Success returns at once, so only a null or empty name reaches the 'Missing
     * factory class.' exception below. A class that cannot be found is reported without a cause.
     */
    public void setFactory (String s) throws ConfigurationException {
      if (s != null && s.length() > 0) {
        try {
          this.factory = (ContainerFactory)Class.forName(s, true, getClass().getClassLoader()).newInstance();
          return;
        } catch (ClassNotFoundException cnfex) {
          throw new ConfigurationException("Factory class '" + s + "' not found.");
        } catch (InstantiationException cnfex) {
          throw new ConfigurationException("Error on instantiating factory class '" + s + "'.", cnfex);
        } catch (IllegalAccessException cnfex) {
          throw new ConfigurationException("Error on accessing class '" + s + "' or it's initializer.", cnfex);
        } catch (ClassCastException cnfex) {
          StringBuffer buffer = new StringBuffer();
          buffer.append("Factory class '").append(s).append("' is not of type '");
          // The ContainerFactory Class object is looked up once and kept in a static field. Here
          // it only supplies the expected type name for the message.
          Class c = containerFactoryClass;
          if (c == null)
            try {
              c = Class.forName("de.selnotec.sql.container.ContainerFactory");
            } catch (ClassNotFoundException e) {
              throw new NoClassDefFoundError(e.getMessage());
            }
          containerFactoryClass = c;
          throw new ConfigurationException(buffer.append(c.getName()).append("'.").toString(), cnfex);
        }
      }
      throw new ConfigurationException("Missing factory class.");
    }
    /**
     * Rejects a null or empty entity alias. Whether the entity exists is checked later, by
     * addRefEntity and check.
     */
    public void setPersistenceEntity (String s) throws ConfigurationException {
      if (s == null || s.length() <= 0)
        throw new ConfigurationException("Missing persistence entity alias in container alias '" + this.alias + "'.");
      this.persistenceEntity = s;
    }
    /**
     * Requires the persistence entity and a container attribute with the given alias. Attribute
     * elements must therefore come before the persistence element in the XML.
     */
    public void setAttributePersistence (PersistenceAttribute nv) throws ConfigurationException {
      if (this.persistenceEntity == null)
        throw new ConfigurationException("No persistence entity alias specified.");
      Object o = this.attributeAliases.get(nv.getContainerAttribute());
      if (o == null)
        throw new ConfigurationException("An attribute with the alias '" + nv.getContainerAttribute() + "' does not exists in container alias '" + this.alias + "'.");
      this.attributePersistence.put(nv.getContainerAttribute(), nv);
    }
    /**
     * Checks run in this order: persistence entity set, alias present, alias not yet a key, alias
     * persisted. Example: declaring id twice fails on the duplicate check before the persistence
     * lookup.
     */
    public void addPrimaryKey (String alias) throws ConfigurationException {
      if (this.persistenceEntity == null)
        throw new ConfigurationException("No persistence entity alias specified.");
      if (alias == null || alias.length() <= 0)
        throw new ConfigurationException("Missing primary-key alias.");
      if (this.primarykey.contains(alias))
        throw new ConfigurationException("The primary-key alias '" + alias + "' does already exist in container alias '" + this.alias + "'.");
      Object o = this.attributePersistence.get(alias);
      if (o == null)
        throw new ConfigurationException("Could not find the primary-key alias '" + alias + "' in the persistent aliases.");
      this.primarykey.add(alias);
    }
    /**
     * Validates the reference entity itself. Each of its persistence attributes must name a
     * container attribute that the main entity does not already fill, and the container's own
     * persistence entity must exist. The reference is appended only after all checks pass.
     */
    public void addRefEntity (Map entities, de.selnotec.sql.bundle.basic.ReferenceEntity refent) throws ConfigurationException {
      if (this.persistenceEntity == null)
        throw new ConfigurationException("No persistence entity alias specified.");
      refent.check();
      Iterator it = refent.getPersistenceAttributes().iterator();
      while (it.hasNext()) {
        PersistenceAttribute refatt = (PersistenceAttribute) it.next();
        if (this.attributeAliases.get(refatt.getContainerAttribute()) == null)
          throw new ConfigurationException("The reference alias '" + refatt.getContainerAttribute() + "' does not exist in container alias '" + this.alias + "'.");
        if (this.attributePersistence.get(refatt.getContainerAttribute()) != null)
          throw new ConfigurationException("The reference alias '" + refatt.getContainerAttribute() + "' is filled by the main entity in container alias '" + this.alias + "'.");
      }
      de.selnotec.sql.bundle.basic.Entity e = (de.selnotec.sql.bundle.basic.Entity) entities.get(this.persistenceEntity);
      if (e == null)
        throw new ConfigurationException("Could not find the persistence entity alias '" + this.persistenceEntity + "'.");
      this.referenceEntities.add(refent);
    }
    /**
     * Final validation of a complete container, run from the handler before the duplicate-alias
     * test. Alias and factory are always required; everything after that applies only to
     * containers with a persistence entity.
     */
    public void check (Map entities, Map constants) throws ConfigurationException {
      if (this.alias == null || this.alias.length() <= 0)
        throw new ConfigurationException("No alias specified.");
      if (this.factory == null)
        throw new ConfigurationException("No factory class specified.");
      // A container without a persistence entity stops here, so no statements or key indices are
      // built, and Query.setContainer refuses it.
      if (this.persistenceEntity == null)
        return;
      de.selnotec.sql.bundle.basic.Entity e = (de.selnotec.sql.bundle.basic.Entity) entities.get(this.persistenceEntity);
      if (e == null)
        throw new ConfigurationException("Could not find the persistence entity alias '" + this.persistenceEntity + "'.");
      // Each persisted attribute must name an attribute of the persistence entity; getAttribute is
      // called only to raise EntityAttributeNotFoundException on a miss.
      Iterator it = this.attributePersistence.values().iterator();
      while (it.hasNext()) {
        PersistenceAttribute att = (PersistenceAttribute) it.next();
        try {
          e.getAttribute(att.getEntityAttribute());
        } catch (EntityAttributeNotFoundException nfex) {
          throw new ConfigurationException("The entity attribute '" + att.getEntityAttribute() + "' could not be found.");
        }
      }
      if (this.primarykey.size() <= 0)
        throw new ConfigurationException("No primary-key specified.");
      this.pkIndices = new int[this.primarykey.size()];
      // Example: key aliases [id, seq] with attribute names ID and SEQ give pkIndices holding the
      // factory column indices of ID and SEQ, in that order.
      for (int i = 0; i < this.primarykey.size(); i++) {
        Attribute a = (Attribute) this.attributeAliases.get(this.primarykey.get(i));
        this.pkIndices[i] = this.factory.getColumnIndex(a.name);
      }

      try {
        // Alias to column name map handed to every statement builder.
        Map aliases = new HashMap();
        Iterator aliasIt = this.attributeAliases.values().iterator();
        while (aliasIt.hasNext()) {
          Attribute att = (Attribute) aliasIt.next();
          aliases.put(att.alias, att.name);
        }

        // Each build method returns an Object array with the statement at index 0 and its index
        // data at index 1. The get statement also returns read-out indices at index 2.
        Object o[] = sqlBuilder.buildContainerStoreStatement(this.persistenceEntity, this.attributePersistence, aliases, this.factory, constants, entities);
        this.storeStatement = (DefaultSQLStatement) o[0];
        this.storeIndices = (Object[]) o[1];

        o = sqlBuilder.buildContainerChangeStatement(this.persistenceEntity, this.attributePersistence, aliases, this.primarykey, this.factory, constants, entities);
        this.changeStatement = (DefaultSQLStatement) o[0];
        this.changeIndices = (Object[]) o[1];

        o = sqlBuilder.buildContainerDeleteStatement(this.persistenceEntity, this.attributePersistence, aliases, this.primarykey, this.factory, constants, entities);
        this.deleteStatement = (DefaultSQLStatement) o[0];
        this.deleteIndices = (Object[]) o[1];

        o = sqlBuilder.buildContainerLockStatement(this.persistenceEntity, this.attributePersistence, aliases, this.primarykey, this.factory, constants, entities);
        this.lockStatement = (DefaultSQLStatement) o[0];
        this.lockIndices = (Object[]) o[1];

        o = sqlBuilder.buildContainerCheckStatement(this.persistenceEntity, this.attributePersistence, aliases, this.primarykey, this.factory, constants, entities);
        this.checkStatement = (DefaultSQLStatement) o[0];
        this.checkIndices = (Object[]) o[1];

        o = sqlBuilder.buildContainerGetStatement(this.persistenceEntity, this.attributePersistence, aliases, this.primarykey, this.referenceEntities, this.factory, constants, entities);
        this.getStatement = (DefaultSQLStatement) o[0];
        this.getIndices = (Object[]) o[1];
        this.getReadOutIndices = (Object[]) o[2];

      } catch (Exception psex) {
        // Any failure while building the statements, checked or unchecked, becomes a
        // ConfigurationException naming the container alias.
        psex.printStackTrace();
        throw new ConfigurationException("error on creating the SQLStatements for container alias '" + this.alias + "'.", psex);
      }
    }
  }

  /**
   * One attribute element of a container. alias comes from the element's alias attribute and name
   * from its text. The constraint fields start from the FieldConstraints defaults and are
   * overwritten from XML attributes, and check turns default, min and max from strings into values
   * of the column class.
   */
  private class Attribute {
    public String alias;
    public String name;
    /**
     * Class index from DefaultSQLBuilder.generateIndexFromClass, set by check; ChoiceObj.check
     * copies it.
     */
    public int classtype;
    public boolean mandatory = FieldConstraints.getDefaultMandatory();
    public boolean upperCase = FieldConstraints.getDefaultUpperCase();
    /**
     * These hold the raw strings from the XML until check replaces them with parsed values or the
     * defaults.
     */
    public Object defaultValue = null;
    public Object minValue = null;
    public Object maxValue = null;
    public int minCharacters = FieldConstraints.getDefaultMinCharacters();
    public int maxCharacters = FieldConstraints.getDefaultMaxCharacters();
    public int preDecimals = FieldConstraints.getDefaultPreDecimals();
    public int postDecimals = FieldConstraints.getDefaultPostDecimals();
    public int decimalFormat = FieldConstraints.getDefaultDecimalFormat();
    public int dateFormat = FieldConstraints.getDefaultDateFormat();
    public String sqlFunction = FieldConstraints.getDefaultSQLFunction();
    public Attribute () { }
    /**
     * Called once the attribute element has closed, when both alias and name are known. It
     * resolves the column in the factory, records its class index, and converts the three value
     * strings.
     */
    public void check (ContainerFactory factory, Map constants) throws ConfigurationException {
      // The name must be a column of the container factory; an index of -1 means it is not.
      int index = factory.getColumnIndex(this.name);
      if (index == -1)
        throw new ConfigurationException("The attribute '" + this.name + "' cannot be found as column name in container '" + factory.getContainerClass().getName() + "'.");
      Class cl = null;
      try {
        cl = factory.getColumnClass(index);
      } catch (ContainerException ce) {
        throw new ConfigurationException("Error on getting the column class.", ce);
      }
      this.classtype = DefaultSQLBuilder.generateIndexFromClass(cl);

      // A value starting with the variables character is replaced by the constant named by the
      // rest of the string. The string, substituted or not, is then parsed into the column class.
      // Example: with variables character # and a constant LIMIT=10, minValue #LIMIT on an Integer
      // column becomes FieldConstraints.parseValue of 10 for that class.
      if (this.defaultValue == null) {
        this.defaultValue = FieldConstraints.getDefaultDefaultValue();
      } else {
        String s = (String)this.defaultValue;
        // Uses the variables character in effect at this point of the parse. A settings element
        // must therefore come before the containers for a custom character to apply here.
        if (s.charAt(0) == sqlBuilder.settings.variablesCharacter) {
          s = s.substring(1);
          this.defaultValue = (String)constants.get(s);
        }
        this.defaultValue = FieldConstraints.parseValue(cl, (String)this.defaultValue);
      }
      if (this.minValue == null) {
        this.minValue = FieldConstraints.getDefaultMinValue();
      } else {
        String s = (String)this.minValue;
        if (s.charAt(0) == sqlBuilder.settings.variablesCharacter) {
          s = s.substring(1);
          this.minValue = (String)constants.get(s);
        }
        this.minValue = FieldConstraints.parseValue(cl, (String)this.minValue);
      }
      if (this.maxValue == null) {
        this.maxValue = FieldConstraints.getDefaultMaxValue();
      } else {
        String s = (String)this.maxValue;
        if (s.charAt(0) == sqlBuilder.settings.variablesCharacter) {
          s = s.substring(1);
          this.maxValue = (String)constants.get(s);
        }
        this.maxValue = FieldConstraints.parseValue(cl, (String)this.maxValue);
      }
    }
  }

  /**
   * Collects all function elements. rootclass comes from the root-param-type attribute of the
   * functions element and stays -1 when that attribute is absent or names no loadable class. check
   * runs at the closing functions tag.
   */
  private class Functions {
    public int rootclass = -1;
    public Map functions = new HashMap();
    public Functions () { }
    /**
     * Function names must be unique across all functions.
     */
    public void add (Function function) throws ConfigurationException {
      Object o = this.functions.get(function.name);
      if (o != null)
        throw new ConfigurationException("A function with the name '" + function.name + "' does already exists.");
      this.functions.put(function.name, function);
    }
    /**
     * Two passes in this order. checkNames first proves that every parent name at any depth is a
     * declared function. checkParentFuncs then relies on that when it looks functions up by those
     * names.
     */
    public void check () throws ConfigurationException {
      if (this.rootclass == -1) {
        throw new ConfigurationException("No class for the root parameter specified.");
      }
      Set functionnames = this.functions.keySet();
      Iterator it = this.functions.values().iterator();
      while (it.hasNext()) {
        Function function = (Function) it.next();
        Iterator parentIt = function.parentfunctions.values().iterator();
        while (parentIt.hasNext()) {
          this.checkNames((ParentFunc) parentIt.next(), functionnames);
        }
      }
      Iterator functionIt = this.functions.values().iterator();
      while (functionIt.hasNext()) {
        Function function = (Function) functionIt.next();
        Iterator parentIt = function.parentfunctions.values().iterator();
        while (parentIt.hasNext()) {
          this.checkParentFuncs((ParentFunc) parentIt.next());
        }
      }
    }
    private void checkNames (ParentFunc pf, Set set) throws ConfigurationException {
      if (!set.contains(pf.name)) {
        throw new ConfigurationException("A function with the name '" + pf.name + "' does not exists.");
      }
      Iterator it = pf.parentfunctions.values().iterator();
      while (it.hasNext()) {
        this.checkNames((ParentFunc) it.next(), set);
      }
    }
    /**
     * Nested parents must mirror the declarations. If function A lists parent B with a nested
     * parent C, then function B itself must list C as a direct parent. The walk then continues
     * into C with the same rule.
     */
    private void checkParentFuncs (ParentFunc pf) throws ConfigurationException {
      Function function = (Function) this.functions.get(pf.name);
      Iterator it = pf.parentfunctions.values().iterator();
      while (it.hasNext()) {
        ParentFunc parent = (ParentFunc) it.next();
        Object o = function.parentfunctions.get(parent.name);
        if (o == null) {
          throw new ConfigurationException("The function '" + parent.name + "' is not a parent function of the function '" + pf.name + "'.");
        }
        this.checkParentFuncs(parent);
      }
    }
  }

  /**
   * One function element: name, statement name, optional root parameter, concat flag and the tree
   * of parent functions.
   */
  private class Function {
    public String name = null;
    public String statementname = null;
    public String rootparameter = null;
    public boolean concat = false;
    public Map parentfunctions = new HashMap();
    public Function () { }
    /**
     * Names must be unique among the direct parents; check tests uniqueness across the whole tree.
     */
    public void addParentFunc (ParentFunc pf) throws ConfigurationException {
      Object o = this.parentfunctions.get(pf.name);
      if (o != null)
        throw new ConfigurationException("A parent function with the name '" + pf.name + "' does already exists.");
      this.parentfunctions.put(pf.name, pf);
    }
    /**
     * Runs at the closing function tag, after every nested parent has been attached.
     */
    public void check () throws ConfigurationException {
      if (this.name == null || this.name.length() <= 0) {
        throw new ConfigurationException("No name specified for function.");
      }
      if (this.statementname == null || this.statementname.length() <= 0) {
        throw new ConfigurationException("No statement specified for function '" + this.name + "'.");
      }
      // Parent names must be unique across the whole tree of this function, not only among
      // siblings.
      Set set = new HashSet();
      Iterator it = this.parentfunctions.values().iterator();
      while (it.hasNext()) {
        this.checkParentFunc((ParentFunc) it.next(), set);
      }
      // Parameter names, including the root parameter when given, must be unique across the tree.
      // Example: root-param id together with a parent whose param is id is rejected.
      set = new HashSet();
      if (this.rootparameter != null && this.rootparameter.length() > 0) {
        set.add(this.rootparameter);
      }
      Iterator it1 = this.parentfunctions.values().iterator();
      while (it1.hasNext()) {
        this.checkParameters((ParentFunc) it1.next(), set);
      }
    }
    private void checkParentFunc (ParentFunc pf, Set set) throws ConfigurationException {
      if (set.contains(pf.name)) {
        throw new ConfigurationException("The parent function '" + pf.name + "' does already exists for function '" + this.name + "'.");
      }
      set.add(pf.name);
      Iterator it = pf.parentfunctions.values().iterator();
      while (it.hasNext()) {
        this.checkParentFunc((ParentFunc) it.next(), set);
      }
    }
    private void checkParameters (ParentFunc pf, Set set) throws ConfigurationException {
      if (set.contains(pf.parameter)) {
        throw new ConfigurationException("The parameter '" + pf.parameter + "' does already exists for function '" + this.name + "'.");
      }
      set.add(pf.parameter);
      Iterator it = pf.parentfunctions.values().iterator();
      while (it.hasNext()) {
        this.checkParameters((ParentFunc) it.next(), set);
      }
    }
  }

  /**
   * One parent element, possibly nested. paramclass is a class index from parseClass and is -1
   * when the type attribute is missing or names no loadable class.
   */
  private class ParentFunc {
    public String name = null;
    public int paramclass = -1;
    public String parameter = null;
    public Map parentfunctions = new HashMap();
    public ParentFunc () { }
    public void addParentFunc (ParentFunc pf) throws ConfigurationException {
      Object o = this.parentfunctions.get(pf.name);
      if (o != null)
        throw new ConfigurationException("A parent function with the name '" + pf.name + "' does already exists.");
      this.parentfunctions.put(pf.name, pf);
    }
    public void check () throws ConfigurationException {
      if (this.name == null || this.name.length() <= 0) {
        throw new ConfigurationException("Missing name.");
      }
      if (this.paramclass == -1) {
        throw new ConfigurationException("Missing class for parent function '" + this.name + "'.");
      }
      if (this.parameter == null || this.parameter.length() <= 0) {
        throw new ConfigurationException("Missing parameter for parent function '" + this.name + "'.");
      }
    }
  }

  /**
   * Parent function of a choice object. entity and attribute are the two halves of the
   * entityattribute value, split at the object period character.
   */
  private class ChoiceParentFunc {
    public String identifier = null;
    public int classtype = -1;
    public String entity = null;
    public String attribute = null;
    public Map parentfunctions = new HashMap();
    public ChoiceParentFunc () { }
    /**
     * Deep copy used when a query extends another, so removing or changing entries in the copy
     * does not affect the base query. Children are re-keyed by identifier.
     */
    public ChoiceParentFunc getCopy () {
      ChoiceParentFunc pf = new ChoiceParentFunc();
      pf.identifier = new String(this.identifier);
      pf.classtype = this.classtype;
      pf.entity = new String(this.entity);
      pf.attribute = new String(this.attribute);
      Iterator it = this.parentfunctions.values().iterator();
      while (it.hasNext()) {
        ChoiceParentFunc p = ((ChoiceParentFunc) it.next()).getCopy();
        pf.parentfunctions.put(p.identifier, p);
      }
      return pf;
    }
    public void addParentFunc (ChoiceParentFunc pf) throws ConfigurationException {
      Object o = this.parentfunctions.get(pf.identifier);
      if (o != null)
        throw new ConfigurationException("A parent function with the name '" + pf.identifier + "' does already exists.");
      this.parentfunctions.put(pf.identifier, pf);
    }
    public void check () throws ConfigurationException {
      if (this.identifier == null || this.identifier.length() <= 0) {
        throw new ConfigurationException("Missing name.");
      }
      if (this.classtype == -1) {
        throw new ConfigurationException("Missing class for parent function '" + this.identifier + "'.");
      }
      if (this.entity == null || this.entity.length() <= 0 ||
          this.attribute == null || this.attribute.length() <= 0) {
        throw new ConfigurationException("Missing entity or entity attribute for parent function '" + this.identifier + "'.");
      }
    }
  }

  /**
   * Query constant types and checked Query definitions collected during parsing. After the parse
   * they are converted into DefaultSQLQuery objects.
   */
  private class Queries {
    public Map constants = new HashMap();
    public Map queries = new HashMap();
    public Queries () { }
    /**
     * The type is checked before the name, so a missing type is reported even when the name is
     * missing too. Types are stored as class indices from parseClass.
     */
    public void addConstant (String con, String type) throws ConfigurationException {
      int t = parseClass(type);
      if (t == -1) {
        throw new ConfigurationException("Missing or wrong query constant type.");
      }
      if (con == null || con.length() <= 0) {
        throw new ConfigurationException("Missing query constant name.");
      }
      if (this.constants.get(con) != null) {
        throw new ConfigurationException("The query constant '" + con + "' does already exists");
      }
      this.constants.put(con, new Integer(t));
    }
    /**
     * The query is checked before the duplicate-name test, so a duplicate that is also incomplete
     * reports the check failure.
     */
    public void addQuery (Map entities, Query q) throws ConfigurationException {
      q.check(entities);
      if (this.queries.get(q.name) != null) {
        throw new ConfigurationException("A query with the name '" + q.name + "' does already exist.");
      }
      this.queries.put(q.name, q);
    }
  }

  /**
   * One query element. It also serves as the template for queries that extend it: getCopy gives a
   * copy sharing the same Cont, to which remove elements and further entries are then applied.
   */
  private class Query {
    public String name;
    public Cont container;
    /**
     * constantmapping maps query constant name to entity attribute. staticValues maps entity
     * attribute to a list of static strings. selectables maps container attribute alias to its
     * default flag, in declaration order. choiceobjects is keyed by container attribute alias.
     */
    public Map constantmapping = new HashMap();
    public Map staticValues = new HashMap();
    public Map selectables = new LinkedHashMap();
    public Map choiceobjects = new HashMap();
    public List keyColumns = new LinkedList();
    public List accumulates = new LinkedList();
    /**
     * -1 when no limit attribute is given; a positive value forbids accumulate columns added
     * afterwards.
     */
    public int limit = -1;
    public Query () { }
    /**
     * The name is left null for the handler to set from the extending element. The Cont is shared,
     * and every collection is copied.
     */
    public Query getCopy () {
      Query q = new Query();
      q.name = null;
      q.container = this.container;
      q.limit = this.limit;
      Iterator constantIt = this.constantmapping.entrySet().iterator();
      while (constantIt.hasNext()) {
        Map.Entry entry = (Map.Entry) constantIt.next();
        q.constantmapping.put(new String((String) entry.getKey()), new String((String) entry.getValue()));
      }
      Iterator staticIt = this.staticValues.entrySet().iterator();
      while (staticIt.hasNext()) {
        Map.Entry entry = (Map.Entry) staticIt.next();
        String key = (String) entry.getKey();
        List l = (List) entry.getValue();
        List l2 = new ArrayList(l.size());
        Iterator valueIt = l.iterator();
        while (valueIt.hasNext()) {
          l2.add(new String((String) valueIt.next()));
        }
        q.staticValues.put(new String(key), l2);
      }
      List selectEntries = new ArrayList();
      Iterator selectIt = this.selectables.entrySet().iterator();
      while (selectIt.hasNext()) {
        Map.Entry entry = (Map.Entry) selectIt.next();
        selectEntries.add(entry);
      }
      // Selectables are reinserted into the copy's LinkedHashMap from the first entry to the last.
      for (int x = 0; x < selectEntries.size(); x++) {
        Map.Entry entry = (Map.Entry) selectEntries.get(x);
        q.selectables.put(new String((String) entry.getKey()), new Boolean(((Boolean) entry.getValue()).booleanValue()));
      }
      Iterator keyIt = this.keyColumns.iterator();
      while (keyIt.hasNext()) {
        String col = (String) keyIt.next();
        q.keyColumns.add(col);
      }
      Iterator accumulateIt = this.accumulates.iterator();
      while (accumulateIt.hasNext()) {
        String col = (String) accumulateIt.next();
        q.accumulates.add(col);
      }
      Iterator choiceIt = this.choiceobjects.values().iterator();
      while (choiceIt.hasNext()) {
        ChoiceObj co = ((ChoiceObj) choiceIt.next()).getCopy();
        q.choiceobjects.put(co.containerattribute, co);
      }
      return q;
    }
    /**
     * A null or empty name leaves the container unset, and check reports the missing container
     * when the query closes. The container must be defined earlier in the document, since
     * containers are registered at their closing tag.
     */
    public void setContainer (Map containers, String s) throws ConfigurationException {
      if (s != null && s.length() > 0) {
        Cont cont = (Cont) containers.get(s);
        if (cont == null) {
          throw new ConfigurationException("For the query '" + this.name + "' the container '" + s + "' does not exist.");
        }
        if (cont.persistenceEntity == null) {
          throw new ConfigurationException("A container with a defined persistence has to be user for query '" + this.name + "'!");
        }
        this.container = cont;
      }
    }
    /**
     * A null alias is ignored. Repeating an alias replaces its default flag but keeps its first
     * position, because LinkedHashMap keeps insertion order on re-insertion.
     */
    public void addSelectable (String attribute, boolean def) throws ConfigurationException {
      if (attribute != null) {
        if (this.container == null) {
          throw new ConfigurationException("No container specified.");
        }
        this.selectables.put(attribute, new Boolean(def));
      }
    }
    public void addKeyColumn (String attribute) throws ConfigurationException {
      if (attribute != null) {
        if (this.container == null) {
          throw new ConfigurationException("No container specified.");
        }
        this.keyColumns.add(attribute);
      }
    }
    /**
     * The limit is read at the query start tag, so it is already known when accumulate elements
     * close.
     */
    public void addAccumulate (String attribute) throws ConfigurationException {
      if (attribute != null) {
        if (this.container == null) {
          throw new ConfigurationException("No container specified.");
        }
        if (this.limit > 0) {
          throw new ConfigurationException("You can not add a accumulate column to a limited query.");
        }
        this.accumulates.add(attribute);
      }
    }
    /**
     * A second choice object for the same container attribute replaces the first.
     */
    public void addChoiceObj (ChoiceObj co) throws ConfigurationException {
      if (co != null) {
        if (this.container == null) {
          throw new ConfigurationException("No container specified.");
        }
        co.check(this.container);
        this.choiceobjects.put(co.containerattribute, co);
      }
    }
    /**
     * Runs at the closing query tag, after any remove elements have been applied to an extended
     * copy.
     */
    public void check (Map entities) throws ConfigurationException {
      if (this.name == null || this.name.length() <= 0) {
        throw new ConfigurationException("Missing query name.");
      }
      if (this.container == null) {
        throw new ConfigurationException("Missing container for query '" + this.name + "'.");
      }
      if (this.container.persistenceEntity == null) {
        throw new ConfigurationException("A container with a defined persistence has to be user for query '" + this.name + "'!");
      }
      // The entity exists, because Cont.check verified the persistence entity when the container
      // closed.
      de.selnotec.sql.bundle.basic.Entity e = (de.selnotec.sql.bundle.basic.Entity) entities.get(this.container.persistenceEntity);
      if (this.constantmapping.size() > 0) {
        Iterator it = this.constantmapping.values().iterator();
        while (it.hasNext()) {
          String attributealias = (String) it.next();
          try {
            e.getAttribute(attributealias);
          } catch (EntityAttributeNotFoundException nfex) {
            throw new ConfigurationException("The attribute '" + attributealias + "' the query constant is mapped to does not exist in entity '" + this.container.persistenceEntity + "'.");
          }
        }
      }
      if (this.staticValues.size() > 0) {
        Iterator it = this.staticValues.keySet().iterator();
        while (it.hasNext()) {
          String attributealias = (String) it.next();
          try {
            e.getAttribute(attributealias);
          } catch (EntityAttributeNotFoundException nfex) {
            throw new ConfigurationException("The attribute '" + attributealias + "' the static value is mapped to does not exist in entity '" + this.container.persistenceEntity + "'.");
          }
        }
      }
      if (this.selectables.size() <= 0) {
        throw new ConfigurationException("No selectables specified for query '" + this.name + "'.");
      }
    }
  }

  /**
   * One choiceobject element: a container attribute alias, the class index taken over from that
   * attribute, and a tree of parent functions keyed by identifier.
   */
  private class ChoiceObj {
    public String containerattribute = null;
    public int classtype = -1;
    public Map parentfunctions = new HashMap();
    public ChoiceObj () { }
    public ChoiceObj getCopy () {
      ChoiceObj o = new ChoiceObj();
      o.containerattribute = this.containerattribute;
      o.classtype = this.classtype;
      Iterator it = this.parentfunctions.values().iterator();
      while (it.hasNext()) {
        ChoiceParentFunc pf = ((ChoiceParentFunc) it.next()).getCopy();
        o.parentfunctions.put(pf.identifier, pf);
      }
      return o;
    }
    public void addParentFunc (ChoiceParentFunc pf) throws ConfigurationException {
      Object o = this.parentfunctions.get(pf.identifier);
      if (o != null)
        throw new ConfigurationException("A parent function with the name '" + pf.identifier + "' does already exists.");
      this.parentfunctions.put(pf.identifier, pf);
    }
    /**
     * Called from Query.addChoiceObj with the query's container.
     */
    public void check (Cont c) throws ConfigurationException {
      if (this.containerattribute == null || this.containerattribute.length() <= 0) {
        throw new ConfigurationException("Missing container attribute name for choice object.");
      }
      Attribute a = (Attribute) c.attributeAliases.get(this.containerattribute);
      if (a == null) {
        throw new ConfigurationException("The choice object container attribute '" + this.containerattribute + "' does not exist in container '" + c.alias + "'.");
      }
      // classtype is taken from the container attribute, which Attribute.check set from the
      // factory's column class. Parent functions are allowed only when that attribute has an
      // sqlFunction.
      this.classtype = a.classtype;
      String sqlfunc = a.sqlFunction;
      if (sqlfunc == null && this.parentfunctions.size() > 0) {
        throw new ConfigurationException("There is no function defined for container attribute '" + this.containerattribute + "'.");
      }
    }
  }

  /**
   * SAX handler that turns the bundle XML into the outer maps and the intermediate objects. It
   * keeps a stack of open local names, and startElement accepts a tag only under the parent it
   * belongs to. characters stores text into scratch fields chosen by parent and current tag.
   * endElement builds and checks an object once its element is complete, then resets the scratch
   * fields. ConfigurationException leaves the SAX callbacks wrapped in SAXException.
   */
  private class Handler extends DefaultHandler {
    private Locator locator;
    private Map entities;
    private Map containers;
    private Map constants;
    private Map statements;
    private Functions functions;
    private Queries queries;

    /**
     * Local names of the open elements, root first; the last entry is the current element.
     */
    private List stack;
    /**
     * Text collected since the last start or end tag, concatenated across chunks. It is reset at
     * every tag, so only the text directly before a closing tag remains.
     */
    private String charactersValue;

    /**
     * Entity and entity attribute being built; ead is replaced once the attribute text arrives.
     */
    private Entity ed;
    private EntityAttribute ead;
    private String pk_alias;
    /**
     * Stack of open ref-entity elements. Index 0 is the outermost one, which is handed to the
     * container when it closes.
     */
    private List refentcurrent;
    /**
     * Stack of open ref-join elements with the same layout.
     */
    private List joincurrent;

    private Cont container;
    private Attribute attribute;

    private Function function;
    /**
     * Open parent elements of the current function, outermost first; created anew for each
     * top-level parent.
     */
    private List parentfunctionstack;

    private Query query;
    private ChoiceObj choice;
    /**
     * Same kind of stack for the parent-function elements of the current choice object.
     */
    private List choiceparentfunctionstack;

    private String conName;
    private String conValue;

    /**
     * Class and handler of one class-mapping element; both must be set when it closes.
     */
    private Class cmClass;
    private BinaryContainerDataHandler cmInterface;

    /**
     * Pieces of a persistence attribute: container alias and format from attributes, entity
     * attribute from text. Shared by plain and reference persistence attributes.
     */
    private String paContainer;
    private String paEntity;
    private String paFormat;

    /**
     * Reference condition pieces: search type, attribute and the value text.
     */
    private int pacSearchType;
    private String pacAttribute;
    private String pacValue;

    /**
     * Reference join attribute pieces: entity and attribute split from ref-attribute, the text,
     * the static value, the container attribute and the search type.
     */
    private String rjaRefEntity;
    private String rjaRefEntityAttribute;
    private String rjaAttribute;
    private String rjaStaticValue;
    private String rjaContainerAttribute;
    private int rjaSearchType;

    private String stmtName;
    private String stmtValue;

    private String qucmAttribute;
    private String qucmConstant;

    private String staticValue;
    private String staticAttribute;

    private boolean quselDefault;
    private String quselAttribute;

    private String queryKeyColumn;
    private String queryAccumulate;
    private String removeName;

    /**
     * Every scratch field starts empty. The six shared structures are stored as passed, so the
     * handler fills the bundle's entity, constant and statement maps in place.
     */
    public Handler (Map entities, Map containers, Map constants, Map statements, Functions funcs, Queries queries) {
      this.stack = new LinkedList();
      this.charactersValue = null;

      this.ed = null;
      this.ead = null;
      this.pk_alias = null;
      this.refentcurrent = new LinkedList();
      this.joincurrent = new LinkedList();

      this.container = null;
      this.attribute = null;

      this.function = null;
      this.parentfunctionstack = null;

      this.query = null;
      this.choice = null;
      this.choiceparentfunctionstack = null;

      this.conName = null;
      this.conValue = null;

      this.cmClass = null;
      this.cmInterface = null;
      this.paContainer = null;
      this.paEntity = null;
      this.paFormat = null;
      this.pacSearchType = -1;
      this.pacAttribute = null;
      this.pacValue = null;

      this.rjaRefEntity = null;
      this.rjaRefEntityAttribute = null;
      this.rjaAttribute = null;
      this.rjaStaticValue = null;
      this.rjaContainerAttribute = null;
      this.rjaSearchType = -1;

      this.stmtName = null;
      this.stmtValue = null;

      this.qucmAttribute = null;
      this.qucmConstant = null;

      this.staticValue = null;
      this.staticAttribute = null;

      this.quselDefault = false;
      this.quselAttribute = null;

      this.queryKeyColumn = null;
      this.queryAccumulate = null;
      this.removeName = null;

      this.entities = entities;
      this.containers = containers;
      this.constants = constants;
      this.statements = statements;
      this.functions = funcs;
      this.queries = queries;
    }

    /**
     * The locator supplies the line numbers in error messages; the parser sets it before the first
     * element when it provides one.
     */
    public void setDocumentLocator (Locator locator) {
      this.locator = locator;
    }

    /**
     * Validates the new element against its parent and starts the object it opens. Elements that
     * carry their data only in text or child elements just pass validation here.
     */
    public void startElement (String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
      // Text before this tag belongs to no leaf element, so it is dropped.
      this.charactersValue = null;
      try {
        if (this.stack.size() > 0) {
          // level is the parent of the new element. notvalid stays true unless one of the branches
          // below accepts the parent and child pair.
          String level = (String) this.stack.get(this.stack.size()-1);
          boolean notvalid = true;
          if (level.equals(Tags.ROOT_ELEMENT)) {
            if (localName.equals(Tags.SETTINGS) ||
                localName.equals(Tags.CLASSMAPPINGS) ||
                localName.equals(Tags.ENTITIES) ||
                localName.equals(Tags.CONTAINERS) ||
                localName.equals(Tags.CONSTANTS) ||
                localName.equals(Tags.STATEMENTS) ||
                localName.equals(Tags.FUNCTIONS) ||
                localName.equals(Tags.QUERIES)) {
              // The root parameter class is read at the start tag, so it is set before any
              // function closes and Functions.check runs.
              if (localName.equals(Tags.FUNCTIONS)) {
                functions.rootclass = DefaultSQLBundle.this.parseClass(atts.getValue(Tags.FUNCTIONS_ROOTPARAMTYPE));
              }
              notvalid = false;
            }
          } else if (level.equals(Tags.SETTINGS)) {
            if (localName.equals(Tags.SETTINGS__VARIABLES_CHAR) ||
                localName.equals(Tags.SETTINGS__OBJECT_PERIOD_CHAR) ||
                localName.equals(Tags.SETTINGS__DEFAULT_PAGESIZE) ||
                localName.equals(Tags.SETTINGS__MAX_PAGESIZE) ||
                localName.equals(Tags.SETTINGS__FUNCTION_CONCATENATE)) {
              notvalid = false;
            }
          } else if (level.equals(Tags.CLASSMAPPINGS)) {
            if (localName.equals(Tags.CLASSMAPPINGS__MAPPING)) {
              String s = atts.getValue(Tags.CLASSMAPPINGS__MAPPING_CLASS);
              try {
                 // A primitive array cannot be loaded by its source name, so byte[] is loaded
                 // through the JVM array class name and cached in a static field.
                 if ("byte[]".equals(s)) {
                   Class c = byteArrayClass;
                   if (c == null)
                     try {
                       c = Class.forName("[B");
                     } catch (ClassNotFoundException e) {
                       throw new NoClassDefFoundError(e.getMessage());
                     }
                   byteArrayClass = c;
                   this.cmClass = c;
                 } else {
                   // Other classes are loaded by name with this handler's class loader.
                   this.cmClass = Class.forName(s, true, getClass().getClassLoader());
                 }
              } catch (ClassNotFoundException cnfex) {
                throw new ConfigurationException("Class '" + s + "' cannot be found.");
              }
              notvalid = false;
            }
          } else if (level.equals(Tags.ENTITIES)) {
            if (localName.equals(Tags.ENTITIES__ENTITY)) {
              // Entity built from its name and alias attributes and stored under the alias when it
              // closes.
              this.ed = new Entity(atts.getValue(Tags.ENTITIES__ENTITY_NAME), atts.getValue(Tags.ENTITIES__ENTITY_ALIAS));
              notvalid = false;
            }
          } else if (level.equals(Tags.ENTITIES__ENTITY)) {
            if (localName.equals(Tags.ENTITIES__ENTITY_ATTRIBUTE)) {
              // Placeholder that keeps only the alias; characters rebuilds it with the element
              // text as the first argument.
              this.ead = new EntityAttribute("test", atts.getValue(Tags.ENTITIES__ENTITY_ATTRIBUTE_ALIAS));
              notvalid = false;
            }
          } else if (level.equals(Tags.CONTAINERS)) {
            if (localName.equals(Tags.CONTAINERS_CONTAINER)) {
              this.container = new Cont();
              // Alias and factory are validated immediately, so a bad container fails at its start
              // tag.
              this.container.setAlias(atts.getValue(Tags.CONTAINERS_CONTAINER_ALIAS));
              this.container.setFactory(atts.getValue(Tags.CONTAINERS_CONTAINER_FACTORY));
              notvalid = false;
            }
          } else if (level.equals(Tags.CONTAINERS_CONTAINER)) {
            if (localName.equals(Tags.CONTAINERS_CONTAINER_ATTRIBUTE)) {
              this.attribute = new Attribute();
              this.attribute.alias = atts.getValue(Tags.CONTAINERS_CONTAINER_ATTRIBUTE_ALIAS);
              // Missing mandatory or upperCase attributes give false, not the FieldConstraints
              // defaults the fields start with. Numeric attributes that cannot be parsed, and
              // unknown decimal or date format names, keep those defaults.
              this.attribute.mandatory = DefaultSQLBundle.this.parseBoolean(atts.getValue(Tags.CONTAINERS_CONTAINER_ATTRIBUTE_MANDATORY));
              this.attribute.upperCase = DefaultSQLBundle.this.parseBoolean(atts.getValue(Tags.CONTAINERS_CONTAINER_ATTRIBUTE_UPPERCASE));
              this.attribute.defaultValue = atts.getValue(Tags.CONTAINERS_CONTAINER_ATTRIBUTE_DEFAULTVALUE);
              this.attribute.minValue = atts.getValue(Tags.CONTAINERS_CONTAINER_ATTRIBUTE_MINVALUE);
              this.attribute.maxValue = atts.getValue(Tags.CONTAINERS_CONTAINER_ATTRIBUTE_MAXVALUE);
              this.attribute.minCharacters = DefaultSQLBundle.this.parseInt(atts.getValue(Tags.CONTAINERS_CONTAINER_ATTRIBUTE_MINCHARACTERS), this.attribute.minCharacters);
              this.attribute.maxCharacters = DefaultSQLBundle.this.parseInt(atts.getValue(Tags.CONTAINERS_CONTAINER_ATTRIBUTE_MAXCHARACTERS), this.attribute.maxCharacters);
              this.attribute.preDecimals = DefaultSQLBundle.this.parseInt(atts.getValue(Tags.CONTAINERS_CONTAINER_ATTRIBUTE_PREDECIMALS), this.attribute.preDecimals);
              this.attribute.postDecimals = DefaultSQLBundle.this.parseInt(atts.getValue(Tags.CONTAINERS_CONTAINER_ATTRIBUTE_POSTDECIMALS), this.attribute.postDecimals);
              this.attribute.decimalFormat = DefaultSQLBundle.this.parseDecimalFormat(atts.getValue(Tags.CONTAINERS_CONTAINER_ATTRIBUTE_DECIMALFORMAT), this.attribute.decimalFormat);
              this.attribute.dateFormat = DefaultSQLBundle.this.parseDateFormat(atts.getValue(Tags.CONTAINERS_CONTAINER_ATTRIBUTE_DATEFORMAT), this.attribute.dateFormat);
              // An absent or empty sqlFunction attribute keeps the default.
              String s = atts.getValue(Tags.CONTAINERS_CONTAINER_ATTRIBUTE_SQLFUNCTION);
              if (s != null && s.length() > 0) {
                this.attribute.sqlFunction = s;
              }
              notvalid = false;
            } else if (localName.equals(Tags.CONTAINERS_CONTAINER_PERSISTENCE)) {
              // A missing entity attribute fails here, so the persistence children can rely on a
              // set entity.
              this.container.setPersistenceEntity(atts.getValue(Tags.CONTAINERS_CONTAINER_PERSISTENCE_ENTITY));
              notvalid = false;
            }
          } else if (level.equals(Tags.CONTAINERS_CONTAINER_PERSISTENCE)) {
            if (localName.equals(Tags.CONTAINERS_CONTAINER_PERSISTENCE_ATTRIBUTE)) {
              this.paContainer = atts.getValue(Tags.CONTAINERS_CONTAINER_PERSISTENCE_ATTRIBUTE_ALIAS);
              this.paFormat = atts.getValue(Tags.CONTAINERS_CONTAINER_PERSISTENCE_ATTRIBUTE_FORMAT);
              notvalid = false;
            } else if (localName.equals(Tags.CONTAINERS_CONTAINER_PERSISTENCE_PK)) {
              // The primary-key element carries no data itself; each nested alias adds one key
              // when it closes.
              notvalid = false;
            } else if (localName.equals(Tags.CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE)) {
              // A top-level ref-entity starts the stack, which is emptied again when this element
              // closes.
              String name = atts.getValue(Tags.CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_ENTITY);
              de.selnotec.sql.bundle.basic.ReferenceEntity refent = new de.selnotec.sql.bundle.basic.ReferenceEntity(name, new LinkedList(), new LinkedList(), new LinkedList(), new LinkedList());
              this.refentcurrent.add(refent);
              notvalid = false;
            }
          } else if (level.equals(Tags.CONTAINERS_CONTAINER_PERSISTENCE_PK)) {
            if (localName.equals(Tags.CONTAINERS_CONTAINER_PERSISTENCE_PK_ALIAS)) {
              notvalid = false;
            }
          } else if (level.equals(Tags.CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE)) {
            // A nested ref-entity is pushed and attached to its parent when it closes.
            if (localName.equals(Tags.CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE)) {
              String name = atts.getValue(Tags.CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_ENTITY);
              de.selnotec.sql.bundle.basic.ReferenceEntity refent = new de.selnotec.sql.bundle.basic.ReferenceEntity(name, new LinkedList(), new LinkedList(), new LinkedList(), new LinkedList());
              this.refentcurrent.add(refent);
              notvalid = false;
            } else if (localName.equals(Tags.CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_ATTRIBUTE)) {
              this.paContainer = atts.getValue(Tags.CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_ATTRIBUTE_ALIAS);
              this.paFormat = atts.getValue(Tags.CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_ATTRIBUTE_FORMAT);
              notvalid = false;
            } else if (localName.equals(Tags.CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_CONDITION)) {
              // The search type defaults to EXACT_EQUAL; an unknown name throws from
              // parseSearchType.
              this.pacSearchType = DefaultSQLBundle.this.parseSearchType(atts.getValue(Tags.CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_CONDITION_SEARCHTYPE), SQLChoiceObject.EXACT_EQUAL);
              this.pacAttribute = atts.getValue(Tags.CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_CONDITION_ATTRIBUTE);
              notvalid = false;
            } else if (localName.equals(Tags.CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_JOIN)) {
              // A top-level ref-join always connects with AND; only nested joins read the
              // connection-type attribute.
              de.selnotec.sql.bundle.basic.ReferenceJoin join = new de.selnotec.sql.bundle.basic.ReferenceJoin(SQLSelectedObject.AND, new LinkedList(), new LinkedList());
              this.joincurrent.add(join);
              notvalid = false;
            }
          } else if (level.equals(Tags.CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_JOIN)) {
            if (localName.equals(Tags.CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_JOIN)) {
              de.selnotec.sql.bundle.basic.ReferenceJoin join = new de.selnotec.sql.bundle.basic.ReferenceJoin(DefaultSQLBundle.this.parseConnectionType(atts.getValue(Tags.CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_JOIN_CONNECTION_TYPE), SQLSelectedObject.AND), new LinkedList(), new LinkedList());
              this.joincurrent.add(join);
              notvalid = false;
            } else if (localName.equals(Tags.CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_JOIN_ATTRIBUTE)) {
              String key = atts.getValue(Tags.CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_JOIN_ATTRIBUTE_ALIAS);
              if (key != null) {
                // The key must contain the object period character exactly once, neither first nor
                // last. Example with a period as that character: ADDR.CITY splits into ADDR and
                // CITY, while .CITY, ADDR. and A.B.C are rejected.
                int index = key.indexOf(sqlBuilder.settings.objectperiodCharacter);
                if (index <= 0 || index != key.lastIndexOf(sqlBuilder.settings.objectperiodCharacter) || index == key.length()-1) {
                  throw new ConfigurationException("The reference attribute for join attribute has to be of form <ENTITY-ALIAS>" + sqlBuilder.settings.objectperiodCharacter + "<ATTRIBUTE-ALIAS>.");
                }
                rjaRefEntity = key.substring(0, index);
                rjaRefEntityAttribute = key.substring(index+1, key.length());
              }
              rjaStaticValue = atts.getValue(Tags.CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_JOIN_ATTRIBUTE_VALUE);
              rjaContainerAttribute = atts.getValue(Tags.CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_JOIN_ATTRIBUTE_CONTAINER);
              rjaSearchType = DefaultSQLBundle.this.parseSearchType(atts.getValue(Tags.CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_JOIN_ATTRIBUTE_SEARCHTYPE), SQLChoiceObject.EXACT_EQUAL);
              notvalid = false;
            }
          } else if (level.equals(Tags.CONSTANTS)) {
            if (localName.equals(Tags.CONSTANTS__CONSTANT)) {
              this.conName = atts.getValue(Tags.CONSTANTS__CONSTANT_NAME);
              notvalid = false;
            }
          } else if (level.equals(Tags.STATEMENTS)) {
            if (localName.equals(Tags.STATEMENTS__STATEMENT)) {
              this.stmtName = atts.getValue(Tags.STATEMENTS__STATEMENT_NAME);
              notvalid = false;
            }
          } else if (level.equals(Tags.FUNCTIONS)) {
            if (localName.equals(Tags.FUNCTIONS__FUNCTION)) {
              this.function = new Function();
              this.function.name = atts.getValue(Tags.FUNCTIONS__FUNCTION_NAME);
              this.function.statementname = atts.getValue(Tags.FUNCTIONS__FUNCTION_STATEMENT);
              this.function.rootparameter = atts.getValue(Tags.FUNCTIONS__FUNCTION_ROOTPARAM);
              this.function.concat = DefaultSQLBundle.this.parseBoolean(atts.getValue(Tags.FUNCTIONS__FUNCTION_CONCAT));
              notvalid = false;
            }
          } else if (level.equals(Tags.FUNCTIONS__FUNCTION)) {
            if (localName.equals(Tags.FUNCTIONS__FUNCTION_PARENT)) {
              this.parentfunctionstack = new LinkedList();
              ParentFunc pf = new ParentFunc();
              pf.name = atts.getValue(Tags.FUNCTIONS__FUNCTION_PARENT_NAME);
              pf.paramclass = DefaultSQLBundle.this.parseClass(atts.getValue(Tags.FUNCTIONS__FUNCTION_PARENT_TYPE));
              pf.parameter = atts.getValue(Tags.FUNCTIONS__FUNCTION_PARENT_PARAM);
              this.parentfunctionstack.add(pf);
              notvalid = false;
            }
          } else if (level.equals(Tags.FUNCTIONS__FUNCTION_PARENT)) {
            if (localName.equals(Tags.FUNCTIONS__FUNCTION_PARENT)) {
              ParentFunc parent = (ParentFunc) this.parentfunctionstack.get(this.parentfunctionstack.size()-1);
              ParentFunc pf = new ParentFunc();
              pf.name = atts.getValue(Tags.FUNCTIONS__FUNCTION_PARENT_NAME);
              pf.paramclass = DefaultSQLBundle.this.parseClass(atts.getValue(Tags.FUNCTIONS__FUNCTION_PARENT_TYPE));
              pf.parameter = atts.getValue(Tags.FUNCTIONS__FUNCTION_PARENT_PARAM);
              parent.addParentFunc(pf);
              this.parentfunctionstack.add(pf);
              notvalid = false;
            }
          } else if (level.equals(Tags.QUERIES)) {
            if (localName.equals(Tags.QUERIES_CONSTANT)) {
              this.queries.addConstant(atts.getValue(Tags.QUERIES_CONSTANT_NAME), atts.getValue(Tags.QUERIES_CONSTANT_TYPE));
              notvalid = false;
            } else if (localName.equals(Tags.QUERIES_QUERY)) {
              String ex = atts.getValue(Tags.QUERIES_QUERY_EXTENDS);
              String name = atts.getValue(Tags.QUERIES_QUERY_NAME);
              // An extending query starts as a copy of an earlier query that has already closed.
              // Its container attribute is not read, and the copy keeps the base query's
              // container. Only the limit can be overridden here.
              if (ex != null) {
                Query q = (Query) this.queries.queries.get(ex);
                if (q == null) {
                  throw new ConfigurationException("Query '" + name + "' extends query '" + ex + "', which does not exist.");
                }
                this.query = q.getCopy();
                String lim = atts.getValue(Tags.QUERIES_QUERY_LIMIT);
                if (lim != null) {
                  // A limit that is not a number raises NumberFormatException, an unchecked
                  // exception outside this method's ConfigurationException handling.
                  this.query.limit = Integer.parseInt(lim.trim());
                }
              } else {
                this.query = new Query();
                this.query.setContainer(this.containers, atts.getValue(Tags.QUERIES_QUERY_CONTAINER));
                String lim = atts.getValue(Tags.QUERIES_QUERY_LIMIT);
                if (lim != null) {
                  this.query.limit = Integer.parseInt(lim.trim());
                }
              }
              // The name is set after copying and replaces the copy's null name. A query with no
              // name attribute fails in Query.check when it closes.
              this.query.name = name;
              notvalid = false;
            }
          } else if (level.equals(Tags.QUERIES_QUERY)) {
            // The remove element only groups remove entries; each one applies when it closes.
            if (localName.equals(Tags.QUERIES_QUERY_REMOVE)) {
              notvalid = false;
            } else if (localName.equals(Tags.QUERIES_QUERY_CONSTANTMAPPING)) {
              this.qucmAttribute = atts.getValue(Tags.QUERIES_QUERY_CONSTANTMAPPING_ENTITYATTRIBUTE);
              notvalid = false;
            } else if (localName.equals(Tags.QUERIES_QUERY_STATIC)) {
              this.staticAttribute = atts.getValue(Tags.QUERIES_QUERY_STATIC_ENTITYATTRIBUTE);
              notvalid = false;
            } else if (localName.equals(Tags.QUERIES_QUERY_SELECTABLE)) {
              this.quselDefault = DefaultSQLBundle.this.parseBoolean(atts.getValue(Tags.QUERIES_QUERY_SELECTABLE_DEFAULT));
              notvalid = false;
            } else if (localName.equals(Tags.QUERIES_QUERY_ADDITIONAL_KEY_COLUMN)) {
              notvalid = false;
            } else if (localName.equals(Tags.QUERIES_QUERY_ACCUMULATE)) {
              notvalid = false;
            } else if (localName.equals(Tags.QUERIES_QUERY_CHOICEOBJECT)) {
              // The choice object is checked against the query container only when it closes.
              this.choice = new ChoiceObj();
              this.choice.containerattribute = atts.getValue(Tags.QUERIES_QUERY_CHOICEOBJECT_CONTAINERATTRIBUTE);
              notvalid = false;
            }
          } else if (level.equals(Tags.QUERIES_QUERY_REMOVE)) {
            if (localName.equals(Tags.QUERIES_QUERY_REMOVE_CONSTANTMAPPING) ||
                localName.equals(Tags.QUERIES_QUERY_REMOVE_STATIC) ||
                localName.equals(Tags.QUERIES_QUERY_REMOVE_SELECTABLE) ||
                localName.equals(Tags.QUERIES_QUERY_REMOVE_CHOICEOBJECT)) {
              notvalid = false;
            }
          } else if (level.equals(Tags.QUERIES_QUERY_CHOICEOBJECT)) {
            if (localName.equals(Tags.QUERIES_QUERY_CHOICEOBJECT_PARENTFUNCTION)) {
              // The outermost parent function of a choice object starts a new stack; nested ones
              // are attached to the top of that stack.
              this.choiceparentfunctionstack = new LinkedList();
              ChoiceParentFunc pf = new ChoiceParentFunc();
              pf.identifier = atts.getValue(Tags.QUERIES_QUERY_CHOICEOBJECT_PARENTFUNCTION_ID);
              pf.classtype = DefaultSQLBundle.this.parseClass(atts.getValue(Tags.QUERIES_QUERY_CHOICEOBJECT_PARENTFUNCTION_TYPE));
              String key = atts.getValue(Tags.QUERIES_QUERY_CHOICEOBJECT_PARENTFUNCTION_ENTITYATTRIBUTE);
              if (key != null) {
                int index = key.indexOf(sqlBuilder.settings.objectperiodCharacter);
                if (index <= 0 || index != key.lastIndexOf(sqlBuilder.settings.objectperiodCharacter) || index == key.length()-1) {
                  throw new ConfigurationException("The parent functions entity attribute has to be of form <ENTITY-ALIAS>" + sqlBuilder.settings.objectperiodCharacter + "<ATTRIBUTE-ALIAS>.");
                }
                pf.entity = key.substring(0, index);
                pf.attribute = key.substring(index+1, key.length());
              }
              this.choiceparentfunctionstack.add(pf);
              notvalid = false;
            }
          } else if (level.equals(Tags.QUERIES_QUERY_CHOICEOBJECT_PARENTFUNCTION)) {
            if (localName.equals(Tags.QUERIES_QUERY_CHOICEOBJECT_PARENTFUNCTION)) {
              ChoiceParentFunc parent = (ChoiceParentFunc) this.choiceparentfunctionstack.get(this.choiceparentfunctionstack.size()-1);
              ChoiceParentFunc pf = new ChoiceParentFunc();
              pf.identifier = atts.getValue(Tags.QUERIES_QUERY_CHOICEOBJECT_PARENTFUNCTION_ID);
              pf.classtype = DefaultSQLBundle.this.parseClass(atts.getValue(Tags.QUERIES_QUERY_CHOICEOBJECT_PARENTFUNCTION_TYPE));
              String key = atts.getValue(Tags.QUERIES_QUERY_CHOICEOBJECT_PARENTFUNCTION_ENTITYATTRIBUTE);
              if (key != null) {
                int index = key.indexOf(sqlBuilder.settings.objectperiodCharacter);
                if (index <= 0 || index != key.lastIndexOf(sqlBuilder.settings.objectperiodCharacter) || index == key.length()-1) {
                  throw new ConfigurationException("The parent functions entity attribute has to be of form <ENTITY-ALIAS>" + sqlBuilder.settings.objectperiodCharacter + "<ATTRIBUTE-ALIAS>.");
                }
                pf.entity = key.substring(0, index);
                pf.attribute = key.substring(index+1, key.length());
              }
              parent.addParentFunc(pf);
              this.choiceparentfunctionstack.add(pf);
              notvalid = false;
            }
          }
          // Any parent and child pair not accepted above is rejected with the current line number.
          if (notvalid) {
            throw new ConfigurationException("Tag <" + localName + "> is not allowed in tag <" + level + ">. (line:" + this.locator.getLineNumber() + ")");
          }
        } else {
          // The first element must be the root.
          if (!localName.equals(Tags.ROOT_ELEMENT)) {
            throw new ConfigurationException("No valid bundle definition. Has to start with tag <" + Tags.ROOT_ELEMENT + ">");
          }
        }
        // The element is pushed only after validation succeeds.
        this.stack.add(localName);
      } catch (ConfigurationException ce) {
        // Wrapped so it can leave the SAX callback; loadSQLBundle unwraps it with getException.
        throw new SAXException(ce);
      }
    }

    /**
     * Pops the closing element and, based on its parent, stores or checks the object that element
     * described, then clears the scratch fields it used.
     */
    public void endElement (java.lang.String namespaceURI, java.lang.String localName, java.lang.String qName) throws org.xml.sax.SAXException {
      this.charactersValue = null;
      if (this.stack.size() > 0) {
        String starttag = (String) this.stack.get(this.stack.size()-1);
        // Keeps the stack consistent when an end tag does not match the current element.
        if (!starttag.equals(localName)) {
          throw new SAXException("Start tag <" + starttag + "> does not match given end tag <" + localName + ">!");
        }
        // After popping, level is the parent of the closing element. If there is no parent, the
        // root has closed and nothing is built.
        this.stack.remove(this.stack.size()-1);
        String level = null;
        if (this.stack.size() > 0) {
          level = (String) this.stack.get(this.stack.size()-1);
        }
        if (level != null) {
          try {
            if (level.equals(Tags.ROOT_ELEMENT)) {
              if (localName.equals(Tags.SETTINGS)) {
                // Settings are checked once the settings element is complete, after characters has
                // written all its values.
                sqlBuilder.settings.check();
              } else if (localName.equals(Tags.FUNCTIONS)) {
                // Cross-function checks run only when all functions are known.
                this.functions.check();
              }
            } else if (level.equals(Tags.CLASSMAPPINGS)) {
              if (localName.equals(Tags.CLASSMAPPINGS__MAPPING)) {
                if (this.cmClass == null) {
                  throw new ConfigurationException("No class specified.");
                }
                if (this.cmInterface == null) {
                  throw new ConfigurationException("No interface implementation specified.");
                }
                // Registered on the builder at once, so elements that follow already see the
                // mapping.
                sqlBuilder.registerClass(this.cmClass, this.cmInterface);
                this.cmClass = null;
                this.cmInterface = null;
              }
            } else if (level.equals(Tags.ENTITIES)) {
              if (localName.equals(Tags.ENTITIES__ENTITY)) {
                // Entities are stored under their alias; a repeated alias replaces the earlier
                // entity.
                this.entities.put(this.ed.getAlias(), this.ed);
                this.ed = null;
              }
            } else if (level.equals(Tags.ENTITIES__ENTITY)) {
              if (localName.equals(Tags.ENTITIES__ENTITY_ATTRIBUTE)) {
                this.ed.addAttribute(this.ead);
                this.ead = null;
              }
            } else if (level.equals(Tags.CONTAINERS)) {
              if (localName.equals(Tags.CONTAINERS_CONTAINER)) {
                // check builds the container statements before the duplicate-alias test runs.
                this.container.check(this.entities, this.constants);
                Object o = this.containers.get(this.container.alias);
                if (o != null) {
                  throw new ConfigurationException("A container with the alias '" + this.container.alias + "' does already exists.");
                }
                this.containers.put(this.container.alias, this.container);
                this.container = null;
              }
            } else if (level.equals(Tags.CONTAINERS_CONTAINER)) {
              if (localName.equals(Tags.CONTAINERS_CONTAINER_ATTRIBUTE)) {
                // alias comes from the attribute and name from the element text. Both are required
                // before Attribute.check resolves the column.
                if (this.attribute.alias == null || this.attribute.alias.length() <= 0)
                  throw new ConfigurationException("No alias specified.");
                if (this.attribute.name == null || this.attribute.name.length() <= 0)
                  throw new ConfigurationException("No name specified.");
                this.attribute.check(this.container.factory, this.constants);
                Object o = this.container.attributeAliases.get(this.attribute.alias);
                if (o != null) {
                  throw new ConfigurationException("An attribute with the alias '" + this.attribute.alias + "' does already exists.");
                }
                this.container.attributeAliases.put(this.attribute.alias, this.attribute);
                this.attribute = null;
              }
            } else if (level.equals(Tags.CONTAINERS_CONTAINER_PERSISTENCE)) {
              if (localName.equals(Tags.CONTAINERS_CONTAINER_PERSISTENCE_ATTRIBUTE)) {
                this.container.setAttributePersistence(new PersistenceAttribute(this.paContainer, this.paEntity, this.paFormat));
                this.paContainer = null;
                this.paEntity = null;
                this.paFormat = null;
              } else if (localName.equals(Tags.CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE)) {
                // End of an outermost ref-entity: the complete tree at index 0 goes to the
                // container, and the stack is cleared for the next one.
                this.container.addRefEntity(this.entities, (de.selnotec.sql.bundle.basic.ReferenceEntity)this.refentcurrent.get(0));
                this.refentcurrent.clear();
              }
            } else if (level.equals(Tags.CONTAINERS_CONTAINER_PERSISTENCE_PK)) {
              if (localName.equals(Tags.CONTAINERS_CONTAINER_PERSISTENCE_PK_ALIAS)) {
                this.container.addPrimaryKey(this.pk_alias);
                this.pk_alias = null;
              }
            } else if (level.equals(Tags.CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE)) {
              // End of a nested ref-entity: it is checked, popped and added to the entity now on
              // top. Example: with stack [A, B], B is checked and appended to A's reference
              // entities.
              if (localName.equals(Tags.CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE)) {
                de.selnotec.sql.bundle.basic.ReferenceEntity refent = (de.selnotec.sql.bundle.basic.ReferenceEntity)this.refentcurrent.get(this.refentcurrent.size()-1);
                refent.check();
                this.refentcurrent.remove(this.refentcurrent.size()-1);
                de.selnotec.sql.bundle.basic.ReferenceEntity refentnew = (de.selnotec.sql.bundle.basic.ReferenceEntity)this.refentcurrent.get(this.refentcurrent.size()-1);
                refentnew.getReferenceEntities().add(refent);
              } else if (localName.equals(Tags.CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_CONDITION)) {
                de.selnotec.sql.bundle.basic.ReferenceEntity refent = (de.selnotec.sql.bundle.basic.ReferenceEntity)this.refentcurrent.get(this.refentcurrent.size()-1);
                refent.getConditions().add(new ConditionAttribute(this.pacAttribute, this.pacValue, this.pacSearchType));
                this.pacSearchType = -1;
                this.pacAttribute = null;
                this.pacValue = null;
              } else if (localName.equals(Tags.CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_ATTRIBUTE)) {
                de.selnotec.sql.bundle.basic.ReferenceEntity refent = (de.selnotec.sql.bundle.basic.ReferenceEntity)this.refentcurrent.get(this.refentcurrent.size()-1);
                refent.getPersistenceAttributes().add(new PersistenceAttribute(this.paContainer, this.paEntity, this.paFormat));
                this.paContainer = null;
                this.paEntity = null;
                this.paFormat = null;
              } else if (localName.equals(Tags.CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_JOIN)) {
                de.selnotec.sql.bundle.basic.ReferenceEntity refent = (de.selnotec.sql.bundle.basic.ReferenceEntity)this.refentcurrent.get(this.refentcurrent.size()-1);
                // End of an outermost ref-join: the root of the join stack is added to the current
                // reference entity, and the stack is cleared.
                refent.getJoins().add(this.joincurrent.get(0));
                this.joincurrent.clear();
              }
            } else if (level.equals(Tags.CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_JOIN)) {
              if (localName.equals(Tags.CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_JOIN)) {
                // End of a nested ref-join: it is checked, popped and attached to its parent join.
                de.selnotec.sql.bundle.basic.ReferenceJoin join = (de.selnotec.sql.bundle.basic.ReferenceJoin)this.joincurrent.get(this.joincurrent.size()-1);
                join.check();
                this.joincurrent.remove(this.joincurrent.size()-1);
                de.selnotec.sql.bundle.basic.ReferenceJoin joinnew = (de.selnotec.sql.bundle.basic.ReferenceJoin)this.joincurrent.get(this.joincurrent.size()-1);
                joinnew.getReferenceJoins().add(join);
              } else if (localName.equals(Tags.CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_JOIN_ATTRIBUTE)) {
                de.selnotec.sql.bundle.basic.ReferenceJoin join = (de.selnotec.sql.bundle.basic.ReferenceJoin)this.joincurrent.get(this.joincurrent.size()-1);
                join.getJoinAttributes().add(new ReferenceJoinAttribute(this.rjaRefEntity, this.rjaRefEntityAttribute, this.rjaAttribute, this.rjaStaticValue, this.rjaContainerAttribute, this.rjaSearchType));
                this.rjaRefEntity = null;
                this.rjaRefEntityAttribute = null;
                this.rjaAttribute = null;
                this.rjaStaticValue = null;
                this.rjaContainerAttribute = null;
              }
            } else if (level.equals(Tags.CONSTANTS)) {
              if (localName.equals(Tags.CONSTANTS__CONSTANT)) {
                if (this.conName == null || this.conName.length() <= 0) {
                  throw new ConfigurationException("No constant name specified.");
                }
                if (this.conValue == null || this.conValue.length() <= 0) {
                  throw new ConfigurationException("No constant value specified.");
                }
                // A repeated constant name overwrites the earlier value.
                this.constants.put(this.conName, this.conValue);
                this.conName = null;
                this.conValue = null;
              }
            } else if (level.equals(Tags.STATEMENTS)) {
              if (localName.equals(Tags.STATEMENTS__STATEMENT)) {
                if (this.stmtName == null || this.stmtName.length() <= 0) {
                  throw new ConfigurationException("No statement name specified.");
                }
                if (this.stmtValue == null || this.stmtValue.length() <= 0) {
                  throw new ConfigurationException("No statement value specified.");
                }
                // A repeated statement name overwrites the earlier text.
                this.statements.put(this.stmtName, this.stmtValue);
                this.stmtName = null;
                this.stmtValue = null;
              }
            } else if (level.equals(Tags.FUNCTIONS)) {
              if (localName.equals(Tags.FUNCTIONS__FUNCTION)) {
                // Function.check validates name, statement and parent tree before Functions.add
                // rejects a duplicate name.
                this.function.check();
                this.functions.add(this.function);
                this.function = null;
              }
            } else if (level.equals(Tags.FUNCTIONS__FUNCTION_PARENT)) {
              if (localName.equals(Tags.FUNCTIONS__FUNCTION_PARENT)) {
                // A nested parent closes and is popped; it was already attached to its own parent
                // at its start tag.
                this.parentfunctionstack.remove(this.parentfunctionstack.size()-1);
              }
            } else if (level.equals(Tags.FUNCTIONS__FUNCTION)) {
              if (localName.equals(Tags.FUNCTIONS__FUNCTION_PARENT)) {
                // The outermost parent closes: the root of the stack is added to the function, and
                // the stack is dropped.
                ParentFunc pf = (ParentFunc) this.parentfunctionstack.get(0);
                this.parentfunctionstack = null;
                this.function.addParentFunc(pf);
              }
            } else if (level.equals(Tags.QUERIES)) {
              if (localName.equals(Tags.QUERIES_QUERY)) {
                this.queries.addQuery(this.entities, this.query);
                this.query = null;
              }
            } else if (level.equals(Tags.QUERIES_QUERY_REMOVE)) {
              if (localName.equals(Tags.QUERIES_QUERY_REMOVE_CONSTANTMAPPING) ||
                  localName.equals(Tags.QUERIES_QUERY_REMOVE_STATIC) ||
                  localName.equals(Tags.QUERIES_QUERY_REMOVE_SELECTABLE) ||
                  localName.equals(Tags.QUERIES_QUERY_REMOVE_CHOICEOBJECT)) {
                // Remove elements delete by key from the copied base query: constant mappings by
                // constant name, statics by entity attribute, selectables by alias, and choice
                // objects by container attribute. An unknown key is ignored.
                if (localName.equals(Tags.QUERIES_QUERY_REMOVE_CONSTANTMAPPING)) {
                  this.query.constantmapping.remove(this.removeName);
                } else if (localName.equals(Tags.QUERIES_QUERY_REMOVE_STATIC)) {
                  this.query.staticValues.remove(this.removeName);
                } else if (localName.equals(Tags.QUERIES_QUERY_REMOVE_SELECTABLE)) {
                  this.query.selectables.remove(this.removeName);
                } else if (localName.equals(Tags.QUERIES_QUERY_REMOVE_CHOICEOBJECT)) {
                  this.query.choiceobjects.remove(this.removeName);
                }
                this.removeName = null;
              }
            } else if (level.equals(Tags.QUERIES_QUERY)) {
              if (localName.equals(Tags.QUERIES_QUERY_CONSTANTMAPPING)) {
                if (this.qucmConstant == null || this.qucmConstant.length() <= 0) {
                  throw new ConfigurationException("No query constant specified for query constant mapping.");
                }
                if (this.qucmAttribute == null || this.qucmAttribute.length() <= 0) {
                  throw new ConfigurationException("No entity attribute specified for query constant mapping.");
                }
                // Each query constant may be mapped once per query, and mappings copied from an
                // extended base count too.
                if (this.query.constantmapping.get(this.qucmConstant) != null) {
                  throw new ConfigurationException("A mapping for query constant '" + this.qucmConstant + "' does already exist.");
                }
                this.query.constantmapping.put(this.qucmConstant, this.qucmAttribute);
                this.qucmAttribute = null;
                this.qucmConstant = null;
              } else if (localName.equals(Tags.QUERIES_QUERY_STATIC)) {
                if (this.staticValue == null || this.staticValue.length() <= 0) {
                  throw new ConfigurationException("No value specified for query static value.");
                }
                if (this.staticAttribute == null || this.staticAttribute.length() <= 0) {
                  throw new ConfigurationException("No entity attribute specified for query static value.");
                }
                // Several static elements for the same entity attribute collect into one list.
                // Example: two static elements for STATUS with texts A and B give STATUS mapped to
                // [A, B].
                List l = (List) this.query.staticValues.get(this.staticAttribute);
                if (l == null) {
                  l = new LinkedList();
                  this.query.staticValues.put(this.staticAttribute, l);
                }
                l.add(this.staticValue);
                this.staticValue = null;
                this.staticAttribute = null;
              } else if (localName.equals(Tags.QUERIES_QUERY_ACCUMULATE)) {
                // Missing text leaves the value null, which addAccumulate ignores.
                this.query.addAccumulate(this.queryAccumulate);
                this.queryAccumulate = null;
              } else if (localName.equals(Tags.QUERIES_QUERY_SELECTABLE)) {
                this.query.addSelectable(this.quselAttribute, this.quselDefault);
                this.quselDefault = false;
                this.quselAttribute = null;
              } else if (localName.equals(Tags.QUERIES_QUERY_ADDITIONAL_KEY_COLUMN)) {
                if (this.queryKeyColumn != null) {
                  this.query.addKeyColumn(this.queryKeyColumn);
                }
                this.queryKeyColumn = null;
              } else if (localName.equals(Tags.QUERIES_QUERY_CHOICEOBJECT)) {
                this.query.addChoiceObj(this.choice);
                this.choice = null;
              }
            } else if (level.equals(Tags.QUERIES_QUERY_CHOICEOBJECT_PARENTFUNCTION)) {
              if (localName.equals(Tags.QUERIES_QUERY_CHOICEOBJECT_PARENTFUNCTION)) {
                this.choiceparentfunctionstack.remove(this.choiceparentfunctionstack.size()-1);
              }
            } else if (level.equals(Tags.QUERIES_QUERY_CHOICEOBJECT)) {
              if (localName.equals(Tags.QUERIES_QUERY_CHOICEOBJECT_PARENTFUNCTION)) {
                ChoiceParentFunc pf = (ChoiceParentFunc) this.choiceparentfunctionstack.get(0);
                this.choiceparentfunctionstack = null;
                this.choice.addParentFunc(pf);
              }
            }
          } catch (ConfigurationException ce) {
            // Rewrapped with the line of the closing tag appended; only the message of the caught
            // exception is kept.
            throw new SAXException(new ConfigurationException(ce.getMessage() + " (line:" + this.locator.getLineNumber() + ")"));
          }
        }
      } else {
        // An end tag arrived while no element was open.
        throw new SAXException("No corresponding start tag for end tag <" + localName + ">.");
      }
    }

    /**
     * Stores element text into the scratch field that the parent and current tag select.
     * endElement uses the stored value once the element closes.
     */
    public void characters (char[] ch, int start, int length) throws org.xml.sax.SAXException {
      // SAX may deliver the text of one element in several calls. They are concatenated, so the
      // last call sees the whole text.
      this.charactersValue = this.charactersValue == null ? new String(ch, start, length) : this.charactersValue + new String(ch, start, length);
      int stacksize = this.stack.size();
      if (stacksize > 0) {
        String level = null;
        if (stacksize > 1) {
          // level is the parent of the current element, and tag is the element itself.
          level = (String) this.stack.get(stacksize-2);
        }
        String tag = (String) this.stack.get(stacksize-1);
        if (level != null) {
          try {
            if (level.equals(Tags.SETTINGS)) {
              if (tag.equals(Tags.SETTINGS__VARIABLES_CHAR)) {
                // Checks the length of this chunk alone and does not trim it. Example:
                // <variables-char>#</variables-char> passes, while a space on each side makes
                // three characters and fails.
                if (length != 1) {
                  throw new ConfigurationException("The tag <" + Tags.SETTINGS__VARIABLES_CHAR + "> must contain exactly one character.");
                }
                sqlBuilder.settings.variablesCharacter = ch[start];
              } else if (tag.equals(Tags.SETTINGS__OBJECT_PERIOD_CHAR)) {
                if (length != 1) {
                  throw new ConfigurationException("The tag <" + Tags.SETTINGS__OBJECT_PERIOD_CHAR + "> must contain exactly one character.");
                }
                sqlBuilder.settings.objectperiodCharacter = ch[start];
              } else if (tag.equals(Tags.SETTINGS__DEFAULT_PAGESIZE)) {
                // Parsed from all text so far. Text that is not a plain integer, such as one with
                // surrounding spaces, keeps the current value.
                sqlBuilder.settings.defaultPageSize = DefaultSQLBundle.this.parseInt(this.charactersValue, sqlBuilder.settings.defaultPageSize);
              } else if (tag.equals(Tags.SETTINGS__MAX_PAGESIZE)) {
                sqlBuilder.settings.maxPageSize = DefaultSQLBundle.this.parseInt(this.charactersValue, sqlBuilder.settings.maxPageSize);
              } else if (tag.equals(Tags.SETTINGS__FUNCTION_CONCATENATE)) {
                // The concatenation text is taken as is, whitespace included.
                sqlBuilder.settings.functionConcatenater = this.charactersValue;
              }
            } else if (level.equals(Tags.CLASSMAPPINGS)) {
              if (tag.equals(Tags.CLASSMAPPINGS__MAPPING)) {
                try {
                  // The element text names a BinaryContainerDataHandler implementation, which is
                  // created through its public no-argument constructor. A class of another type
                  // raises ClassCastException.
                  this.cmInterface = (BinaryContainerDataHandler) Class.forName(this.charactersValue, true, getClass().getClassLoader()).newInstance();
                } catch (ClassNotFoundException cnfex) {
                  throw new ConfigurationException("Class '" + this.charactersValue + "' cannot be found.");
                } catch (InstantiationException iex) {
                  throw new ConfigurationException("Class '" + this.charactersValue + "' cannot be instantiated.");
                } catch (IllegalAccessException iex) {
                  throw new ConfigurationException("Class '" + this.charactersValue + "' cannot be instantiated.");
                }
              }
            } else if (level.equals(Tags.ENTITIES__ENTITY)) {
              if (tag.equals(Tags.ENTITIES__ENTITY_ATTRIBUTE)) {
                // Rebuilt with the text as first argument, keeping the alias from the placeholder.
                this.ead = new EntityAttribute(this.charactersValue, this.ead.getAlias());
              }
            } else if (level.equals(Tags.CONTAINERS_CONTAINER)) {
              if (tag.equals(Tags.CONTAINERS_CONTAINER_ATTRIBUTE)) {
                // The text becomes the column name without trimming.
                this.attribute.name = this.charactersValue;
              }
            } else if (level.equals(Tags.CONTAINERS_CONTAINER_PERSISTENCE)) {
              if (tag.equals(Tags.CONTAINERS_CONTAINER_PERSISTENCE_ATTRIBUTE)) {
                this.paEntity = this.charactersValue;
              }
            } else if (level.equals(Tags.CONTAINERS_CONTAINER_PERSISTENCE_PK)) {
              if (tag.equals(Tags.CONTAINERS_CONTAINER_PERSISTENCE_PK_ALIAS)) {
                this.pk_alias = this.charactersValue;
              }
            } else if (level.equals(Tags.CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE)) {
              if (tag.equals(Tags.CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_ATTRIBUTE)) {
                this.paEntity = this.charactersValue;
              } else if (tag.equals(Tags.CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_CONDITION)) {
                this.pacValue = this.charactersValue;
              }
            } else if (level.equals(Tags.CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_JOIN)) {
              if (tag.equals(Tags.CONTAINERS_CONTAINER_PERSISTENCE_REFERENCE_JOIN_ATTRIBUTE)) {
                this.rjaAttribute = this.charactersValue;
              }
            } else if (level.equals(Tags.CONSTANTS)) {
              if (tag.equals(Tags.CONSTANTS__CONSTANT)) {
                this.conValue = this.charactersValue;
              }
            } else if (level.equals(Tags.STATEMENTS)) {
              if (tag.equals(Tags.STATEMENTS__STATEMENT)) {
                this.stmtValue = this.charactersValue;
              }
            } else if (level.equals(Tags.QUERIES_QUERY)) {
              if (tag.equals(Tags.QUERIES_QUERY_CONSTANTMAPPING)) {
                // Text of the query children: the constant name for a mapping, the value for a
                // static, and the aliases for accumulate, selectable and additional key columns.
                this.qucmConstant = this.charactersValue;
              } else if (tag.equals(Tags.QUERIES_QUERY_STATIC)) {
                this.staticValue = this.charactersValue;
              } else if (tag.equals(Tags.QUERIES_QUERY_ACCUMULATE)) {
                this.queryAccumulate = this.charactersValue;
              } else if (tag.equals(Tags.QUERIES_QUERY_SELECTABLE)) {
                this.quselAttribute = this.charactersValue;
              } else if (tag.equals(Tags.QUERIES_QUERY_ADDITIONAL_KEY_COLUMN)) {
                this.queryKeyColumn = this.charactersValue;
              }
            } else if (level.equals(Tags.QUERIES_QUERY_REMOVE)) {
              if (tag.equals(Tags.QUERIES_QUERY_REMOVE_CONSTANTMAPPING) ||
                  tag.equals(Tags.QUERIES_QUERY_REMOVE_STATIC) ||
                  tag.equals(Tags.QUERIES_QUERY_REMOVE_SELECTABLE) ||
                  tag.equals(Tags.QUERIES_QUERY_REMOVE_CHOICEOBJECT)) {
                // The key to remove, applied by endElement when the remove entry closes.
                this.removeName = this.charactersValue;
              }
            }
          } catch (ConfigurationException ce) {
            throw new SAXException(ce);
          }
        }
      }
    }
  }

  /**
   * Maps a JDBC type name, matched case-sensitively, to its java.sql.Types code. Null and any
   * other name give -200.
   */
  private int parseJDBCType (String type) {
    int jdbc = -200;
    if (type != null) {
      if (type.equals("BIT")) {
        jdbc = java.sql.Types.BIT;
      } else if (type.equals("TINYINT")) {
        jdbc = java.sql.Types.TINYINT;
      } else if (type.equals("SMALLINT")) {
        jdbc = java.sql.Types.SMALLINT;
      } else if (type.equals("INTEGER")) {
        jdbc = java.sql.Types.INTEGER;
      } else if (type.equals("BIGINT")) {
        jdbc = java.sql.Types.BIGINT;
      } else if (type.equals("FLOAT")) {
        jdbc = java.sql.Types.FLOAT;
      } else if (type.equals("REAL")) {
        jdbc = java.sql.Types.REAL;
      } else if (type.equals("DOUBLE")) {
        jdbc = java.sql.Types.DOUBLE;
      } else if (type.equals("NUMERIC")) {
        jdbc = java.sql.Types.NUMERIC;
      } else if (type.equals("DECIMAL")) {
        jdbc = java.sql.Types.DECIMAL;
      } else if (type.equals("CHAR")) {
        jdbc = java.sql.Types.CHAR;
      } else if (type.equals("VARCHAR")) {
        jdbc = java.sql.Types.VARCHAR;
      } else if (type.equals("LONGVARCHAR")) {
        jdbc = java.sql.Types.LONGVARCHAR;
      } else if (type.equals("DATE")) {
        jdbc = java.sql.Types.DATE;
      } else if (type.equals("TIME")) {
        jdbc = java.sql.Types.TIME;
      } else if (type.equals("TIMESTAMP")) {
        jdbc = java.sql.Types.TIMESTAMP;
      } else if (type.equals("BINARY")) {
        jdbc = java.sql.Types.BINARY;
      } else if (type.equals("VARBINARY")) {
        jdbc = java.sql.Types.VARBINARY;
      } else if (type.equals("LONGVARBINARY")) {
        jdbc = java.sql.Types.LONGVARBINARY;
      } else if (type.equals("NULL")) {
        jdbc = java.sql.Types.NULL;
      } else if (type.equals("OTHER")) {
        jdbc = java.sql.Types.OTHER;
      } else if (type.equals("JAVA_OBJECT")) {
        jdbc = java.sql.Types.JAVA_OBJECT;
      } else if (type.equals("DISTINCT")) {
        jdbc = java.sql.Types.DISTINCT;
      } else if (type.equals("STRUCT")) {
        jdbc = java.sql.Types.STRUCT;
      } else if (type.equals("ARRAY")) {
        jdbc = java.sql.Types.ARRAY;
      } else if (type.equals("BLOB")) {
        jdbc = java.sql.Types.BLOB;
      } else if (type.equals("CLOB")) {
        jdbc = java.sql.Types.CLOB;
      } else if (type.equals("REF")) {
        jdbc = java.sql.Types.REF;
      }
    }
    return jdbc;
  }

  /**
   * Lazily filled cache of this class's own Class object, used for its class loader.
   */
  static Class defaultBundleClass;
  /**
   * Loads the named class with this class's loader and converts it into the builder's class index.
   * Null, or a class that cannot be loaded, gives -1, which the callers treat as a missing type.
   */
  private int parseClass (String s) {
    int classIndex = -1;
    if (s != null) {
      try {
        Class c = defaultBundleClass;
        if (c == null)
          try {
            c = Class.forName("de.selnotec.sql.bundle.basic.DefaultSQLBundle");
          } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
          }
        defaultBundleClass = c;
        classIndex = DefaultSQLBuilder.generateIndexFromClass(Class.forName(s, true, c.getClassLoader()));
      } catch (ClassNotFoundException cnfex) { }
    }
    return classIndex;
  }

  /**
   * Only true in any letter case gives true; null and every other text, including yes or 1, give
   * false.
   */
  private boolean parseBoolean (String s) {
    boolean b = false;
    if (s != null) {
      b = s.equalsIgnoreCase("TRUE");
    }
    return b;
  }

  /**
   * Example: 12 gives 12, while null, 12.5 or 12 with a leading space keep def. Integer.parseInt
   * does not trim, and every exception is swallowed.
   */
  private int parseInt (String s, int def) {
    int i = def;
    if (s != null) {
      try {
        i = Integer.parseInt(s);
      } catch (Exception e) { }
    }
    return i;
  }

  /**
   * Accepts the case-insensitive names of the three decimal formats; an unknown name keeps def
   * without an error.
   */
  private int parseDecimalFormat (String s, int def) {
    int i = def;
    if (s != null) {
      if (s.equalsIgnoreCase("DECIMAL")) {
        i = ContainerConstants.DECIMAL;
      } else if (s.equalsIgnoreCase("CURRENCY")) {
        i = ContainerConstants.CURRENCY;
      } else if (s.equalsIgnoreCase("PERCENT")) {
        i = ContainerConstants.PERCENT;
      }
    }
    return i;
  }

  /**
   * Accepts the case-insensitive names of the eight date formats; an unknown name keeps def
   * without an error.
   */
  private int parseDateFormat (String s, int def) {
    int i = def;
    if (s != null) {
      if (s.equalsIgnoreCase("FULL")) {
        i = ContainerConstants.FULL;
      } else if (s.equalsIgnoreCase("LONG")) {
        i = ContainerConstants.LONG;
      } else if (s.equalsIgnoreCase("MEDIUM")) {
        i = ContainerConstants.MEDIUM;
      } else if (s.equalsIgnoreCase("SHORT")) {
        i = ContainerConstants.SHORT;
      } else if (s.equalsIgnoreCase("MONTH_YEAR")) {
        i = ContainerConstants.MONTH_YEAR;
      } else if (s.equalsIgnoreCase("WEEK")) {
        i = ContainerConstants.WEEK;
      } else if (s.equalsIgnoreCase("TIME_LONG")) {
        i = ContainerConstants.TIME_LONG;
      } else if (s.equalsIgnoreCase("TIME_SHORT")) {
        i = ContainerConstants.TIME_SHORT;
      }
    }
    return i;
  }

  /**
   * Null or empty keeps def, but an unknown name throws, unlike the format parsers. BETWEEN is
   * refused with its own message.
   */
  private int parseSearchType (String s, int def) throws ConfigurationException {
    int val = def;
    if (s != null && s.length() > 0) {
      if (s.equalsIgnoreCase("FULLTEXT")) {
        val = SQLChoiceObject.FULLTEXT;
      } else if (s.equalsIgnoreCase("FULLTEXT_CASESENSITIVE")) {
        val = SQLChoiceObject.FULLTEXT_CASESENSITIVE;
      } else if (s.equalsIgnoreCase("EXACT_EQUAL")) {
        val = SQLChoiceObject.EXACT_EQUAL;
      } else if (s.equalsIgnoreCase("EXACT_UNEQUAL")) {
        val = SQLChoiceObject.EXACT_UNEQUAL;
      } else if (s.equalsIgnoreCase("EXACT_GREATER")) {
        val = SQLChoiceObject.EXACT_GREATER;
      } else if (s.equalsIgnoreCase("EXACT_GREATER_AND_EQUAL")) {
        val = SQLChoiceObject.EXACT_GREATER_AND_EQUAL;
      } else if (s.equalsIgnoreCase("EXACT_LESS")) {
        val = SQLChoiceObject.EXACT_LESS;
      } else if (s.equalsIgnoreCase("EXACT_LESS_AND_EQUAL")) {
        val = SQLChoiceObject.EXACT_LESS_AND_EQUAL;
      } else if (s.equalsIgnoreCase("EXACT_EQUAL_OR_NULL")) {
        val = SQLChoiceObject.EXACT_EQUAL_OR_NULL;
      } else if (s.equalsIgnoreCase("EXACT_UNEQUAL_OR_NULL")) {
        val = SQLChoiceObject.EXACT_UNEQUAL_OR_NULL;
      } else if (s.equalsIgnoreCase("EXACT_GREATER_OR_NULL")) {
        val = SQLChoiceObject.EXACT_GREATER_OR_NULL;
      } else if (s.equalsIgnoreCase("EXACT_GREATER_AND_EQUAL_OR_NULL")) {
        val = SQLChoiceObject.EXACT_GREATER_AND_EQUAL_OR_NULL;
      } else if (s.equalsIgnoreCase("EXACT_LESS_OR_NULL")) {
        val = SQLChoiceObject.EXACT_LESS_OR_NULL;
      } else if (s.equalsIgnoreCase("EXACT_LESS_AND_EQUAL_OR_NULL")) {
        val = SQLChoiceObject.EXACT_LESS_AND_EQUAL_OR_NULL;
      } else if (s.equalsIgnoreCase("FULLTEXT_FROM_START")) {
        val = SQLChoiceObject.FULLTEXT_FROM_START;
      } else if (s.equalsIgnoreCase("FULLTEXT_CASESENSITIVE_FROM_START")) {
        val = SQLChoiceObject.FULLTEXT_CASESENSITIVE_FROM_START;
      } else if (s.equalsIgnoreCase("CUSTOM_FULLTEXT")) {
        val = SQLChoiceObject.CUSTOM_FULLTEXT;
      } else if (s.equalsIgnoreCase("CUSTOM_FULLTEXT_CASESENSITIVE")) {
        val = SQLChoiceObject.CUSTOM_FULLTEXT_CASESENSITIVE;
      } else if (s.equalsIgnoreCase("BETWEEN")) {
        throw new ConfigurationException("BETWEEN... is not senseful in this case.");
      } else {
        throw new ConfigurationException("Unsupported search type: " + s);
      }
    }
    return val;
  }

  /**
   * An unknown name falls back to def without an error, unlike parseSearchType.
   */
  private int parseConnectionType (String s, int def) {
    int val = def;
    if (s != null && s.length() > 0) {
      if (s.equalsIgnoreCase("AND")) {
        val = SQLSelectedObject.AND;
      } else if (s.equalsIgnoreCase("OR")) {
        val = SQLSelectedObject.OR;
      } else if (s.equalsIgnoreCase("AND_NOT")) {
        val = SQLSelectedObject.AND_NOT;
      } else if (s.equalsIgnoreCase("OR_NOT")) {
        val = SQLSelectedObject.OR_NOT;
      }
    }
    return val;
  }

  /**
   * Class objects looked up by name on first use and kept here. bundleManagerClass supplies the
   * class loader for the classpath attempt, containerFactoryClass names the type in a factory
   * error, and byteArrayClass backs byte[] class mappings.
   */
  static Class bundleManagerClass;
  static Class containerFactoryClass;
  static Class byteArrayClass;
}
