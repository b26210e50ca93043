package peltanex.jdbc;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import peltanex.tbx.TBConst;
import peltanex.tbx.types.TypeInfo;

/**
 * Answers JDBC metadata queries for one connection. Fixed capabilities come back as constants;
 * catalog lookups are built as SQL text over the system tables (systable, syscolumn, sysindex,
 * sysconstraint, sysrefconstraint and the privilege tables) and run through executeMetadataQuery.
 * No catalogs or schemas are reported: a catalog or schema argument that counts as given adds true
 * = false, so the result is empty. Name arguments are spliced into the SQL text only after
 * replaceSingleQuote.
 */
public class DatabaseMetaData implements java.sql.DatabaseMetaData {
	/**
	 * Gives one row per column pair in sysrefconstraint. The src side is the referencing (foreign
	 * key) table and column, and the tar side is the referenced one. Scalar subqueries turn
	 * segment number and column position into names. KEY_SEQ is the key position of the referenced
	 * column, taken from the join with syscolumn. The rule texts map onto the JDBC constants
	 * importedKeyCascade 0, importedKeySetNull 2, importedKeyNoAction 3 and importedKeySetDefault
	 * 4, and any other text gives null. DEFERRABILITY 7 is importedKeyNotDeferrable. The callers
	 * wrap this query in a derived table and filter and sort on its alias names, so those aliases
	 * must not change.
	 */
	private static final String foreignKeySQLQuery =
		" select null as PKTABLE_CAT, null as PKTABLE_SCHEM, "+ 
		" (select t.tname from systable t where t.segno = ref.tarsegno) as PKTABLE_NAME, "+
		" (select c.cname from syscolumn c where c.tsegno = ref.tarsegno "+
		" and c.cpos = ref.tarcpos) as PKCOLUMN_NAME, "+
		" null as FKTABLE_CAT, null as FKTABLE_SCHEM, "+
		" (select t.tname from systable t where t.segno = ref.srcsegno) as FKTABLE_NAME, "+
		" (select c.cname from syscolumn c where c.tsegno = ref.srcsegno "+
		" and c.cpos = ref.srccpos) as FKCOLUMN_NAME, "+
		" sc.ckey as KEY_SEQ, case ref.updact "+
		" when 'NO ACTION' then 3 when 'CASCADE' then 0 when 'SET NULL' then 2 when 'SET DEFAULT' then 4 else null "+
		" end as UPDATE_RULE , case ref.delact "+
		" when 'NO ACTION' then 3 when 'CASCADE' then 0 when 'SET NULL' then 2 when 'SET DEFAULT' then 4 else null "+
		" end as DELETE_RULE, null as FK_NAME, null as PK_NAME, "+ 
		" 7 as DEFERRABILITY from sysrefconstraint ref JOIN syscolumn sc on "+
		" ref.tarsegno = sc.tsegno and ref.tarcpos = sc.cpos";
  
  private Connection connection;
  private ConnectionControl connectionControl;
  private TBJDBCLog mLog;

  public DatabaseMetaData(Connection connection, ConnectionControl connectionControl, TBJDBCLog aLog)
                                                                        throws SQLException {
    // The log is stored first because every later step, the call entry below included, writes to
    // it. aLog must not be null.
    mLog = aLog;
    mLog.logJDBCMethodCall(this, null, new Object[]{connection});

    // connection creates the statements for the metadata queries and is handed back by
    // getConnection. connectionControl supplies product name and version.
    this.connection = connection;
    this.connectionControl = connectionControl;

    mLog.logJDBCReturnValue(this, null, null);
  }

  /**
   * Can all the procedures returned by getProcedures be called by
   * the current user?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean allProceduresAreCallable() throws SQLException {
    // As in every method here except getConnection, the call is logged before the answer. The
    // logged return value must match what is returned.
    mLog.logJDBCMethodCall(this,"allProceduresAreCallable",null);
    mLog.logJDBCReturnValue(this,"allProceduresAreCallable",new Boolean(false));
    return false;
  }

  /**
   * Can all the tables returned by getTable be SELECTed by
   * the current user?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean allTablesAreSelectable() throws SQLException {
    mLog.logJDBCMethodCall(this,"allTablesAreSelectable",null);
    mLog.logJDBCReturnValue(this,"allTablesAreSelectable",new Boolean(false));
    return false;
  }

  /**
   * What's the url for this database?
   *
   * @return the url or null if it can't be generated
   * @exception SQLException passed through from the underlying db
   */
  public String getURL() throws SQLException {
    mLog.logJDBCMethodCall(this,"getURL",null);
    // Reads through the connection's own connectionControl field, not through the one passed to
    // the constructor.
    String url = connection.connectionControl.getURL();
    mLog.logJDBCReturnValue(this,"getURL",url);
    return url;
  }

  /**
   * What's our user name as known to the database?
   *
   * @return our database user name
   * @exception SQLException passed through from the underlying db
   */
  public String getUserName() throws SQLException {
    mLog.logJDBCMethodCall(this,"getUserName",null);
    // Reads through the connection's own connectionControl field, as getURL does.
    String userName = connection.connectionControl.getUserName();
    mLog.logJDBCReturnValue(this,"getUserName",userName);
    return userName;
  }

  /**
   * Is the database in read-only mode?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean isReadOnly() throws SQLException {
    mLog.logJDBCMethodCall(this,"isReadOnly",null);
    mLog.logJDBCReturnValue(this,"isReadOnly",new Boolean(false));
    return false;
  }

  /**
   * Are NULL values sorted high?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean nullsAreSortedHigh() throws SQLException {
    mLog.logJDBCMethodCall(this,"nullsAreSortedHigh",null);
    mLog.logJDBCReturnValue(this,"nullsAreSortedHigh",new Boolean(false));
    return false;
  }

  /**
   * Are NULL values sorted low?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean nullsAreSortedLow() throws SQLException {
    mLog.logJDBCMethodCall(this,"nullsAreSortedLow",null);
    mLog.logJDBCReturnValue(this,"nullsAreSortedLow",new Boolean(true));
    // Of the four null-ordering answers only this one is true. They describe one ordering and must
    // be changed together.
    return true;
  }

  /**
   * Are NULL values sorted at the start regardless of sort order?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean nullsAreSortedAtStart() throws SQLException {
    mLog.logJDBCMethodCall(this,"nullsAreSortedAtStart",null);
    mLog.logJDBCReturnValue(this,"nullsAreSortedAtStart",new Boolean(false));
    return false;
  }

  /**
   * Are NULL values sorted at the end regardless of sort order?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean nullsAreSortedAtEnd() throws SQLException {
    mLog.logJDBCMethodCall(this,"nullsAreSortedAtEnd",null);
    mLog.logJDBCReturnValue(this,"nullsAreSortedAtEnd",new Boolean(false));
    return false;
  }

  /**
   * What's the name of this database product?
   *
   * @return database product name
   * @exception SQLException passed through from the underlying db
   */
  public String getDatabaseProductName() throws SQLException {
    mLog.logJDBCMethodCall(this,"getDatabaseProductName",null);
    // Unlike the fixed answers elsewhere, product name and version are fetched through
    // connectionControl on each call.
    String prodName = connectionControl.getConnection().getDatabaseVersionString();
 	mLog.logJDBCReturnValue(this,"getDatabaseProductName",prodName);
    return prodName;
  }

  /**
   * What's the version of this database product?
   *
   * @return database version
   * @exception SQLException passed through from the underlying db
   */
  public String getDatabaseProductVersion() throws SQLException {
    mLog.logJDBCMethodCall(this,"getDatabaseProductVersion",null);
    String prodVersion = connectionControl.getConnection().getDatabaseVersion();
    mLog.logJDBCReturnValue(this,"getDatabaseProductVersion",prodVersion);
    return prodVersion;
  }

  /**
   * What's the name of this JDBC driver?
   *
   * @return JDBC driver name
   * @exception SQLException passed through from the underlying db
   */
  public String getDriverName() throws SQLException {
    mLog.logJDBCMethodCall(this,"getDriverName",null);
    String drivName = "PeltaNex JDBC driver";
    mLog.logJDBCReturnValue(this,"getDriverName",drivName);
    return drivName;
  }

  /**
   * What's the version of this JDBC driver?
   *
   * @return JDBC driver version
   * @exception SQLException passed through from the underlying db
   */
  public String getDriverVersion() throws SQLException {
    mLog.logJDBCMethodCall(this,"getDriverVersion",null);
    String drivVer = Version.getVersionString();
    mLog.logJDBCReturnValue(this,"getDriverVersion",drivVer);
    return drivVer;
  }

  /**
   * What's this JDBC driver's major version number?
   *
   * @return JDBC driver major version
   */
  public int getDriverMajorVersion() {
    mLog.logJDBCMethodCall(this,"getDriverMajorVersion",null);
    int aRetValue = Version.getMajorVersion();
    mLog.logJDBCReturnValue(this,"getDriverMajorVersion", new Integer(aRetValue));
    return aRetValue;
  }

  /**
   * What's this JDBC driver's minor version number?
   *
   * @return JDBC driver minor version number
   */
  public int getDriverMinorVersion() {
    mLog.logJDBCMethodCall(this,"getDriverMinorVersion",null);
    int aRetValue = Version.getMinorVersion();
	mLog.logJDBCReturnValue(this,"getDriverMinorVersion", new Integer(aRetValue));
    return aRetValue;
  }

  /**
   * Does the database store tables in a local file?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean usesLocalFiles() throws SQLException {
    mLog.logJDBCMethodCall(this,"usesLocalFiles",null);
	mLog.logJDBCReturnValue(this,"usesLocalFiles", new Boolean(false));
    return false;
  }

  /**
   * Does the database use a file for each table?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean usesLocalFilePerTable() throws SQLException {
    mLog.logJDBCMethodCall(this,"usesLocalFilePerTable",null);
	mLog.logJDBCReturnValue(this,"usesLocalFilePerTable", new Boolean(false));
    return false;
  }

  /**
   * Does the database treat mixed case unquoted SQL identifiers as
   * case sensitive and as a result store them in mixed case?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsMixedCaseIdentifiers() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsMixedCaseIdentifiers",null);
	mLog.logJDBCReturnValue(this,"supportsMixedCaseIdentifiers",new Boolean(true));
    return true;
  }

  /**
   * Does the database treat mixed case unquoted SQL identifiers as
   * case insensitive and store them in upper case?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean storesUpperCaseIdentifiers() throws SQLException {
    mLog.logJDBCMethodCall(this,"storesUpperCaseIdentifiers",null);
	mLog.logJDBCReturnValue(this,"storesUpperCaseIdentifiers",new Boolean(false));
    return false;
  }

  /**
   * Does the database treat mixed case unquoted SQL identifiers as
   * case insensitive and store them in lower case?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean storesLowerCaseIdentifiers() throws SQLException {
    mLog.logJDBCMethodCall(this,"storesLowerCaseIdentifiers",null);
	mLog.logJDBCReturnValue(this,"storesLowerCaseIdentifiers",new Boolean(false));
    return false;
  }

  /**
   * Does the database treat mixed case unquoted SQL identifiers as
   * case insensitive and store them in mixed case?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean storesMixedCaseIdentifiers() throws SQLException {
    mLog.logJDBCMethodCall(this,"storesMixedCaseIdentifiers",null);
	mLog.logJDBCReturnValue(this,"storesMixedCaseIdentifiers",new Boolean(false));
    return false;
  }

  /**
   * Does the database treat mixed case quoted SQL identifiers as
   * case sensitive and as a result store them in mixed case?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsMixedCaseQuotedIdentifiers",null);
	mLog.logJDBCReturnValue(this,"supportsMixedCaseQuotedIdentifiers",new Boolean(true));
    return true;
  }

  /**
   * Does the database treat mixed case quoted SQL identifiers as
   * case insensitive and store them in upper case?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
    mLog.logJDBCMethodCall(this,"storesUpperCaseQuotedIdentifiers",null);
	mLog.logJDBCReturnValue(this,"storesUpperCaseQuotedIdentifiers",new Boolean(false));
    return false;
  }

  /**
   * Does the database treat mixed case quoted SQL identifiers as
   * case insensitive and store them in lower case?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
    mLog.logJDBCMethodCall(this,"storesLowerCaseQuotedIdentifiers",null);
	mLog.logJDBCReturnValue(this,"storesLowerCaseQuotedIdentifiers",new Boolean(false));
    return false;
  }

  /**
   * Does the database treat mixed case quoted SQL identifiers as
   * case insensitive and store them in mixed case?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
    mLog.logJDBCMethodCall(this,"storesMixedCaseQuotedIdentifiers",null);
	mLog.logJDBCReturnValue(this,"storesMixedCaseQuotedIdentifiers",new Boolean(false));
    return false;
  }

  /**
   * What's the string used to quote SQL identifiers?
   * This returns a " if identifier quoting is supported, else it returns
   * a space.
   *
   * @return the quoting string or a space if quoting is not supported
   * @exception SQLException passed through from the underlying db
   */
  public String getIdentifierQuoteString() throws SQLException {
    mLog.logJDBCMethodCall(this,"getIdentifierQuoteString",null);
	mLog.logJDBCReturnValue(this,"getIdentifierQuoteString",new String("\""));
    return "\"";
  }

  /**
   * Get a comma separated list of all a database's SQL keywords
   * that are NOT also SQL92 keywords.
   *
   * @return the list
   * @exception SQLException passed through from the underlying db
   */
  public String getSQLKeywords() throws SQLException {
    mLog.logJDBCMethodCall(this,"getSQLKeywords",null);
    // Comma separated without spaces; new words should follow the same form.
    String s = "access,alter,bigint,binary,binchar,bitand,bitnot,bitor,bits,blob,blobaccess,bool,cache,closure,"+
               "construct,contains,countbit,currentdate,datetime,dba,dd,delim,diff,exclusive,exists,fi,fill,"+
               "findbit,fulltext,hh,if,ikaccess,inclusive,index,integer,leaf,levels,lisp,load,local,lock,"+
               "lower,makebit,matches,mi,mo,money,ms,off,password,positional,relation,replace,"+
               "replicate,resource,resultcount,sensitive,sorted,spool,ss,string,subrange,subset,tab,tbmode,"+
               "timespan,tinyint,ungroup,unload,unlock,varbinary,weekday,without,yy";
	mLog.logJDBCReturnValue(this,"getSQLKeywords",s);
    return s;
  }

  /**
   * Get a comma separated list of math functions.  These are the
   * X/Open CLI math function names used in the JDBC function escape
   * clause.
   *
   * @return the list
   * @exception SQLException passed through from the underlying db
   */
  public String getNumericFunctions() throws SQLException {
    mLog.logJDBCMethodCall(this,"getNumericFunctions",null);
	// An empty list means no numeric escape functions are reported.
	String s = "";
	mLog.logJDBCReturnValue(this,"getNumericFunctions",s);
    return s;
  }

  /**
   * Get a comma separated list of string functions.  These are the
   * X/Open CLI string function names used in the JDBC function escape
   * clause.
   *
   * @return the list
   * @exception SQLException passed through from the underlying db
   */
  public String getStringFunctions() throws SQLException {
    mLog.logJDBCMethodCall(this,"getStringFunctions",null);
    // The pieces are joined with a comma after every name except the last.
    String s = "position,"+
					 	  "character_length,"+
                       	  "upper,"+
					 	  "lower,"+
					 	  "trim,"+
                       	  "substring,"+
                       	  "replace,"+
                       	  "replicate";
	mLog.logJDBCReturnValue(this,"getStringFunctions",s);
    return s;
  }

  /**
   * Get a comma separated list of system functions.  These are the
   * X/Open CLI string function names used in the JDBC function escape
   * clause.
   *
   * @return the list
   * @exception SQLException passed through from the underlying db
   */
  public String getSystemFunctions() throws SQLException {
    mLog.logJDBCMethodCall(this,"getSystemFunctions",null);
    String s = "user";
	mLog.logJDBCReturnValue(this,"getSystemFunctions",s);
    return s;
  }

  /**
   * Get a comma separated list of time and date functions.
   *
   * @return the list
   * @exception SQLException passed through from the underlying db
   */
  public String getTimeDateFunctions() throws SQLException {
    mLog.logJDBCMethodCall(this,"getTimeDateFunctions",null);
    String s = "currentdate, weekday";
	mLog.logJDBCReturnValue(this,"getTimeDateFunctions",s);
    return s;
  }

  /**
   * This is the string that can be used to escape '_' or '%' in
   * the string pattern style catalog search parameters.
   *
   * <P>The '_' character represents any single character.
   * <P>The '%' character represents any sequence of zero or
   * more characters.
   *
   * @return the string used to escape wildcard characters
   * @exception SQLException passed through from the underlying db
   */
  public String getSearchStringEscape() throws SQLException {
    mLog.logJDBCMethodCall(this,"getSearchStringEscape",null);
	// The Java literal is a single backslash character.
	String s = "\\";
	mLog.logJDBCReturnValue(this,"getSearchStringEscape",s);
    return s;
  }

  /**
   * Get all the "extra" characters that can be used in unquoted
   * identifier names (those beyond a-z, A-Z, 0-9 and _).
   *
   * @return the string containing the extra characters
   * @exception SQLException passed through from the underlying db
   */
  public String getExtraNameCharacters() throws SQLException {
    mLog.logJDBCMethodCall(this,"getExtraNameCharacters",null);
	String s = "";
	mLog.logJDBCReturnValue(this,"getExtraNameCharacters",s);
    return s;
  }

  /**
   * Is ALTER TABLE with add column supported?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsAlterTableWithAddColumn() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsAlterTableWithAddColumn",null);
	mLog.logJDBCReturnValue(this,"supportsAlterTableWithAddColumn", new Boolean(false));
    return false;
  }

  /**
   * Is ALTER TABLE with drop column supported?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsAlterTableWithDropColumn() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsAlterTableWithDropColumn",null);
	mLog.logJDBCReturnValue(this,"supportsAlterTableWithDropColumn", new Boolean(false));
    return false;
  }

  /**
   * Is column aliasing supported?
   *
   * <p>If so, the SQL AS clause can be used to provide names for
   * computed columns or to provide alias names for columns as
   * required.
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsColumnAliasing() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsColumnAliasing",null);
	mLog.logJDBCReturnValue(this,"supportsColumnAliasing",new Boolean(true));
    return true;
  }

  /**
   * Are concatenations between NULL and non-NULL values NULL?  A
   * JDBC compliant driver always returns true.
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean nullPlusNonNullIsNull() throws SQLException {
    mLog.logJDBCMethodCall(this,"nullPlusNonNullIsNull",null);
	mLog.logJDBCReturnValue(this,"nullPlusNonNullIsNull",new Boolean(true));
    return true;
  }

  /**
   * Is the CONVERT function between SQL types supported?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsConvert() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsConvert",null);
	mLog.logJDBCReturnValue(this,"supportsConvert",new Boolean(true));
    return true;
  }

  /**
   * Is CONVERT between the given SQL types supported?
   *
   * @param fromType the type to convert from
   * @param toType the type to convert to
   * @return true if so
   * @see java.sql.Types
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsConvert(int fromType, int toType)
          throws SQLException {

    mLog.logJDBCMethodCall(this,"supportsConvert",new Object[]{new Integer(fromType),new Integer(toType)});

    // Conversion is reported only between two types of the same group: INTEGER to DOUBLE gives
    // true, CHAR to DATE gives false. A type that is in no group, such as BIGINT, DECIMAL or BIT,
    // gives false even when converted to itself.
    int [][] typePartitions =
      {
        // Numeric columns
        {java.sql.Types.TINYINT, java.sql.Types.SMALLINT, java.sql.Types.INTEGER, java.sql.Types.FLOAT, 
		 java.sql.Types.REAL, java.sql.Types.NUMERIC, java.sql.Types.DOUBLE},
        // Character and binary columns
        {java.sql.Types.CHAR, java.sql.Types.VARCHAR, java.sql.Types.VARBINARY, java.sql.Types.BINARY},
        // Date/Time columns
        {java.sql.Types.DATE, java.sql.Types.TIME, java.sql.Types.TIMESTAMP}
      };

    // Both flags are reset for each group, so the two types must be found in the same group, not
    // just in any two groups.
    for (int partition = 0; partition < typePartitions.length; partition++) {
      boolean fromTypePartition = false;
      boolean toTypePartition = false;

      for (int element = 0; element < typePartitions[partition].length; 
           element++) {
        fromTypePartition = fromTypePartition ||
          typePartitions[partition][element] == fromType;
        toTypePartition = toTypePartition ||
          typePartitions[partition][element] == toType;
      }

      if (fromTypePartition && toTypePartition) {
        mLog.logJDBCReturnValue(this,"supportsConvert",new Boolean(true));
        return true;
      }
    }

	mLog.logJDBCReturnValue(this,"supportsConvert",new Boolean(false));
    return false;
  }

  /**
   * Are table correlation names supported?
   *
   * <p>A JDBC compliant drivers always returns true.
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsTableCorrelationNames() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsTableCorrelationNames",null);
	mLog.logJDBCReturnValue(this,"supportsTableCorrelationNames",new Boolean(true));
    return true;
  }

  /**
   * If table correlation names are supported, are they restricted
   * to be different from the names of the tables?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsDifferentTableCorrelationNames() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsDifferentTableCorrelationNames",null);
	mLog.logJDBCReturnValue(this,"supportsDifferentTableCorrelationNames",new Boolean(false));
    return false;
  }

  /**
   * Are expressions in "ORDER BY" lists supported?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsExpressionsInOrderBy() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsExpressionsInOrderBy", null);
	mLog.logJDBCReturnValue(this,"supportsExpressionsInOrderBy", new Boolean(false));
    return false;
  }

  /**
   * Can an "ORDER BY" clause use columns not in the SELECT?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsOrderByUnrelated() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsOrderByUnrelated",null);
	mLog.logJDBCReturnValue(this,"supportsOrderByUnrelated",new Boolean(false));
    return false;
  }

  /**
   * Is some form of "GROUP BY" clause supported?
   *
   * @return true since it is supported
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsGroupBy() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsGroupBy",null);
	mLog.logJDBCReturnValue(this,"supportsGroupBy",new Boolean(true));
    return true;
  }

  /**
   * Can a "GROUP BY" clause use columns not in the SELECT?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsGroupByUnrelated() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsGroupByUnrelated",null);
	mLog.logJDBCReturnValue(this,"supportsGroupByUnrelated",new Boolean(false));
    return false;
  }

  /**
   * Can a "GROUP BY" clause add columns not in the SELECT
   * provided it specifies all the columns in the SELECT?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsGroupByBeyondSelect() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsGroupByBeyondSelect",null);
	mLog.logJDBCReturnValue(this,"supportsGroupByBeyondSelect",new Boolean(false));
    return false;
  }

  /**
   * Is the escape character in "LIKE" clauses supported?  A
   * JDBC compliant driver always returns true.
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsLikeEscapeClause() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsLikeEscapeClause",null);
	mLog.logJDBCReturnValue(this,"supportsLikeEscapeClause",new Boolean(true));
    return true;
  }

  /**
   * Are multiple ResultSets from a single execute supported?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsMultipleResultSets() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsMultipleResultSets",null);
	mLog.logJDBCReturnValue(this,"supportsMultipleResultSets",new Boolean(false));
    return false;
  }

  /**
   * Can we have multiple transactions open at once (on different
   * connections)?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsMultipleTransactions() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsMultipleTransactions",null);
	mLog.logJDBCReturnValue(this,"supportsMultipleTransactions",new Boolean(true));
    return true;
  }

  /**
   * Can columns be defined as non-nullable?  A JDBC compliant driver
   * always returns true.
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsNonNullableColumns() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsNonNullableColumns",null);
	mLog.logJDBCReturnValue(this,"supportsNonNullableColumns",new Boolean(true));
    return true;
  }

  /**
   * Is the ODBC Minimum SQL grammar supported?  All JDBC
   * compliant drivers must return true.
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsMinimumSQLGrammar() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsMinimumSQLGrammar",null);
	mLog.logJDBCReturnValue(this,"supportsMinimumSQLGrammar",new Boolean(true));
    return true;
  }

  /**
   * Is the ODBC Core SQL grammar supported?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsCoreSQLGrammar() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsCoreSQLGrammar",null);
	mLog.logJDBCReturnValue(this,"supportsCoreSQLGrammar",new Boolean(true));
    return true;
  }

  /**
   * Is the ODBC Extended SQL grammar supported?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsExtendedSQLGrammar() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsExtendedSQLGrammar",null);
	mLog.logJDBCReturnValue(this,"supportsExtendedSQLGrammar",new Boolean(false));
    return false;
  }

  /**
   * Is the ANSI92 entry level SQL grammar supported?  All JDBC
   * compliant drivers must return true.
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsANSI92EntryLevelSQL() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsAnsi92EntryLevelSQL",null);
	mLog.logJDBCReturnValue(this,"supportsAnsi92EntryLevelSQL",new Boolean(true));
    return true;
  }

  /**
   * Is the ANSI92 intermediate SQL grammar supported?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsANSI92IntermediateSQL() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsAnsi92IntermediateSQL",null);
	mLog.logJDBCReturnValue(this,"supportsAnsi92IntermediateSQL",new Boolean(true));
    return true;
  }

  /**
   * Is the ANSI92 full SQL grammar supported?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsANSI92FullSQL() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsAnsi92FullSQL",null);
	mLog.logJDBCReturnValue(this,"supportsAnsi92FullSQL",new Boolean(false));
    return false;
  }

  /**
   * Is the SQL Integrity Enhancement Facility supported?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsIntegrityEnhancementFacility() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsIntegrityEnhancementFacility",null);
	mLog.logJDBCReturnValue(this,"supportsIntegrityEnhancementFacility",new Boolean(false));
    return false;
  }

  /**
   * Is some form of outer join supported?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsOuterJoins() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsOuterJoins",null);
	mLog.logJDBCReturnValue(this,"supportsOuterJoins",new Boolean(true));
    return true;
  }

  /**
   * Are full nexted outer joins supported?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsFullOuterJoins() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsFullOuterJoins",null);
	mLog.logJDBCReturnValue(this,"supportsFullOuterJoins",new Boolean(true));
    return true;
  }

  /**
   * Is there limited support for outer joins?  (This will be true
   * if supportFullOuterJoins is true.)
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsLimitedOuterJoins() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsLimitedOuterJoins",null);
	mLog.logJDBCReturnValue(this,"supportsLimitedOuterJoins",new Boolean(true));
    // True because supportsFullOuterJoins is true; the two must stay consistent.
    return true;
  }

  /**
   * What's the name of the vendor's term for "schema"?
   * The term "schema" is used in the X/Open SQL Driver call level
   * specification.
   *
   * @return the vendor term
   * @exception SQLException passed through from the underlying db
   */
  public String getSchemaTerm() throws SQLException {
    mLog.logJDBCMethodCall(this,"getSchemaTerm",null);
	String s = "schema";
	mLog.logJDBCReturnValue(this,"getSchemaTerm",s);
    return s;
  }

  /**
   * What's the name of the vendor's term for "procedure"?
   * The term "procedure" is used in the X/Open SQL Driver call level
   * specification.
   *
   * @return the vendor term
   * @exception SQLException passed through from the underlying db
   */
  public String getProcedureTerm() throws SQLException {
	mLog.logJDBCMethodCall(this,"getProcedureTerm",null);
    String s = "procedure";
	mLog.logJDBCReturnValue(this,"getProcedureTerm",s);
    return s;
  }

  /**
   * What's the name of the vendor's term for "catalog"?
   * The term "catalog" is used in the X/Open SQL Driver call level
   * specification.
   *
   * @return the vendor term
   * @exception SQLException passed through from the underlying db
   */
  public String getCatalogTerm() throws SQLException {
    mLog.logJDBCMethodCall(this,"getCatalogTerm",null);
    String s = "catalog";
    mLog.logJDBCReturnValue(this,"getCatalogTerm",s);
    return s;
  }

  /**
   * Does a catalog appear at the start of a qualified table name?
   * (Otherwise it appears at the end)
   *
   * @return true if it appears at the start
   * @exception SQLException passed through from the underlying db
   */
  public boolean isCatalogAtStart() throws SQLException {
    mLog.logJDBCMethodCall(this,"isCatalogAtStart",null);
	mLog.logJDBCReturnValue(this,"isCatalogAtStart",new Boolean(true));
    return true;
  }

  /**
   * What's the separator between catalog and table name?
   *
   * @return the separator string
   * @exception SQLException passed through from the underlying db
   */
  public String getCatalogSeparator() throws SQLException {
	mLog.logJDBCMethodCall(this,"getCatalogSeparator",null);
    // An empty separator, like the true from isCatalogAtStart, reflects that no catalogs are
    // reported.
    String s = "";
	mLog.logJDBCReturnValue(this,"getCatalogSeparator",s);
    return s;
  }

  /**
   * Can a schema name be used in a data manipulation statement?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsSchemasInDataManipulation() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsSchemasInDataManipulation",null);
	mLog.logJDBCReturnValue(this,"supportsSchemasInDataManipulation",new Boolean(false));
    return false;
  }

  /**
   * Can a schema name be used in a procedure call statement?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsSchemasInProcedureCalls() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsSchemasInProcedureCalls",null);
	mLog.logJDBCReturnValue(this,"supportsSchemasInProcedureCalls",new Boolean(false));
    return false;
  }

  /**
   * Can a schema name be used in a table definition statement?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsSchemasInTableDefinitions() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsSchemasInTableDefinitions",null);
	mLog.logJDBCReturnValue(this,"supportsSchemasInTableDefinitions",new Boolean(false));
    return false;
  }

  /**
   * Can a schema name be used in an index definition statement?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsSchemasInIndexDefinitions() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsSchemasInIndexDefinitions",null);
	mLog.logJDBCReturnValue(this,"supportsSchemasInIndexDefinitions",new Boolean(false));
    return false;
  }

  /**
   * Can a schema name be used in a privilege definition statement?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsSchemasInPrivilegeDefinitions",null);
	mLog.logJDBCReturnValue(this,"supportsSchemasInPrivilegeDefinitions",new Boolean(false));
    return false;
  }

  /**
   * Can a catalog name be used in a data manipulation statement?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsCatalogsInDataManipulation() throws SQLException {
	mLog.logJDBCMethodCall(this,"supportsCatalogsInDataManipulation",null);
    mLog.logJDBCReturnValue(this,"supportsCatalogsInDataManipulation",new Boolean(false));
    return false;
  }

  /**
   * Can a catalog name be used in a procedure call statement?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsCatalogsInProcedureCalls() throws SQLException {
	mLog.logJDBCMethodCall(this,"supportsCatalogsInProcedureCalls",null);
	mLog.logJDBCReturnValue(this,"supportsCatalogsInProcedureCalls",new Boolean(false));
    return false;
  }

  /**
   * Can a catalog name be used in a table definition statement?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsCatalogsInTableDefinitions() throws SQLException {
	mLog.logJDBCMethodCall(this,"supportsCatalogsInTableDefinitions",null);
	mLog.logJDBCReturnValue(this,"supportsCatalogsInTableDefinitions",new Boolean(false));
    return false;
  }

  /**
   * Can a catalog name be used in an index definition statement?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
	mLog.logJDBCMethodCall(this,"supportsCatalogsInIndexDefinitions",null);
	mLog.logJDBCReturnValue(this,"supportsCatalogsInIndexDefinitions",new Boolean(false));
    return false;
  }

  /**
   * Can a catalog name be used in a privilege definition statement?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
	mLog.logJDBCMethodCall(this,"supportsCatalogsInPrivilegeDefinitions",null);
	mLog.logJDBCReturnValue(this,"supportsCatalogsInPrivilegeDefinitions",new Boolean(false));
    return false;
  }

  /**
   * Is positioned DELETE supported?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsPositionedDelete() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsPositionedDelete",null);
	mLog.logJDBCReturnValue(this,"supportsPositionedDelete",new Boolean(true));
    return true;
  }

  /**
   * Is positioned UPDATE supported?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsPositionedUpdate() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsPositionedUpdate",null);
	mLog.logJDBCReturnValue(this,"supportsPositionedUpdate",new Boolean(true));
    return true;
  }

  /**
   * Is SELECT for UPDATE supported?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsSelectForUpdate() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsSelectForUpdate",null);
	mLog.logJDBCReturnValue(this,"supportsSelectForUpdate",new Boolean(true));
    return true;
  }

  /**
   * Are stored procedure calls using the stored procedure escape
   * syntax supported?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsStoredProcedures() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsStoredProcedures",null);
	mLog.logJDBCReturnValue(this,"supportsStoredProcedures",new Boolean(false));
    return false;
  }

  /**
   * Are subqueries in comparison expressions supported?  A JDBC
   * compliant driver always returns true.
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsSubqueriesInComparisons() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsSubqueriesInComparisons",null);
	mLog.logJDBCReturnValue(this,"supportsSubqueriesInComparisons",new Boolean(true));
    return true;
  }

  /**
   * Are subqueries in 'exists' expressions supported?  A JDBC
   * compliant driver always returns true.
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsSubqueriesInExists() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsSubqueriesInExists",null);
	mLog.logJDBCReturnValue(this,"supportsSubqueriesInExists",new Boolean(true));
    return true;
  }

  /**
   * Are subqueries in 'in' statements supported?  A JDBC
   * compliant driver always returns true.
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsSubqueriesInIns() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsSubqueriesInIns",null);
	mLog.logJDBCReturnValue(this,"supportsSubqueriesInIns",new Boolean(true));
    return true;
  }

  /**
   * Are subqueries in quantified expressions supported?  A JDBC
   * compliant driver always returns true.
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsSubqueriesInQuantifieds() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsSubqueriesInQuantifieds",null);
	mLog.logJDBCReturnValue(this,"supportsSubqueriesInQuantifieds",new Boolean(true));
    return true;
  }

  /**
   * Are correlated subqueries supported?  A JDBC compliant driver
   * always returns true.
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsCorrelatedSubqueries() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsCorrelatedSubqueries",null);
	mLog.logJDBCReturnValue(this,"supportsCorrelatedSubqueries",new Boolean(true));
    return true;
  }

  /**
   * Is SQL UNION supported?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsUnion() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsUnion",null);
	mLog.logJDBCReturnValue(this,"supportsUnion",new Boolean(true));
    return true;
  }

  /**
   * Is SQL UNION ALL supported?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsUnionAll() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsUnionAll",null);
	mLog.logJDBCReturnValue(this,"supportsUnionAll",new Boolean(true));
    return true;
  }

  /**
   * Can cursors remain open across commits?
   *
   * @return true if cursors always remain open; false if they might not remain
   *         open
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsOpenCursorsAcrossCommit",null);
	mLog.logJDBCReturnValue(this,"supportsOpenCursorsAcrossCommit",new Boolean(false));
    return false;
  }

  /**
   * Can cursors remain open across rollbacks?
   *
   * @return true if cursors always remain open; false if they might not remain
   *         open
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsOpenCursorsAcrossRollback",null);
	mLog.logJDBCReturnValue(this,"supportsOpenCursorsAcrossRollback",new Boolean(false));
    return false;
  }

  /**
   * Can statements remain open across commits?
   *
   * @return true if statements always remain open; false if they might not remain
   *         open
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsOpenStatementsAcrossCommit",null);
	mLog.logJDBCReturnValue(this,"supportsOpenStatementsAcrossCommit",new Boolean(true));
    return true;
  }

  /**
   * Can statements remain open across rollbacks?
   *
   * @return true if statements always remain open; false if they might not remain
   *         open
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsOpenStatementsAcrossRollback",null);
	mLog.logJDBCReturnValue(this,"supportsOpenStatementsAcrossRollback",new Boolean(true));
    return true;
  }

  /**
   * How many hex characters can you have in an inline binary literal?
   *
   * @return max literal length
   * @exception SQLException passed through from the underlying db
   */
  public int getMaxBinaryLiteralLength() throws SQLException {
    mLog.logJDBCMethodCall(this,"getMaxBinaryLiteralLength",null);
	mLog.logJDBCReturnValue(this,"getMaxBinaryLiteralLength",new Integer(4000));
    return 4000;
  }

   /**
   * What's the max length for an inline character literal?
   *
   * @return max literal length
   * @exception SQLException passed through from the underlying db
   */
  public int getMaxCharLiteralLength() throws SQLException {
    mLog.logJDBCMethodCall(this,"getMaxCharLiteralLength",null);
	mLog.logJDBCReturnValue(this,"getMaxCharLiteralLength",new Integer(4000));
    return 4000;
  }

  /**
   * What's the limit on column name length?
   *
   * @return max column name length
   * @exception SQLException passed through from the underlying db
   */
  public int getMaxColumnNameLength() throws SQLException {
    mLog.logJDBCMethodCall(this,"getMaxColumnNameLength",null);
	mLog.logJDBCReturnValue(this,"getMaxColumnNameLength",new Integer(31));
    return 31;
  }

  /**
   * What's the maximum number of columns in a "GROUP BY" clause?
   *
   * @return max number of columns
   * @exception SQLException passed through from the underlying db
   */
  public int getMaxColumnsInGroupBy() throws SQLException {
	mLog.logJDBCMethodCall(this,"getMaxColumnsInGroupBy",null);
	mLog.logJDBCReturnValue(this,"getMaxColumnsInGroupBy",new Integer(256));
    return 256;
  }

  /**
   * What's the maximum number of columns allowed in an index?
   *
   * @return max columns
   * @exception SQLException passed through from the underlying db
   */
  public int getMaxColumnsInIndex() throws SQLException {
    mLog.logJDBCMethodCall(this,"getMaxColumnsInIndex",null);
	mLog.logJDBCReturnValue(this,"getMaxColumnsInIndex",new Integer(256));
    return 256;
  }

  /**
   * What's the maximum number of columns in an "ORDER BY" clause?
   *
   * @return max columns
   * @exception SQLException passed through from the underlying db
   */
  public int getMaxColumnsInOrderBy() throws SQLException {
	mLog.logJDBCMethodCall(this,"getMaxColumnsInOrderBy",null);
	mLog.logJDBCReturnValue(this,"getMaxColumnsInOrderBy",new Integer(256));
    return 256;
  }

  /**
   * What's the maximum number of columns in a "SELECT" list?
   *
   * @return max columns
   * @exception SQLException passed through from the underlying db
   */
  public int getMaxColumnsInSelect() throws SQLException {
	mLog.logJDBCMethodCall(this,"getMaxColumnsInSelect",null);
	mLog.logJDBCReturnValue(this,"getMaxColumnsInSelect",new Integer(256));
    return 256;
  }

  /**
   * What's the maximum number of columns in a table?
   *
   * @return max columns
   * @exception SQLException passed through from the underlying db
   */
  public int getMaxColumnsInTable() throws SQLException {
	mLog.logJDBCMethodCall(this,"getMaxColumnsInTable",null);
	mLog.logJDBCReturnValue(this,"getMaxColumnsInTable",new Integer(256));
    return 256;
  }

  /**
   * How many active connections can we have at a time to this database?
   *
   * @return max connections
   * @exception SQLException passed through from the underlying db
   */
  public int getMaxConnections() throws SQLException {
	mLog.logJDBCMethodCall(this,"getMaxConnections",null);
	int retVal = 20;
	mLog.logJDBCReturnValue(this,"getMaxConnections",new Integer(retVal));
    return retVal;
  }

  /**
   * What's the maximum cursor name length?
   *
   * @return max cursor name length in bytes
   * @exception SQLException passed through from the underlying db
   */
  public int getMaxCursorNameLength() throws SQLException {
	mLog.logJDBCMethodCall(this,"getMaxCursorNameLength",null);
	mLog.logJDBCReturnValue(this,"getMaxCursorNameLength",new Integer(31));
    return 31;
  }

  /**
   * Retrieves the maximum number of bytes for an index, including all
   * of the parts of the index.
   *
   * @return max index length in bytes, which includes the composite of all
   * the constituent parts of the index; a result of zero means that there
   * is no limit or the limit is not known
   * @exception SQLException passed through from the underlying db
   */
  public int getMaxIndexLength() throws SQLException {
	mLog.logJDBCMethodCall(this,"getMaxIndexLength",null);
	mLog.logJDBCReturnValue(this,"getMaxIndexLength",new Integer(2028));
    return 2028; 
  }

  /**
   * What's the maximum length of a schema name?
   *
   * @return max name length in bytes
   * @exception SQLException passed through from the underlying db
   */
  public int getMaxSchemaNameLength() throws SQLException {
	mLog.logJDBCMethodCall(this,"getMaxSchemaNameLength",null);
	mLog.logJDBCReturnValue(this,"getMaxSchemaNameLength",new Integer(18));
    return 18;
  }

  /**
   * What's the maximum length of a procedure name?
   *
   * @return max name length in bytes
   * @exception SQLException passed through from the underlying db
   */
  public int getMaxProcedureNameLength() throws SQLException {
	mLog.logJDBCMethodCall(this,"getMaxProcedureNameLength",null);
	mLog.logJDBCReturnValue(this,"getMaxProcedureNameLength",new Integer(0));
    // 0 means no limit or an unknown limit, in the JDBC convention.
    return 0;
  }

  /**
   * What's the maximum length of a catalog name?
   *
   * @return max name length in bytes
   * @exception SQLException passed through from the underlying db
   */
  public int getMaxCatalogNameLength() throws SQLException {
	mLog.logJDBCMethodCall(this,"getMaxCatalogNameLength",null);
	mLog.logJDBCReturnValue(this,"getMaxCatalogNameLength",new Integer(0));
    // 0 means no limit or an unknown limit, in the JDBC convention.
    return 0;
  }

  /**
   * What's the maximum length of a single row?
   *
   * @return max row size in bytes
   * @exception SQLException passed through from the underlying db
   */
  public int getMaxRowSize() throws SQLException {
    mLog.logJDBCMethodCall(this,"getMaxRowSize",null);
    mLog.logJDBCReturnValue(this,"getMaxRowSize",new Integer(4000));
    return 4000;
  }

  /**
   * Did getMaxRowSize() include LONGVARCHAR and LONGVARBINARY
   * blobs?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
    mLog.logJDBCMethodCall(this,"doesMaxRowSizeIncludeBlobs",null);
	mLog.logJDBCReturnValue(this,"doesMaxRowSizeIncludeBlobs",new Boolean(false));
    return false;
  }

  /**
   * What's the maximum length of a SQL statement?
   *
   * @return max length in bytes
   * @exception SQLException passed through from the underlying db
   */
  public int getMaxStatementLength() throws SQLException {
    mLog.logJDBCMethodCall(this,"getMaxStatementLength",null);
	mLog.logJDBCReturnValue(this,"getMaxStatementLength",new Integer(2000000));
    return 2000000;
  }

  /**
   * How many active statements can we have open at one time to this
   * database?
   *
   * @return the maximum
   * @exception SQLException passed through from the underlying db
   */
  public int getMaxStatements() throws SQLException {
	mLog.logJDBCMethodCall(this,"getMaxStatements",null);
	mLog.logJDBCReturnValue(this,"getMaxStatements",new Integer(10));
    return 10;
  }

  /**
   * What's the maximum length of a table name?
   *
   * @return max name length in bytes
   * @exception SQLException passed through from the underlying db
   */
  public int getMaxTableNameLength() throws SQLException {
	mLog.logJDBCMethodCall(this,"getMaxTableNameLength",null);
	mLog.logJDBCReturnValue(this,"getMaxTableNameLength",new Integer(31));
    return 31;
  }

  /**
   * What's the maximum number of tables in a SELECT?
   *
   * @return the maximum
   * @exception SQLException passed through from the underlying db
   */
  public int getMaxTablesInSelect() throws SQLException {
	mLog.logJDBCMethodCall(this,"getMaxTablesInSelect",null);
	mLog.logJDBCReturnValue(this,"getMaxTablesInSelect",new Integer(30));
    return 30;
  }

  /**
   * What's the maximum length of a user name?
   *
   * @return max name length in bytes
   * @exception SQLException passed through from the underlying db
   */
  public int getMaxUserNameLength() throws SQLException {
    mLog.logJDBCMethodCall(this,"getMaxUserNameLength",null);
	mLog.logJDBCReturnValue(this,"getMaxUserNameLength",new Integer(40));
	return 40;
  }

  /**
   * What's the database's default transaction isolation level?  The
   * values are defined in java.sql.Connection.
   *
   * @return the default isolation level
   * @exception SQLException passed through from the underlying db
   * @see Connection
   */
  public int getDefaultTransactionIsolation() throws SQLException {
	mLog.logJDBCMethodCall(this,"getDefaultTransactionIsolation",null);
	mLog.logJDBCReturnValue(this,"getDefaultTransactionIsolation",new Integer(Connection.TRANSACTION_SERIALIZABLE));
    return Connection.TRANSACTION_SERIALIZABLE;
  }

  /**
   * Are transactions supported? If not, commit is a noop
   * and the isolation level is TRANSACTION_NONE.
   *
   * @return true if transactions are supported
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsTransactions() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsTransactions",null);
	mLog.logJDBCReturnValue(this,"supportsTransactions",new Boolean(true));
    return true;
  }

  /**
   * Does the database support the given transaction isolation level?
   *
   * @param level the values are defined in java.sql.Connection
   * @return true if so
   * @exception SQLException passed through from the underlying db
   * @see Connection
   */
  public boolean supportsTransactionIsolationLevel(int level)
          throws SQLException {

    mLog.logJDBCMethodCall(this,"supportsTransactionIsolationLevel",new Object[]{new Integer(level)});

    // READ_UNCOMMITTED and TRANSACTION_NONE fall to the default and report false, as does any
    // unknown value.
    switch (level) {
    case (Connection.TRANSACTION_SERIALIZABLE) :
    case (Connection.TRANSACTION_READ_COMMITTED) :
    case (Connection.TRANSACTION_REPEATABLE_READ) :
        mLog.logJDBCReturnValue(this,"supportsTransactionIsolationLevel",new Boolean(true));
        return true;
    default :
        mLog.logJDBCReturnValue(this,"supportsTransactionIsolationLevel",new Boolean(false));
        return false;
    }
  }

  /**
   * Are both data definition and data manipulation statements
   * within a transaction supported?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsDataDefinitionAndDataManipulationTransactions()
          throws SQLException {

    mLog.logJDBCMethodCall(this,"supportsDataDefinitionAndDataManipulationTransactions",null);
	mLog.logJDBCReturnValue(this,"supportsDataDefinitionAndDataManipulationTransactions",new Boolean(true));
    return true;
  }

  /**
   * Are only data manipulation statements within a transaction
   * supported?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsDataManipulationTransactionsOnly",null);
	mLog.logJDBCReturnValue(this,"supportsDataManipulationTransactionsOnly",new Boolean(false));
    return false;
  }

  /**
   * Does a data definition statement within a transaction force
   * the transaction to commit?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
    mLog.logJDBCMethodCall(this,"dataDefinitionCausesTransactionCommit",null);
	mLog.logJDBCReturnValue(this,"dataDefinitionCausesTransactionCommit",new Boolean(false));
    return false;
  }

  /**
   * Is a data definition statement within a transaction ignored?
   *
   * @return true if so
   * @exception SQLException passed through from the underlying db
   */
  public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
	mLog.logJDBCMethodCall(this,"dataDefinitionIgnoredInTransactions",null);
    mLog.logJDBCReturnValue(this,"dataDefinitionIgnoredInTransactions",new Boolean(false));
    return false;
  }

  /**
   * Get a description of stored procedures available in a catalog.
   *
   * <P>Only procedure descriptions matching the schema and
   * procedure name criteria are returned.  They are ordered by
   * PROCEDURE_SCHEM and PROCEDURE_NAME
   *
   * <P>Each procedure description has the the following columns:
   *	<OL>
   *	<LI><B>PROCEDURE_CAT</B> String => procedure catalog (may be null)
   *	<LI><B>PROCEDURE_SCHEM</B> String => procedure schema (may be null)
   *	<LI><B>PROCEDURE_NAME</B> String => procedure name
   *	<LI> reserved for future use
   *	<LI> reserved for future use
   *	<LI> reserved for future use
   *	<LI><B>REMARKS</B> String => explanatory comment on the procedure
   *	<LI><B>PROCEDURE_TYPE</B> short => kind of procedure
   *      <UL>
   *      <LI> procedureResultUnknown - May return a result
   *      <LI> procedureNoResult - Does not return a result
   *      <LI> procedureReturnsResult - Returns a result
   *      </UL>
   *	</OL>
   *
   * @param catalog a catalog name; "" retrieves those without a catalog
   * @param schemaPattern a schema name pattern; "" retrieves those
   * without a schema
   * @param procedureNamePattern a procedure name pattern
   * @return ResultSet - each row is a procedure description
   * @exception SQLException passed through from the underlying db
   */
  public java.sql.ResultSet getProcedures(String catalog,
                                          String schemaPattern,
                                          String procedureNamePattern) throws SQLException {

    mLog.logJDBCMethodCall(this,"getProcedures",new Object[]{catalog,schemaPattern,procedureNamePattern});

    java.sql.Statement stat = connection.createStatement();
    // The condition true = false is never met, so the result is always empty but has the JDBC
    // column layout. The three unnamed null columns fill the reserved positions, and
    // PROCEDURE_TYPE 0 is procedureResultUnknown.
    java.sql.ResultSet res = ((Statement)stat).executeMetadataQuery("select "+
      "null as PROCEDURE_CAT, null as PROCEDURE_SCHEM, "+
      " '' as PROCEDURE_NAME, null, null, null, '' as REMARKS, "+
      "0 as PROCEDURE_TYPE "+
      " from systable where true = false");
    
    mLog.logJDBCReturnValue(this,"getProcedures",res);
    return res;
  }

  /**
   * Get a description of a catalog's stored procedure parameters
   * and result columns.
   *
   * <P>Only descriptions matching the schema, procedure and
   * parameter name criteria are returned. They are ordered by
   * PROCEDURE_SCHEM and PROCEDURE_NAME. Within this, the return value,
   * if any, is first. Next are the parameter descriptions in call
   * order. The column descriptions follow in column number order.
   *
   * <P>Each row in the ResultSet is a parameter description or column
   * description with the following fields:
   *	<OL>
   *	<LI><B>PROCEDURE_CAT</B> String => procedure catalog (may be null)
   *	<LI><B>PROCEDURE_SCHEM</B> String => procedure schema (may be null)
   *	<LI><B>PROCEDURE_NAME</B> String => procedure name
   *	<LI><B>COLUMN_NAME</B> String => column/parameter name
   *	<LI><B>COLUMN_TYPE</B> Short => kind of column/parameter:
   *      <UL>
   *      <LI> procedureColumnUnknown - nobody knows
   *      <LI> procedureColumnIn - IN parameter
   *      <LI> procedureColumnInOut - INOUT parameter
   *      <LI> procedureColumnOut - OUT parameter
   *      <LI> procedureColumnReturn - procedure return value
   *      <LI> procedureColumnResult - result column in ResultSet
   *      </UL>
   *	<LI><B>DATA_TYPE</B> short => SQL type from java.sql.Types
   *	<LI><B>TYPE_NAME</B> String => SQL type name
   *	<LI><B>PRECISION</B> int => precision
   *	<LI><B>LENGTH</B> int => length in bytes of data
   *	<LI><B>SCALE</B> short => scale
   *	<LI><B>RADIX</B> short => radix
   *	<LI><B>NULLABLE</B> short => can it contain NULL?
   *      <UL>
   *      <LI> procedureNoNulls - does not allow NULL values
   *      <LI> procedureNullable - allows NULL values
   *      <LI> procedureNullableUnknown - nullability unknown
   *      </UL>
   *	<LI><B>REMARKS</B> String => comment describing parameter/column
   *	</OL>
   *
   * <P><B>Note:</B> Some databases may not return the column
   * descriptions for a procedure. Additional columns beyond
   * REMARKS can be defined by the database.
   *
   * @param catalog a catalog name; "" retrieves those without a catalog.
   * @param schemaPattern a schema name pattern; "" retrieves those
   * without a schema
   * @param procedureNamePattern a procedure name pattern
   * @param columnNamePattern a column name pattern
   * @return ResultSet - each row is a stored procedure parameter or
   *      column description
   * @exception SQLException passed through from the underlying db
   * @see #getSearchStringEscape
   */
  public java.sql.ResultSet getProcedureColumns(String catalog,
                                                String schemaPattern,
                                                String procedureNamePattern,
                                                String columnNamePattern) throws SQLException {
    mLog.logJDBCMethodCall(this,"getProcedureColumns",new Object[]{catalog,schemaPattern,procedureNamePattern,columnNamePattern});

    java.sql.Statement stat = connection.createStatement();
    // Always empty, for the same reason as getProcedures. COLUMN_TYPE 0 is procedureColumnUnknown
    // and NULLABLE 2 is procedureNullableUnknown. PRECISION is quoted so it is taken as a column
    // name.
    java.sql.ResultSet res = ((Statement)stat).executeMetadataQuery("select "+
      "null as PROCEDURE_CAT, null as PROCEDURE_SCHEM, "+
      " '' as PROCEDURE_NAME, '' as COLUMN_NAME, "+
      "0 as COLUMN_TYPE, "+
      " null as DATA_TYPE, null as TYPE_NAME, 0 as \"PRECISION\", 0 as LENGTH, "+
      " 0 as SCALE, 0 as RADIX, 2 as NULLABLE, '' as REMARKS from systable "+
      " where true = false ");
    
    mLog.logJDBCReturnValue(this,"getProcedureColumns",res);
    return res;
  }

  /**
   * Pairs of the one-letter ttype code and the JDBC table type it stands for. Two codes map to
   * TABLE, so a request for TABLE selects both. The same pairs are written out again in the case
   * expression of getTables and in the list of getTableTypes, and all three must be kept in step.
   */
  private static final String[][] tableTypeMap = {{"R","TABLE"},{"r","TABLE"},{"V","VIEW"},
													  {"v","SYSTEM VIEW"},{"S","SYSTEM TABLE"}};

  /** 
   * map the JDBC-type values to their corresponding Peltanex-type chars
   */
  private String[] translateTableTypes(String[] types) {
    Vector aVector = new Vector();

    // Each requested name is trimmed and compared without regard to case against every map entry,
    // and every matching code is kept in request order. For {"table", " View "} the result is
    // {"R", "r", "V"}. Unknown names are dropped, so the result can be shorter than the input.
    // Elements of types must not be null, or trim throws.
    for (int i = 0; i < types.length; i++) {
      for (int j = 0; j < tableTypeMap.length; j++) {
        if (tableTypeMap[j][1].equalsIgnoreCase(types[i].trim())) {
          aVector.addElement(tableTypeMap[j][0]);
        }
      }
    }

    String[] retVal = new String[aVector.size()];
    for (int i = 0; i < aVector.size(); i++) {
      retVal[i] = (String)aVector.elementAt(i);
    }

    return retVal;
  }

  /**
   * Get a description of tables available in a catalog.
   *
   * <P>Only table descriptions matching the catalog, schema, table
   * name and type criteria are returned.  They are ordered by
   * TABLE_TYPE, TABLE_SCHEM, and TABLE_NAME
   *
   * <P>Each table description has the following columns:
   *	<OL>
   *	<LI><B>TABLE_CAT</B> String => table catalog (may be null)
   *	<LI><B>TABLE_SCHEM</B> String => table schema (may be null)
   *	<LI><B>TABLE_NAME</B> String => table name
   *	<LI><B>TABLE_TYPE</B> String => table type.  Typical types are "TABLE",
   *			"VIEW",	"SYSTEM TABLE", "GLOBAL TEMPORARY",
   *			"LOCAL TEMPORARY", "ALIAS", "SYNONYM".
   *	<LI><B>REMARKS</B> String => explanatory comment on the table
   *	</OL>
   *
   * <P><B>Note:</B> Some databases may not return information for
   * all tables.
   *
   * @param catalog a catalog name; "" retrieves those without a catalog
   * @param schemaPattern a schema name pattern; "" retrieves those
   * without a schema
   * @param tableNamePattern a table name pattern
   * @param types a list of table types to include; null returns all types
   * @return ResultSet - each row is a table description
   * @exception SQLException passed through from the underlying db
   * @see #getSearchStringEscape
   */
  public java.sql.ResultSet getTables(String catalog,
                                      String schemaPattern,
                                      String tableNamePattern,
                                      String types[]) throws SQLException {

    mLog.logJDBCMethodCall(this,"getTables",new Object[]{catalog,schemaPattern,tableNamePattern,types});

	boolean bWithCatalog = ((catalog != null) && (!catalog.equals("")));
	boolean bWithSchemaPattern = ((schemaPattern != null) && (!schemaPattern.equals("")) && (!schemaPattern.equals("%")));
	// A pattern of exactly "%" matches every name, so it adds no condition. Any other non-null
	// pattern, the empty string included, is applied with like.
	boolean bWithTableNamePattern = ((tableNamePattern != null) && (!tableNamePattern.equals("%")));
	boolean bWithTypes = (types != null);
	// bAny records whether a condition has already been written, so each later block knows to put
	// and in front of its own.
	boolean bAny = false;

                                        
    // The case expression turns ttype codes back into JDBC names and must agree with tableTypeMap,
    // so that a row found through a type filter reports the type that was asked for. A code not
    // listed gives an empty TABLE_TYPE.
    String sqlStatement = "select null as TABLE_CAT, null as TABLE_SCHEM, "+ 
						  " tname as TABLE_NAME, case ttype "+
						  "when 'R' then 'TABLE' when 'r' then 'TABLE' "+
						  " when 'V' then 'VIEW' when 'v' then 'SYSTEM VIEW'"+
						  " when 'S' then 'SYSTEM TABLE' else '' end as TABLE_TYPE, "+
						  "'' as REMARKS from systable";
	// where is written only when at least one of the blocks below will add a condition. A new
	// filter must be added to this test as well as below; otherwise the statement gets a where
	// with nothing after it, or a condition with no where.
	if( (bWithCatalog == true) || (bWithSchemaPattern == true) ||
		(bWithTableNamePattern == true) || (bWithTypes == true) ) {
  		sqlStatement +=  " where ";  		
	}

	// comparison for catalog/schema names always returns false, as catalogs 
	// and schemas are not supported within PeltaNex
	if( ((bWithCatalog == true) || (bWithSchemaPattern == true)) ) {
		if(bAny == true) sqlStatement += " and "; 
		sqlStatement += " true = false ";
		bAny = true;
	}


	if(bWithTableNamePattern == true) {
		if(bAny == true) sqlStatement += " and "; 
		// The pattern goes in as a string literal with its quotes doubled. The wildcards % and _
		// pass through unchanged and keep their like meaning.
		sqlStatement += " tname like '"+replaceSingleQuote(tableNamePattern)+"' ";
		bAny = true;
	}
	
	if(bWithTypes == true) {
		if(bAny == true) sqlStatement += " and "; 
		sqlStatement += "ttype in (";
		
		String[] translatedTypes = translateTableTypes(types);
		if (translatedTypes.length == 0) sqlStatement += "''";

		for(int i=0; i<translatedTypes.length; i++) {
			if (i>0) sqlStatement += ", ";
			sqlStatement += "'"+translatedTypes[i]+"'";
		}
		sqlStatement += ")";
		bAny = true;
	}
	
	// Columns 4, 2 and 3 are TABLE_TYPE, TABLE_SCHEM and TABLE_NAME, the order the JDBC contract
	// asks for.
	sqlStatement +=	" order by 4, 2, 3 ";

    java.sql.Statement stat = connection.createStatement();
    java.sql.ResultSet res = ((Statement)stat).executeMetadataQuery(sqlStatement);

    mLog.logJDBCReturnValue(this,"getTables",res);
    
    return res;
  }

  /**
   * Get the schema names available in this database.  The results
   * are ordered by schema name.
   *
   * <P>The schema column is:
   *	<OL>
   *	<LI><B>TABLE_SCHEM</B> String => schema name
   *	</OL>
   *
   * @return ResultSet - each row has a single String column that is a
   * schema name
   * @exception SQLException passed through from the underlying db
   */
  public java.sql.ResultSet getSchemas() throws SQLException {
    mLog.logJDBCMethodCall(this,"getSchemas",null);
    java.sql.Statement stat = connection.createStatement();
    // Always empty, since no schemas are reported; the single column still carries the JDBC name.
    java.sql.ResultSet res = ((Statement)stat).executeMetadataQuery("select '' as TABLE_SCHEM "+
           " from systable where true=false");

    mLog.logJDBCReturnValue(this,"getSchemas",res);
    return res;
  }

  /**
   * Get the catalog names available in this database.  The results
   * are ordered by catalog name.
   *
   * <P>The catalog column is:
   *	<OL>
   *	<LI><B>TABLE_CAT</B> String => catalog name
   *	</OL>
   *
   * @return ResultSet - each row has a single String column that is a
   * catalog name
   * @exception SQLException passed through from the underlying db
   */
  public java.sql.ResultSet getCatalogs() throws SQLException {
    mLog.logJDBCMethodCall(this,"getCatalogs",null);
    java.sql.Statement stat = connection.createStatement();
    // Always empty, since no catalogs are reported.
    java.sql.ResultSet res = ((Statement)stat).executeMetadataQuery("select '' as TABLE_CAT "+
           " from systable where true = false");
    
    mLog.logJDBCReturnValue(this,"getCatalogs",res);
    return res;
  }

  /**
   * Get the table types available in this database.  The results
   * are ordered by table type.
   *
   * <P>The table type is:
   *	<OL>
   *	<LI><B>TABLE_TYPE</B> String => table type.  Typical types are "TABLE",
   *			"VIEW",	"SYSTEM TABLE", "GLOBAL TEMPORARY",
   *			"LOCAL TEMPORARY", "ALIAS", "SYNONYM".
   *	</OL>
   *
   * @return ResultSet - each row has a single String column that is a
   * table type
   * @exception SQLException passed through from the underlying db
   */
  public java.sql.ResultSet getTableTypes() throws SQLException {
    mLog.logJDBCMethodCall(this,"getTableTypes",null);
    java.sql.Statement stat = connection.createStatement();
    // Each branch yields its constant once per systable row, and distinct folds these to one row
    // per type. order by 1 sorts by name: SYSTEM TABLE, SYSTEM VIEW, TABLE, VIEW. The names must
    // match those that getTables and tableTypeMap produce.
    String sqlStatement = "select distinct TABLE_TYPE from "+
						  "( (select 'TABLE' as TABLE_TYPE from systable) "+
						  " union "+
						  " (select 'VIEW' as TABLE_TYPE from systable) "+
						  " union "+
						  " (select 'SYSTEM VIEW' as TABLE_TYPE from systable) "+
						  " union "+
						  " (select 'SYSTEM TABLE' as TABLE_TYPE from systable) "+
						  " ) order by 1 ";
    java.sql.ResultSet res = ((Statement)stat).executeMetadataQuery(sqlStatement);
    
    mLog.logJDBCReturnValue(this,"getTableTypes",res);
    return res;
  }

  /**
   * Helper method for getColumns(), to calculate the DATA_TYPE values
   */
  private String buildTypeTranslation(String aColumnName) throws SQLException {
    // aColumnName is spliced unchanged into every branch. It must therefore be a column expression
    // that is valid in the calling query, such as c.ctype in getColumns or sc.ctype in
    // getBestRowIdentifier.
    String aSql = " case ";
    
    // Each value of the up map is a Vector of TBTypeMapEntry, so one key can add several when
    // branches. Hashtable gives no fixed enumeration order, and the first matching when wins. The
    // like expressions of different entries must therefore not match the same type text, or the
    // reported DATA_TYPE would depend on hash order.
    Hashtable aTypeUpMap = TBTypeProperties.getTypeUpMap();
    for(Enumeration aEnum = aTypeUpMap.elements(); aEnum.hasMoreElements(); ) {
        Vector aTmpVect = (Vector) aEnum.nextElement();
        for(int i = 0; i < aTmpVect.size(); i++) {
          TBTypeMapEntry aMap = (TBTypeMapEntry) aTmpVect.elementAt(i);
          aSql += " when "+
             aMap.getTBTypeInfo().getTypeLikeExpr(aColumnName).toLowerCase() +
             " then "+aMap.getJDBCType() +"\n";
        }
    }
    
    // A type that matches no entry reports java.sql.Types.OTHER, which is 1111.
    aSql += " else "+ java.sql.Types.OTHER +" end ";
    return aSql;
  }
  
  /**
   * Helper method for getColumns(), to calculate the COLUMN_SIZE values
   */
  private String buildTypePrecTranslation(String aColumnName) throws SQLException {
    String aSql = " case ";

    // One when branch per type from TBConst.getTBTableTypes. TypeInfo supplies both the test and a
    // SQL expression over the same column, so the size is computed per row from the stored type
    // text. Types not listed report 0.
    int[] aTBTypes = TBConst.getTBTableTypes();
    
    for(int i = 0; i < aTBTypes.length; i++) {
        TypeInfo aTypeInfo = TypeInfo.createTypeInfo(aTBTypes[i], null);
         aSql += " when "+
             aTypeInfo.getTypeLikeExpr(aColumnName).toLowerCase() +
             " then "+aTypeInfo.getTypeColSizeExpr(aColumnName)+"\n";
    }
    
    aSql += " else 0 end ";
    return aSql;
  }

  /**
   * Helper method for getColumns(), to calculate the TYPE_NAME values
   */
  private String buildTypeNameTranslation(String aColumnName) throws SQLException {
    String aSql = " case ";
    
    // The type name from TypeInfo is embedded between quotes as given, one branch per type from
    // TBConst.getTBTableTypes.
    int[] aTBTypes = TBConst.getTBTableTypes();
    
    for(int i = 0; i < aTBTypes.length; i++) {
        TypeInfo aTypeInfo = TypeInfo.createTypeInfo(aTBTypes[i], null);
         aSql += " when "+
             aTypeInfo.getTypeLikeExpr(aColumnName).toLowerCase() +
             " then '"+aTypeInfo.getTypeName()+"'\n";
    }
    
    // unknown types fall back to the raw value of the type column
	aSql += " else "+aColumnName+" end ";
    return aSql;
}

  /**
   * Helper method for getColumns(), to calculate the DECIMAL_DIGITS values
   */
private String buildTypeDecDigitsTranslation(String aColumnName) throws SQLException {
    String aSql = " case ";

    // Types not listed report 0 fractional digits.
    int[] aTBTypes = TBConst.getTBTableTypes();

    for(int i = 0; i < aTBTypes.length; i++) {
        TypeInfo aTypeInfo = TypeInfo.createTypeInfo(aTBTypes[i], null);
         aSql += " when "+
             aTypeInfo.getTypeLikeExpr(aColumnName).toLowerCase() +
             " then "+aTypeInfo.getTypeDecDigitExpr(aColumnName)+"\n";
    }

    aSql += " else 0 end ";
    return aSql;
}

  /**
   * Helper method for getColumns(), to calculate the NUM_PREC_RADIX values
   */
  private String buildTypePrecRadTranslation(String aColumnName) throws SQLException {
    String aSql = " case ";

    // Types not listed report radix 10.
    int[] aTBTypes = TBConst.getTBTableTypes();

    for(int i = 0; i < aTBTypes.length; i++) {
        TypeInfo aTypeInfo = TypeInfo.createTypeInfo(aTBTypes[i], null);
         aSql += " when "+
             aTypeInfo.getTypeLikeExpr(aColumnName).toLowerCase() +
             " then "+aTypeInfo.getNumPrecRadix()+"\n";
    }

    aSql += " else 10 end ";
    return aSql;
}


  /**
   * Get a description of table columns available in
   * a catalog.
   *
   * <P>Only column descriptions matching the catalog, schema, table
   * and column name criteria are returned.  They are ordered by
   * TABLE_SCHEM, TABLE_NAME and ORDINAL_POSITION.
   *
   * <P>Each column description has the following columns:
   *	<OL>
   *	<LI><B>TABLE_CAT</B> String => table catalog (may be null)
   *	<LI><B>TABLE_SCHEM</B> String => table schema (may be null)
   *	<LI><B>TABLE_NAME</B> String => table name
   *	<LI><B>COLUMN_NAME</B> String => column name
   *	<LI><B>DATA_TYPE</B> short => SQL type from java.sql.Types
   *	<LI><B>TYPE_NAME</B> String => Data source dependent type name
   *	<LI><B>COLUMN_SIZE</B> int => column size.  For char or date
   *	    types this is the maximum number of characters, for numeric or
   *	    decimal types this is precision.
   *	<LI><B>BUFFER_LENGTH</B> is not used.
   *	<LI><B>DECIMAL_DIGITS</B> int => the number of fractional digits
   *	<LI><B>NUM_PREC_RADIX</B> int => Radix (typically either 10 or 2)
   *	<LI><B>NULLABLE</B> int => is NULL allowed?
   *      <UL>
   *      <LI> columnNoNulls - might not allow NULL values
   *      <LI> columnNullable - definitely allows NULL values
   *      <LI> columnNullableUnknown - nullability unknown
   *      </UL>
   *	<LI><B>REMARKS</B> String => comment describing column (may be null)
   * 	<LI><B>COLUMN_DEF</B> String => default value (may be null)
   *	<LI><B>SQL_DATA_TYPE</B> int => unused
   *	<LI><B>SQL_DATETIME_SUB</B> int => unused
   *	<LI><B>CHAR_OCTET_LENGTH</B> int => for char types the
   *       maximum number of bytes in the column
   *	<LI><B>ORDINAL_POSITION</B> int	=> index of column in table
   *      (starting at 1)
   *	<LI><B>IS_NULLABLE</B> String  => "NO" means column definitely
   *      does not allow NULL values; "YES" means the column might
   *      allow NULL values.  An empty string means nobody knows.
   *	</OL>
   *
   * @param catalog a catalog name; "" retrieves those without a catalog
   * @param schemaPattern a schema name pattern; "" retrieves those
   * without a schema
   * @param tableNamePattern a table name pattern
   * @param columnNamePattern a column name pattern
   * @return ResultSet - each row is a column description
   * @exception SQLException passed through from the underlying db
   * @see #getSearchStringEscape
   */
  public java.sql.ResultSet getColumns(String catalog,
                                       String schemaPattern,
                                       String tableNamePattern,
                                       String columnNamePattern) throws SQLException {
    mLog.logJDBCMethodCall(this,"getColumns",new Object[]{catalog,schemaPattern,tableNamePattern,columnNamePattern});
    
	boolean bWithCatalog = ((catalog != null) && (!catalog.equals("")));
	boolean bWithSchemaPattern = ((schemaPattern != null) && (!schemaPattern.equals("")) && (!schemaPattern.equals("%")));
	// Unlike getTables, a table pattern of "%" still adds a like condition here. It matches every
	// name, so the rows are the same.
	boolean bWithTableNamePattern = (tableNamePattern != null);
	boolean bWithColumnNamePattern = (columnNamePattern != null);
	boolean bAny = false;

    
    // The catalog query is wrapped in a derived table, so the where clause added below can filter
    // and sort on the result names TABLE_NAME, COLUMN_NAME and ORDINAL_POSITION. CHAR_OCTET_LENGTH
    // repeats COLUMN_SIZE. For NULLABLE, notnull 'Y' gives columnNoNulls (0) and IS_NULLABLE 'NO'.
    // 'N' gives columnNullable (1) and 'YES'. Anything else gives columnNullableUnknown (2) and an
    // empty string. The two case expressions must be changed together. TABLE_CAT and TABLE_SCHEM
    // are empty strings here but null in getTables.
    String sqlStatement = "select TABLE_CAT, TABLE_SCHEM, TABLE_NAME, COLUMN_NAME, DATA_TYPE, \n"+
      "TYPE_NAME, COLUMN_SIZE, BUFFER_LENGTH, DECIMAL_DIGITS, NUM_PREC_RADIX, \n"+
      "NULLABLE, REMARKS, COLUMN_DEF, SQL_DATA_TYPE, SQL_DATETIME_SUB, \n"+
      "COLUMN_SIZE as CHAR_OCTET_LENGTH, ORDINAL_POSITION, IS_NULLABLE from (\n"+
      "select '' as TABLE_CAT, '' as TABLE_SCHEM, \n"+
	  "t.tname as TABLE_NAME, c.cname as COLUMN_NAME, \n"+
      buildTypeTranslation("c.ctype") + " as DATA_TYPE, \n"+
      buildTypeNameTranslation("c.ctype") + " as TYPE_NAME, \n"+
      buildTypePrecTranslation("c.ctype") + " as COLUMN_SIZE, null as BUFFER_LENGTH, \n"+
      buildTypeDecDigitsTranslation("c.ctype")+" as DECIMAL_DIGITS, \n"+
      buildTypePrecRadTranslation("c.ctype") + " as NUM_PREC_RADIX, case (c.notnull)"+
      " when 'NULL' then "+DatabaseMetaData.columnNullableUnknown+" when 'Y' then "+
      DatabaseMetaData.columnNoNulls+" when 'N' then "+DatabaseMetaData.columnNullable+" else "+
      DatabaseMetaData.columnNullableUnknown+" end as NULLABLE, '' as REMARKS, "+
      " null as COLUMN_DEF, null as SQL_DATA_TYPE, null as SQL_DATETIME_SUB, c.cpos as ORDINAL_POSITION, "+
      " case (c.notnull)"+
      " when 'NULL' then '' "+
      " when 'N' then 'YES' "+
      " when 'Y' then 'NO' else '' end as IS_NULLABLE"+
      " from systable t, syscolumn c where c.tsegno = t.segno"+
      " ) ";
    
    // Same rule as in getTables: where is written only when a condition follows, and a new filter
    // belongs in both places.
    if( (bWithCatalog == true) || (bWithSchemaPattern == true) ||
		(bWithTableNamePattern == true) || (bWithColumnNamePattern == true)) {
  		sqlStatement +=  " where ";
	}
		
	// comparison for catalog/schema names always returns false, as catalogs 
	// and schemas are not supported within PeltaNex
	if( ((bWithCatalog == true) || (bWithSchemaPattern == true)) ) {
		if(bAny == true) sqlStatement += " and "; 
		sqlStatement += " true = false ";
		bAny = true;
	}

	if(bWithTableNamePattern) {
		if(bAny == true) sqlStatement += " and "; 
		sqlStatement += " TABLE_NAME like '"+replaceSingleQuote(tableNamePattern)+"' ";
		bAny = true;
	}

	if(bWithColumnNamePattern) {
		if(bAny == true) sqlStatement += " and "; 
		sqlStatement += " COLUMN_NAME like '"+replaceSingleQuote(columnNamePattern)+"' ";
		bAny = true;
	}

	// TABLE_SCHEM, TABLE_NAME and ORDINAL_POSITION are the JDBC ordering. TABLE_SCHEM is the same
	// for every row, so in effect rows sort by table name and then column position.
	sqlStatement +=	" order by TABLE_SCHEM, TABLE_NAME, ORDINAL_POSITION ";
			
    java.sql.Statement stat = connection.createStatement();
    java.sql.ResultSet res = ((Statement)stat).executeMetadataQuery(sqlStatement);
    	
	mLog.logJDBCReturnValue(this,"getColumns",res);
    return res;
  }

	/**
	 * Get a description of the access rights for a table's columns.
	 *
	 * <P>Only privileges matching the column name criteria are
	 * returned.  They are ordered by COLUMN_NAME and PRIVILEGE.
	 *
	 * <P>Each privilige description has the following columns:
	 *	<OL>
	 *	<LI><B>TABLE_CAT</B> String => table catalog (may be null)
	 *	<LI><B>TABLE_SCHEM</B> String => table schema (may be null)
	 *	<LI><B>TABLE_NAME</B> String => table name
	 *	<LI><B>COLUMN_NAME</B> String => column name
	 *	<LI><B>GRANTOR</B> => grantor of access (may be null)
	 *	<LI><B>GRANTEE</B> String => grantee of access
	 *	<LI><B>PRIVILEGE</B> String => name of access (SELECT,
	 *		INSERT, UPDATE, REFRENCES, ...)
	 *	<LI><B>IS_GRANTABLE</B> String => "YES" if grantee is permitted
	 *		to grant to others; "NO" if not;  null if unknown
	 *	</OL>
	 *
	 * @param catalog a catalog name; "" retrieves those without a catalog
	 * @param schema a schema name; "" retrieves those without a schema
	 * @param table a table name
	 * @param columnNamePattern a column name pattern
	 * @return ResultSet - each row is a column privilege description
	 * @exception SQLException passed through from the underlying db
	 * @see #getSearchStringEscape
	 */
  public java.sql.ResultSet getColumnPrivileges(String catalog,
                                                String schema,
                                                String table,
                                                String columnNamePattern) throws SQLException {
    mLog.logJDBCMethodCall(this,"getColumnPrivileges",new Object[]{catalog,schema,table,columnNamePattern});

	boolean bWithCatalog = ((catalog != null) && (!catalog.equals("")));
	boolean bWithSchema = ((schema != null) && (!schema.equals("")));
	boolean bWithColumnNamePattern = (columnNamePattern != null);

	// whereClause starts with and because every branch below already has its own where; its
	// parenthesis is closed further down. table is matched with like, so % and _ in it act as
	// wildcards. The same clause is appended to all four branches, so a condition added here
	// narrows every privilege kind.
	String whereClause = " and ( t.segno = tp.tsegno and t.tname like '"+replaceSingleQuote(table)+"' ";
	if (bWithColumnNamePattern) whereClause += " and sc.cname like '" + replaceSingleQuote(columnNamePattern) + "' ";
	// A catalog or schema argument that counts as given makes the condition false, which empties
	// the result.
	if( (bWithCatalog) || (bWithSchema) )  whereClause += " and true = false ";
	whereClause += ") ";

    
    // The outer select turns grantor and grantee ids into user names and passes a null id through
    // as null. In each branch a table privilege value of 'G' or 'Y' means the right is held, and
    // 'G' gives IS_GRANTABLE YES. The left join to syscolumnpriv keeps columns that have no column
    // privilege row. A union takes its column names from the first branch, and the outer select
    // and order by refer to the quoted "PRIVILEGE" from there.
    String sqlStatement = "select null as TABLE_CAT, null as TABLE_SCHEM, " + 
      "TABLE_NAME, COLUMN_NAME,  if GRANTOR_ID = null then null else "+
      "(select u.username from sysuser u where u.userid = GRANTOR_ID) fi as GRANTOR,  "+
      "if GRANTEE_ID = null then null else (select u.username from sysuser u where "+
      "u.userid = GRANTEE_ID) fi as GRANTEE,  \"PRIVILEGE\", IS_GRANTABLE from "+
      "(  (select t.tname as TABLE_NAME, sc.cname as COLUMN_NAME, "+
      " tp.grantor as GRANTOR_ID, tp.grantee as GRANTEE_ID, "+
      " 'SELECT' as \"PRIVILEGE\", if tp.sel_priv = 'G' then 'YES' else 'NO' fi "+
      " as IS_GRANTABLE from systable t, systablepriv tp inner join "+
      " syscolumn sc on (tp.tsegno = sc.tsegno) left outer "+
      " join syscolumnpriv scp on (scp.tsegno = sc.tsegno and scp.cpos = sc.cpos) "+
      " where (tp.sel_priv = 'G' or tp.sel_priv = 'Y') "+
      whereClause +
      ")";

    // union, not union all, so identical rows from different branches appear once.
    sqlStatement += " union ";
    sqlStatement += " (select t.tname as TABLE_NAME, sc.cname as COLUMN_NAME, "+
      " tp.grantor as GRANTOR_ID, tp.grantee as GRANTEE_ID, "+
      " 'INSERT' as \"PRIVILEGE\", if tp.ins_priv = 'G' then 'YES' else 'NO' fi "+
      " as IS_GRANTABLE from systable t, systablepriv tp inner join "+
      " syscolumn sc on (tp.tsegno = sc.tsegno) left outer "+
      " join syscolumnpriv scp on (scp.tsegno = sc.tsegno and scp.cpos = sc.cpos) "+
      " where (tp.ins_priv = 'G' or tp.ins_priv = 'Y') "+
      whereClause +
      ")";

    sqlStatement += " union ";
    sqlStatement += " (select t.tname as TABLE_NAME, sc.cname as COLUMN_NAME, "+
      " tp.grantor as GRANTOR_ID, tp.grantee as GRANTEE_ID, "+
      " 'DELETE' as \"PRIVILEGE\", if tp.del_priv = 'G' then 'YES' else 'NO' fi "+
      " as IS_GRANTABLE from systable t, systablepriv tp inner join "+
      " syscolumn sc on (tp.tsegno = sc.tsegno) left outer "+
      " join syscolumnpriv scp on (scp.tsegno = sc.tsegno and scp.cpos = sc.cpos) "+
      " where (tp.del_priv = 'G' or tp.del_priv = 'Y') "+
      whereClause +
      ")";

    sqlStatement += " union ";
    // When the table update value is 'S', grantor, grantee and grantability come from the
    // syscolumnpriv row of each column, and a column is listed only if its own value is 'G' or
    // 'Y'. For the other values the table-level grant applies to every column of the table.
    sqlStatement += " (select t.tname as TABLE_NAME, sc.cname as COLUMN_NAME, "+
      " if tp.upd_priv = 'S' then scp.grantor else tp.grantor fi as GRANTOR_ID, "+
      " if tp.upd_priv = 'S' then scp.grantee else tp.grantee fi as GRANTEE_ID, "+
      " 'UPDATE' as \"PRIVILEGE\", if tp.upd_priv = 'S' then "+
      " if scp.upd_priv ='G' then 'YES' else 'NO' fi else "+
      " if tp.upd_priv = 'G' then 'YES' else 'NO' fi fi "+
      " as IS_GRANTABLE from systable t, systablepriv tp inner join "+
      " syscolumn sc on (tp.tsegno = sc.tsegno) left outer "+
      " join syscolumnpriv scp on (scp.tsegno = sc.tsegno and scp.cpos = sc.cpos) "+
      " where ((tp.upd_priv = 'G' or tp.upd_priv = 'Y') or "+
      " (tp.upd_priv = 'S' and (scp.upd_priv = 'G' or scp.upd_priv = 'Y'))) "+
      whereClause +
      ")";

    // COLUMN_NAME and then PRIVILEGE is the order the JDBC contract asks for.
    sqlStatement += " ) order by COLUMN_NAME, \"PRIVILEGE\"";


    java.sql.Statement stat = connection.createStatement();
    java.sql.ResultSet res = ((Statement)stat).executeMetadataQuery(sqlStatement);
	mLog.logJDBCReturnValue(this,"getColumnPrivileges",res);
    return res;
  }

  /**
   * Get a description of the access rights for each table available
   * in a catalog. Note that a table privilege applies to one or
   * more columns in the table. It would be wrong to assume that
   * this priviledge applies to all columns (this may be true for
   * some systems but is not true for all.)
   *
   * <P>Only privileges matching the schema and table name
   * criteria are returned.  They are ordered by TABLE_SCHEM,
   * TABLE_NAME, and PRIVILEGE.
   *
   * <P>Each privilige description has the following columns:
   *	<OL>
   *	<LI><B>TABLE_CAT</B> String => table catalog (may be null)
   *	<LI><B>TABLE_SCHEM</B> String => table schema (may be null)
   *	<LI><B>TABLE_NAME</B> String => table name
   *	<LI><B>GRANTOR</B> => grantor of access (may be null)
   *	<LI><B>GRANTEE</B> String => grantee of access
   *	<LI><B>PRIVILEGE</B> String => name of access (SELECT,
   *		INSERT, UPDATE, REFRENCES, ...)
   *	<LI><B>IS_GRANTABLE</B> String => "YES" if grantee is permitted
   *		to grant to others; "NO" if not; null if unknown
   *	</OL>
   *
   * @param catalog a catalog name; "" retrieves those without a catalog
   * @param schemaPattern a schema name pattern; "" retrieves those
   * without a schema 
   * @param tableNamePattern a table name pattern
   * @return ResultSet - each row is a table privilege description
   * @exception SQLException passed through from the underlying db
   * @see #getSearchStringEscape
   */
  public java.sql.ResultSet getTablePrivileges(String catalog,
                                               String schemaPattern,
                                               String tableNamePattern) throws SQLException {

    mLog.logJDBCMethodCall(this,"getTablePrivileges",new Object[]{catalog,schemaPattern,tableNamePattern});

	boolean bWithCatalog = ((catalog != null) && (!catalog.equals("")));
	boolean bWithSchemaPattern = ((schemaPattern != null) && (!schemaPattern.equals(""))&& (!schemaPattern.equals("%")));
	boolean bWithTableNamePattern = (tableNamePattern != null);
    
	// Starts with and because each branch has its own where. A null pattern leaves only the join
	// condition, so every table with a grant is listed.
	String whereClause = " and (t.segno = tp.tsegno ";
	if(bWithTableNamePattern == true) whereClause += " and t.tname like '"+replaceSingleQuote(tableNamePattern)+"' ";
	// A catalog or schema argument that counts as given makes every branch false, which empties
	// the result.
	if( (bWithCatalog == true) || (bWithSchemaPattern == true) ) whereClause += " and true = false ";
	whereClause += " )";
    
    // Only the first branch quotes "PRIVILEGE". The union takes its column names from that branch,
    // and the outer select and order by use them. GRANTOR passes a null id through as null.
    String sqlStatement = "select TABLE_CAT, TABLE_SCHEM, TABLE_NAME, "+
      "if GRANTOR_ID = null then null else "+
      " (select u.username from "+ 
      " sysuser u where u.userid = GRANTOR_ID) fi as GRANTOR, "+
      "(select u.username from "+ 
      " sysuser u where u.userid = GRANTEE_ID) as GRANTEE, "+
      "\"PRIVILEGE\", "+
      "IS_GRANTABLE from "+
      "( (select null as TABLE_CAT, null as TABLE_SCHEM, "+
      " t.tname as TABLE_NAME, tp.grantor as GRANTOR_ID, tp.grantee as GRANTEE_ID, "+
      " 'SELECT' as \"PRIVILEGE\", if tp.sel_priv = 'G' then 'YES' else 'NO' fi as IS_GRANTABLE "+
      " from systable t, systablepriv tp where (tp.sel_priv = 'G' or tp.sel_priv = 'Y') "+
      whereClause +
      ")";
    
    sqlStatement += " union "+
      "(select null as TABLE_CAT, null as TABLE_SCHEM, "+ 
      " t.tname as TABLE_NAME, tp.grantor as GRANTOR_ID, tp.grantee as GRANTEE_ID, "+
      " 'INSERT' as PRIVILEGE, if tp.ins_priv = 'G' then 'YES' else 'NO' fi as IS_GRANTABLE "+
      " from systable t, systablepriv tp where (tp.ins_priv = 'G' or tp.ins_priv = 'Y') "+
      whereClause +
      ")";
    
    sqlStatement += " union "+
      "(select null as TABLE_CAT, null as TABLE_SCHEM, "+ 
      " t.tname as TABLE_NAME, tp.grantor as GRANTOR_ID, tp.grantee as GRANTEE_ID, "+
      " 'DELETE' as PRIVILEGE, if tp.del_priv = 'G' then 'YES' else 'NO' fi as IS_GRANTABLE "+
      " from systable t, systablepriv tp where (tp.del_priv = 'G' or tp.del_priv = 'Y') "+
      whereClause +
      ")";
    
    // Only table update values 'G' and 'Y' are listed. A table whose value is 'S' gets no UPDATE
    // row here; getColumnPrivileges reports those grants per column.
    sqlStatement += " union "+                                 
      "(select null as TABLE_CAT, null as TABLE_SCHEM, "+ 
      " t.tname as TABLE_NAME, tp.grantor as GRANTOR_ID, tp.grantee as GRANTEE_ID, "+
      " 'UPDATE' as PRIVILEGE, if tp.upd_priv = 'G' then 'YES' else 'NO' fi as IS_GRANTABLE "+
      " from systable t, systablepriv tp where (tp.upd_priv = 'G' or tp.upd_priv = 'Y') "+
      whereClause +
      ")";
    
    sqlStatement += ") ";
    
    // no support for schema names or catalogs in PeltaNex
    
    sqlStatement += " order by TABLE_SCHEM, TABLE_NAME, \"PRIVILEGE\" ";
    
    java.sql.Statement stat = connection.createStatement();
    java.sql.ResultSet res = ((Statement)stat).executeMetadataQuery(sqlStatement);
	mLog.logJDBCReturnValue(this,"getTablePrivileges",res);
    return res;
  }

	/**
	 * Get a description of a table's optimal set of columns that
	 * uniquely identifies a row. They are ordered by SCOPE.
	 *
	 * <P>Each column description has the following columns:
	 *	<OL>
	 *	<LI><B>SCOPE</B> short => actual scope of result
	 *		<UL>
	 *		<LI> bestRowTemporary - very temporary, while using row
	 *		<LI> bestRowTransaction - valid for remainder of current transaction
	 *		<LI> bestRowSession - valid for remainder of current session
	 *		</UL>
	 *	<LI><B>COLUMN_NAME</B> String => column name
	 *	<LI><B>DATA_TYPE</B> short => SQL data type from java.sql.Types
	 *	<LI><B>TYPE_NAME</B> String => Data source dependent type name
	 *	<LI><B>COLUMN_SIZE</B> int => precision
	 *	<LI><B>BUFFER_LENGTH</B> int => not used
	 *	<LI><B>DECIMAL_DIGITS</B> short	 => scale
	 *	<LI><B>PSEUDO_COLUMN</B> short => is this a pseudo column
	 *		like an Oracle ROWID
	 *      <UL>
	 *      <LI> bestRowUnknown - may or may not be pseudo column
	 *      <LI> bestRowNotPseudo - is NOT a pseudo column
	 *      <LI> bestRowPseudo - is a pseudo column
	 *      </UL>
	 *	</OL>
	 *
	 * @param catalog a catalog name; "" retrieves those without a catalog
	 * @param schema a schema name; "" retrieves those without a schema
	 * @param table a table name
	 * @param scope the scope of interest; use same values as SCOPE
	 * @param nullable include columns that are nullable.
	 * @return ResultSet - each row is a column description
	 * @exception SQLException passed through from the underlying db
	 */
  public java.sql.ResultSet getBestRowIdentifier(String catalog,
                                                 String schema,
                                                 String table,
                                                 int scope,
                                                 boolean nullable) throws SQLException {

    mLog.logJDBCMethodCall(this,"getBestRowIdentifier",new Object[]{catalog,schema,table,new Integer(scope),new Boolean(nullable)});

	boolean bWithCatalog = ((catalog != null) && (!catalog.equals("")));
	boolean bWithSchema = ((schema != null) && (!schema.equals("")));

    
    // SCOPE is bestRowSession. For a table the key columns (ckey > 0) are listed; for a view
    // (ttype v or V) every column is. The table is matched exactly, not as a pattern, and a table
    // with no key columns gives an empty result. order by 1 sorts on the constant scope, so the
    // row order within the result is not fixed.
    String sqlStatement = "select " + DatabaseMetaData.bestRowSession + " as SCOPE, sc.cname as COLUMN_NAME, \n"+
      buildTypeTranslation("sc.ctype") + " as DATA_TYPE,\n"+
      buildTypeNameTranslation("sc.ctype") + " as TYPE_NAME, \n"+
      buildTypePrecTranslation("sc.ctype") + " as COLUMN_SIZE, 0 as BUFFER_LENGTH, "+
      buildTypeDecDigitsTranslation("sc.ctype") + " as DECIMAL_DIGITS, "+
      DatabaseMetaData.bestRowNotPseudo + " as PSEUDO_COLUMN "+
      " from systable t, syscolumn sc where t.segno = sc.tsegno and "+
      " ((sc.ckey > 0) or (t.ttype in ('v', 'V')))" +
      " and t.tname = '" + replaceSingleQuote(table) + "' order by 1";
    
    // scope, nullable and catalog/schema are not taken into account
    
    java.sql.Statement stat = connection.createStatement();
    java.sql.ResultSet res = ((Statement)stat).executeMetadataQuery(sqlStatement);
	mLog.logJDBCReturnValue(this,"getBestRowIdentifier",res);
    return res;
  }

	/**
	 * Get a description of a table's columns that are automatically
	 * updated when any value in a row is updated.  They are
	 * unordered.
	 *
	 * <P>Each column description has the following columns:
	 *	<OL>
	 *	<LI><B>SCOPE</B> short => is not used
	 *	<LI><B>COLUMN_NAME</B> String => column name
	 *	<LI><B>DATA_TYPE</B> short => SQL data type from java.sql.Types
	 *	<LI><B>TYPE_NAME</B> String => Data source dependent type name
	 *	<LI><B>COLUMN_SIZE</B> int => precision
	 *	<LI><B>BUFFER_LENGTH</B> int => length of column value in bytes
	 *	<LI><B>DECIMAL_DIGITS</B> short	 => scale
	 *	<LI><B>PSEUDO_COLUMN</B> short => is this a pseudo column
	 *		like an Oracle ROWID
	 *      <UL>
	 *      <LI> versionColumnUnknown - may or may not be pseudo column
	 *      <LI> versionColumnNotPseudo - is NOT a pseudo column
	 *      <LI> versionColumnPseudo - is a pseudo column
	 *      </UL>
	 *	</OL>
	 *
	 * @param catalog a catalog name; "" retrieves those without a catalog
	 * @param schema a schema name; "" retrieves those without a schema
	 * @param table a table name
	 * @return ResultSet - each row is a column description
	 * @exception SQLException passed through from the underlying db
	 */
  public java.sql.ResultSet getVersionColumns(String catalog,
                                              String schema,
                                              String table) throws SQLException {

    mLog.logJDBCMethodCall(this,"getVersionColumns",new Object[]{catalog,schema,table});
       
    // we do not support pseudo columns within PeltaNex right now;
    // thus, this query will return no rows at all
    String sqlStatement = " select null as SCOPE, '' as COLUMN_NAME, null as DATA_TYPE, "+ 
      " null as TYPE_NAME, null as COLUMN_SIZE, null as BUFFER_LENGTH, "+
      " null as DECIMAL_DIGITS, "+DatabaseMetaData.versionColumnUnknown +" as  "+
      "PSEUDO_COLUMN "+
      " from systable where true = false ";
    
    java.sql.Statement stat = connection.createStatement();
    java.sql.ResultSet res = ((Statement)stat).executeMetadataQuery(sqlStatement);
	mLog.logJDBCReturnValue(this,"getVersionColumns",res);
    return res;
  }

	/**
	 * Get a description of a table's primary key columns.  They
	 * are ordered by COLUMN_NAME.
	 *
	 * <P>Each column description has the following columns:
	 *	<OL>
	 *	<LI><B>TABLE_CAT</B> String => table catalog (may be null)
	 *	<LI><B>TABLE_SCHEM</B> String => table schema (may be null)
	 *	<LI><B>TABLE_NAME</B> String => table name
	 *	<LI><B>COLUMN_NAME</B> String => column name
	 *	<LI><B>KEY_SEQ</B> short => sequence number within primary key
	 *	<LI><B>PK_NAME</B> String => primary key name (may be null)
	 *	</OL>
	 *
	 * @param catalog a catalog name; "" retrieves those without a catalog
	 * @param schema a schema name; "" retrieves those without a schema
	 * @param table a table name
	 * @return ResultSet - each row is a primary key column description
	 * @exception SQLException passed through from the underlying db
	 */
  public java.sql.ResultSet getPrimaryKeys(String catalog,
                                           String schema,
                                           String table) throws SQLException {

    mLog.logJDBCMethodCall(this,"getPrimaryKeys",new Object[]{catalog,schema,table});

	boolean bWithCatalog = ((catalog != null) && (!catalog.equals("")));
	boolean bWithSchema = ((schema != null) && (!schema.equals("")));

    
    // Key columns are those with a non-zero ckey, which also serves as KEY_SEQ. PK_NAME comes from
    // the join with the sysconstraint row of the same table whose text starts with PRIMARY KEY and
    // a space. A table without such a row returns no key columns at all, and more than one such
    // row would repeat each column. The table name is compared exactly.
    String sqlStatement = " select null as TABLE_CAT, null as TABLE_SCHEM, t.tname as "+ 
      " TABLE_NAME, sc.cname as COLUMN_NAME, sc.ckey as KEY_SEQ, "+
      " sr.constraintname as PK_NAME "+
      " from systable t, syscolumn sc, sysconstraint sr "+
      " where t.segno = sc.tsegno and (sc.ckey <> 0) "+
      " and t.tname = '" + replaceSingleQuote(table) + "' and t.segno = sr.segno and "+
      " sr.constrainttext like 'PRIMARY KEY %'" ;

    if( (bWithSchema) || (bWithCatalog) ) sqlStatement +=" and true = false ";

    // Column 4 is COLUMN_NAME, the order the JDBC contract asks for.
    sqlStatement += " order by 4 ";
    
    java.sql.Statement stat = connection.createStatement();
    java.sql.ResultSet res = ((Statement)stat).executeMetadataQuery(sqlStatement);
	mLog.logJDBCReturnValue(this,"getPrimaryKeys",res);
    return res;
  }

	/**
	 * Get a description of the primary key columns that are
	 * referenced by a table's foreign key columns (the primary keys
	 * imported by a table).  They are ordered by PKTABLE_CAT,
	 * PKTABLE_SCHEM, PKTABLE_NAME, and KEY_SEQ.
	 *
	 * <P>Each primary key column description has the following columns:
	 *	<OL>
	 *	<LI><B>PKTABLE_CAT</B> String => primary key table catalog
	 *      being imported (may be null)
	 *	<LI><B>PKTABLE_SCHEM</B> String => primary key table schema
	 *      being imported (may be null)
	 *	<LI><B>PKTABLE_NAME</B> String => primary key table name
	 *      being imported
	 *	<LI><B>PKCOLUMN_NAME</B> String => primary key column name
	 *      being imported
	 *	<LI><B>FKTABLE_CAT</B> String => foreign key table catalog (may be null)
	 *	<LI><B>FKTABLE_SCHEM</B> String => foreign key table schema (may be null)
	 *	<LI><B>FKTABLE_NAME</B> String => foreign key table name
	 *	<LI><B>FKCOLUMN_NAME</B> String => foreign key column name
	 *	<LI><B>KEY_SEQ</B> short => sequence number within foreign key
	 *	<LI><B>UPDATE_RULE</B> short => What happens to
	 *       foreign key when primary is updated:
	 *      <UL>
	 *      <LI> importedNoAction - do not allow update of primary
	 *               key if it has been imported
	 *      <LI> importedKeyCascade - change imported key to agree
	 *               with primary key update
	 *      <LI> importedKeySetNull - change imported key to NULL if
	 *               its primary key has been updated
	 *      <LI> importedKeySetDefault - change imported key to default values
	 *               if its primary key has been updated
	 *      <LI> importedKeyRestrict - same as importedKeyNoAction 
										(for ODBC 2.x compatibility)
	 *      </UL>
	 *	<LI><B>DELETE_RULE</B> short => What happens to
	 *      the foreign key when primary is deleted.
	 *      <UL>
	 *      <LI> importedKeyNoAction - do not allow delete of primary
	 *               key if it has been imported
	 *      <LI> importedKeyCascade - delete rows that import a deleted key
	 *      <LI> importedKeySetNull - change imported key to NULL if
	 *               its primary key has been deleted
	 *      <LI> importedKeyRestrict - same as importedKeyNoAction 
										(for ODBC 2.x compatibility)
	 *      <LI> importedKeySetDefault - change imported key to default if
	 *               its primary key has been deleted
	 *      </UL>
	 *	<LI><B>FK_NAME</B> String => foreign key name (may be null)
	 *	<LI><B>PK_NAME</B> String => primary key name (may be null)
	 *	<LI><B>DEFERRABILITY</B> short => can the evaluation of foreign key
	 *      constraints be deferred until commit
	 *      <UL>
	 *      <LI> importedKeyInitiallyDeferred - see SQL92 for definition
	 *      <LI> importedKeyInitiallyImmediate - see SQL92 for definition 
	 *      <LI> importedKeyNotDeferrable - see SQL92 for definition 
	 *      </UL>
	 *	</OL>
	 *
	 * @param catalog a catalog name; "" retrieves those without a catalog
	 * @param schema a schema name pattern; "" retrieves those
	 * without a schema
	 * @param table a table name
	 * @return ResultSet - each row is a primary key column description
	 * @exception SQLException passed through from the underlying db
	 * @see #getExportedKeys
	 */
  public java.sql.ResultSet getImportedKeys(String catalog,
                                            String schema,
                                            String table) throws SQLException {

    mLog.logJDBCMethodCall(this,"getImportedKeys",new Object[]{catalog,schema,table});

	boolean bWithCatalog = ((catalog != null) && (!catalog.equals("")));
	boolean bWithSchema = ((schema != null) && (!schema.equals("")) && (!schema.equals("%")));

    
    // Filters the shared foreign key query on the referencing table, so each row is a key this
    // table imports. The name is compared exactly, not as a pattern.
    String sqlStatement = "select PKTABLE_CAT, PKTABLE_SCHEM, PKTABLE_NAME, PKCOLUMN_NAME, "+
      "FKTABLE_CAT, FKTABLE_SCHEM, FKTABLE_NAME, FKCOLUMN_NAME, KEY_SEQ, UPDATE_RULE, "+
      "DELETE_RULE, FK_NAME, PK_NAME, DEFERRABILITY from ( "+
      foreignKeySQLQuery+ " ) "+
      "where FKTABLE_NAME = '"+ replaceSingleQuote(table) + "' ";

    if( (bWithCatalog) || (bWithSchema) ) sqlStatement +=" and true = false ";

    // PKTABLE_CAT and PKTABLE_SCHEM are always null, so in effect rows sort by referenced table
    // and key position.
    sqlStatement += " order by PKTABLE_CAT, PKTABLE_SCHEM, PKTABLE_NAME, KEY_SEQ ";
    
    java.sql.Statement stat = connection.createStatement();
    java.sql.ResultSet res = ((Statement)stat).executeMetadataQuery(sqlStatement);
	mLog.logJDBCReturnValue(this,"getImportedKeys",res);
    return res;
  }

	/**
	 * Get a description of a foreign key columns that reference a
	 * table's primary key columns (the foreign keys exported by a
	 * table).  They are ordered by FKTABLE_CAT, FKTABLE_SCHEM,
	 * FKTABLE_NAME, and KEY_SEQ.
	 *
	 * <P>Each foreign key column description has the following columns:
	 *	<OL>
	 *	<LI><B>PKTABLE_CAT</B> String => primary key table catalog (may be null)
	 *	<LI><B>PKTABLE_SCHEM</B> String => primary key table schema (may be null)
	 *	<LI><B>PKTABLE_NAME</B> String => primary key table name
	 *	<LI><B>PKCOLUMN_NAME</B> String => primary key column name
	 *	<LI><B>FKTABLE_CAT</B> String => foreign key table catalog (may be null)
	 *      being exported (may be null)
	 *	<LI><B>FKTABLE_SCHEM</B> String => foreign key table schema (may be null)
	 *      being exported (may be null)
	 *	<LI><B>FKTABLE_NAME</B> String => foreign key table name
	 *      being exported
	 *	<LI><B>FKCOLUMN_NAME</B> String => foreign key column name
	 *      being exported
	 *	<LI><B>KEY_SEQ</B> short => sequence number within foreign key
	 *	<LI><B>UPDATE_RULE</B> short => What happens to
	 *       foreign key when primary is updated:
	 *      <UL>
	 *      <LI> importedNoAction - do not allow update of primary
	 *               key if it has been imported
	 *      <LI> importedKeyCascade - change imported key to agree
	 *               with primary key update
	 *      <LI> importedKeySetNull - change imported key to NULL if
	 *               its primary key has been updated
	 *      <LI> importedKeySetDefault - change imported key to default values
	 *               if its primary key has been updated
	 *      <LI> importedKeyRestrict - same as importedKeyNoAction 
										(for ODBC 2.x compatibility)
	 *      </UL>
	 *	<LI><B>DELETE_RULE</B> short => What happens to
	 *      the foreign key when primary is deleted.
	 *      <UL>
	 *      <LI> importedKeyNoAction - do not allow delete of primary
	 *               key if it has been imported
	 *      <LI> importedKeyCascade - delete rows that import a deleted key
	 *      <LI> importedKeySetNull - change imported key to NULL if
	 *               its primary key has been deleted
	 *      <LI> importedKeyRestrict - same as importedKeyNoAction 
										(for ODBC 2.x compatibility)
	 *      <LI> importedKeySetDefault - change imported key to default if
	 *               its primary key has been deleted
	 *      </UL>
	 *	<LI><B>FK_NAME</B> String => foreign key identifier (may be null)
	 *	<LI><B>PK_NAME</B> String => primary key identifier (may be null)
	 *	<LI><B>DEFERRABILITY</B> short => can the evaluation of foreign key
	 *      constraints be deferred until commit
	 *      <UL>
	 *      <LI> importedKeyInitiallyDeferred - see SQL92 for definition
	 *      <LI> importedKeyInitiallyImmediate - see SQL92 for definition 
	 *      <LI> importedKeyNotDeferrable - see SQL92 for definition 
	 *      </UL>
	 *	</OL>
	 *
	 * @param catalog a catalog name; "" retrieves those without a catalog
	 * @param schema a schema name; "" retrieves those without a schema
	 * @param table a table name
	 * @return ResultSet - each row is a foreign key column description
	 * @exception SQLException passed through from the underlying db
	 * @see #getImportedKeys
	 */
  public java.sql.ResultSet getExportedKeys(String catalog,
                                            String schema,
                                            String table) throws SQLException {

    mLog.logJDBCMethodCall(this,"getExportedKeys",new Object[]{catalog,schema,table});

	boolean bWithCatalog = ((catalog != null) && (!catalog.equals("")));
	boolean bWithSchema = ((schema != null) && (!schema.equals("")) && (!schema.equals("%")));

    
    // Filters the shared foreign key query on the referenced table, so each row is a key another
    // table takes from this one.
    String sqlStatement = "select PKTABLE_CAT, PKTABLE_SCHEM, PKTABLE_NAME, PKCOLUMN_NAME, "+
      "FKTABLE_CAT, FKTABLE_SCHEM, FKTABLE_NAME, FKCOLUMN_NAME, KEY_SEQ, UPDATE_RULE, "+
      "DELETE_RULE, FK_NAME, PK_NAME, DEFERRABILITY from ( "+
      foreignKeySQLQuery+ " ) "+
      "where PKTABLE_NAME = '"+ replaceSingleQuote(table) + "' ";

    if( (bWithCatalog) || (bWithSchema) ) sqlStatement +=" and true = false ";

    sqlStatement += " order by FKTABLE_CAT, FKTABLE_SCHEM, FKTABLE_NAME, KEY_SEQ ";
    
    java.sql.Statement stat = connection.createStatement();
    java.sql.ResultSet res = ((Statement)stat).executeMetadataQuery(sqlStatement);
	mLog.logJDBCReturnValue(this,"getExportedKeys",res);
    return res;
  }

	/**
	 * Get a description of the foreign key columns in the foreign key
	 * table that reference the primary key columns of the primary key
	 * table (describe how one table imports another's key.) This
	 * should normally return a single foreign key/primary key pair
	 * (most tables only import a foreign key from a table once.)  They
	 * are ordered by FKTABLE_CAT, FKTABLE_SCHEM, FKTABLE_NAME, and
	 * KEY_SEQ.
	 *
	 * <P>Each foreign key column description has the following columns:
	 *	<OL>
	 *	<LI><B>PKTABLE_CAT</B> String => primary key table catalog (may be null)
	 *	<LI><B>PKTABLE_SCHEM</B> String => primary key table schema (may be null)
	 *	<LI><B>PKTABLE_NAME</B> String => primary key table name
	 *	<LI><B>PKCOLUMN_NAME</B> String => primary key column name
	 *	<LI><B>FKTABLE_CAT</B> String => foreign key table catalog (may be null)
	 *      being exported (may be null)
	 *	<LI><B>FKTABLE_SCHEM</B> String => foreign key table schema (may be null)
	 *      being exported (may be null)
	 *	<LI><B>FKTABLE_NAME</B> String => foreign key table name
	 *      being exported
	 *	<LI><B>FKCOLUMN_NAME</B> String => foreign key column name
	 *      being exported
	 *	<LI><B>KEY_SEQ</B> short => sequence number within foreign key
	 *	<LI><B>UPDATE_RULE</B> short => What happens to
	 *       foreign key when primary is updated:
	 *      <UL>
	 *      <LI> importedNoAction - do not allow update of primary
	 *               key if it has been imported
	 *      <LI> importedKeyCascade - change imported key to agree
	 *               with primary key update
	 *      <LI> importedKeySetNull - change imported key to NULL if
	 *               its primary key has been updated
	 *      <LI> importedKeySetDefault - change imported key to default values
	 *               if its primary key has been updated
	 *      <LI> importedKeyRestrict - same as importedKeyNoAction 
										(for ODBC 2.x compatibility)
	 *      </UL>
	 *	<LI><B>DELETE_RULE</B> short => What happens to
	 *      the foreign key when primary is deleted.
	 *      <UL>
	 *      <LI> importedKeyNoAction - do not allow delete of primary
	 *               key if it has been imported
	 *      <LI> importedKeyCascade - delete rows that import a deleted key
	 *      <LI> importedKeySetNull - change imported key to NULL if
	 *               its primary key has been deleted
	 *      <LI> importedKeyRestrict - same as importedKeyNoAction 
										(for ODBC 2.x compatibility)
	 *      <LI> importedKeySetDefault - change imported key to default if
	 *               its primary key has been deleted
	 *      </UL>
	 *	<LI><B>FK_NAME</B> String => foreign key identifier (may be null)
	 *	<LI><B>PK_NAME</B> String => primary key identifier (may be null)
	 *	<LI><B>DEFERRABILITY</B> short => can the evaluation of foreign key
	 *      constraints be deferred until commit
	 *      <UL>
	 *      <LI> importedKeyInitiallyDeferred - see SQL92 for definition
	 *      <LI> importedKeyInitiallyImmediate - see SQL92 for definition 
	 *      <LI> importedKeyNotDeferrable - see SQL92 for definition 
	 *      </UL>
	 *	</OL>
	 *
	 * @param primaryCatalog a catalog name; "" retrieves those without a
	 * catalog
	 * @param primarySchema a schema name pattern; "" retrieves those
	 * without a schema
	 * @param primaryTable the table name that exports the key
	 * @param foreignCatalog a catalog name; "" retrieves those without a
	 * catalog
	 * @param foreignSchema a schema name pattern; "" retrieves those
	 * without a schema
	 * @param foreignTable the table name that imports the key
	 * @return ResultSet - each row is a foreign key column description
	 * @exception SQLException passed through from the underlying db
	 * @see #getImportedKeys
	 */
  public java.sql.ResultSet getCrossReference(String primaryCatalog,
                                              String primarySchema,
                                              String primaryTable,
                                              String foreignCatalog,
                                              String foreignSchema,
                                              String foreignTable) throws SQLException {

    mLog.logJDBCMethodCall(this,"getCrossReference",new Object[]{primaryCatalog,primarySchema,primaryTable,foreignCatalog,foreignSchema,foreignTable});

	boolean bWithPrimaryCatalog = ((primaryCatalog != null) && (!primaryCatalog.equals("")));
	boolean bWithPrimarySchema = ((primarySchema != null) && (!primarySchema.equals("")));
	boolean bWithForeignCatalog = ((foreignCatalog != null) && (!foreignCatalog.equals("")));
	boolean bWithForeignSchema = ((foreignSchema != null) && (!foreignSchema.equals("")));
    
    // Filters on both sides at once: rows where primaryTable is referenced and foreignTable refers
    // to it, both compared exactly.
    String sqlStatement = "select PKTABLE_CAT, PKTABLE_SCHEM, PKTABLE_NAME, PKCOLUMN_NAME, "+
      "FKTABLE_CAT, FKTABLE_SCHEM, FKTABLE_NAME, FKCOLUMN_NAME, KEY_SEQ, UPDATE_RULE, "+
      "DELETE_RULE, FK_NAME, PK_NAME, DEFERRABILITY from ( "+
      foreignKeySQLQuery+ " ) "+
      "where PKTABLE_NAME = '"+ replaceSingleQuote(primaryTable) + "' and "+
      " FKTABLE_NAME = '"+replaceSingleQuote(foreignTable)+"' ";

    // A catalog or schema on either side that counts as given makes the result empty.
    if( (bWithPrimaryCatalog) || (bWithPrimarySchema) || (bWithForeignCatalog) || (bWithForeignSchema) )
    {
        sqlStatement +=" and true = false ";
    }

    sqlStatement += " order by FKTABLE_CAT, FKTABLE_SCHEM, FKTABLE_NAME, KEY_SEQ ";
    
    java.sql.Statement stat = connection.createStatement();
    java.sql.ResultSet res = ((Statement)stat).executeMetadataQuery(sqlStatement);
	mLog.logJDBCReturnValue(this,"getCrossReference",res);
    return res;
  }

  /**
   * Doubles every single quote so the value can be embedded in an SQL string literal.
   */
  private String replaceSingleQuote(String aValue)
  {
    if(aValue != null)
    {
        String retVal = "";
        // With returnDelims set to true, each quote comes back as its own token. Every quote is
        // therefore doubled and all other text is copied as is: it's becomes it''s, and '' becomes
        // ''''. An empty string gives an empty string.
        StringTokenizer aTokenizer = new StringTokenizer(aValue,"'",true);
        while(aTokenizer.hasMoreTokens())
        {
            String temp = aTokenizer.nextToken();
            if(temp.equals("'")) temp = "''";
            retVal += temp;
        }
        
        return retVal;        
    }

    // A null input comes back as null. String concatenation in the callers then writes the four
    // letters null between the quotes.
    return aValue;
  }

  /**
   * Get a description of all the standard SQL types supported by
   * this database. They are ordered by DATA_TYPE and then by how
   * closely the data type maps to the corresponding JDBC SQL type.
   *
   * <P>Each type description has the following columns:
   *	<OL>
   *	<LI><B>TYPE_NAME</B> String => Type name
   *	<LI><B>DATA_TYPE</B> short => SQL data type from java.sql.Types
   *	<LI><B>PRECISION</B> int => maximum precision
   *	<LI><B>LITERAL_PREFIX</B> String => prefix used to quote a literal
   *      (may be null)
   *	<LI><B>LITERAL_SUFFIX</B> String => suffix used to quote a literal
	(may be null)
   *	<LI><B>CREATE_PARAMS</B> String => parameters used in creating
   *      the type (may be null)
   *	<LI><B>NULLABLE</B> short => can you use NULL for this type?
   *      <UL>
   *      <LI> typeNoNulls - does not allow NULL values
   *      <LI> typeNullable - allows NULL values
   *      <LI> typeNullableUnknown - nullability unknown
   *      </UL>
   *	<LI><B>CASE_SENSITIVE</B> boolean=> is it case sensitive?
   *	<LI><B>SEARCHABLE</B> short => can you use "WHERE" based on this type:
   *      <UL>
   *      <LI> typePredNone - No support
   *      <LI> typePredChar - Only supported with WHERE .. LIKE
   *      <LI> typePredBasic - Supported except for WHERE .. LIKE
   *      <LI> typeSearchable - Supported for all WHERE ..
   *      </UL>
   *	<LI><B>UNSIGNED_ATTRIBUTE</B> boolean => is it unsigned?
   *	<LI><B>FIXED_PREC_SCALE</B> boolean => can it be a money value?
   *	<LI><B>AUTO_INCREMENT</B> boolean => can it be used for an
   *      auto-increment value?
   *	<LI><B>LOCAL_TYPE_NAME</B> String => localized version of type name
   *      (may be null)
   *	<LI><B>MINIMUM_SCALE</B> short => minimum scale supported
   *	<LI><B>MAXIMUM_SCALE</B> short => maximum scale supported
   *	<LI><B>SQL_DATA_TYPE</B> int => unused
   *	<LI><B>SQL_DATETIME_SUB</B> int => unused
   *	<LI><B>NUM_PREC_RADIX</B> int => usually 2 or 10
   *	</OL>
   *
   * @return ResultSet - each row is a SQL type description
   * @exception SQLException passed through from the underlying db
   */
  public java.sql.ResultSet getTypeInfo() throws SQLException {
    mLog.logJDBCMethodCall(this,"getTypeInfo",null);
  
    // The outer select trims the char-cast text values and renames the short inner aliases to the
    // JDBC column names. SQL_DATA_TYPE and SQL_DATETIME_SUB are always null.
    String sqlStatement = " select TRIM(tn cast char(*)) as TYPE_NAME, dt as DATA_TYPE, pr as \"PRECISION\", \n"+
    			 " TRIM(lp cast char(*)) as LITERAL_PREFIX, TRIM(ls cast char(*)) as LITERAL_SUFFIX, \n"+
                 " TRIM(cp cast char(*)) as CREATE_PARAMS, \n"+
                 " nul as NULLABLE, cs as CASE_SENSITIVE, src as SEARCHABLE, \n"+
                 " ua as UNSIGNED_ATTRIBUTE, fps as FIXED_PREC_SCALE, ai as AUTO_INCREMENT, \n"+
                 " TRIM(ltn cast char(*)) as LOCAL_TYPE_NAME, mins as MINIMUM_SCALE, maxs as MAXIMUM_SCALE, \n"+
                 " null as SQL_DATA_TYPE, null as SQL_DATETIME_SUB, npr as NUM_PREC_RADIX from ( \n";


    // One inner branch per entry of the down map. priority holds the entry's position i, so
    // entries that share a DATA_TYPE stay distinct rows and carry their map order. It is grouped
    // on but not returned.
    Vector aDownMap = TBTypeProperties.getTypeDownMap();
    int count = aDownMap.size();
    for(int i = 0; i < count; i++) {
	TBTypeMapEntry aMapEntry = (TBTypeMapEntry) aDownMap.elementAt(i);
	TypeInfo aInfo = aMapEntry.getTBTypeInfo();
      
      // Prefix and suffix are embedded as string literals, so their quotes are doubled: a prefix
      // of ' becomes ''. An empty string here, and for create params and local type name, is
      // written as SQL null rather than as an empty literal.
      String literalPrefix = replaceSingleQuote(aInfo.getLiteralPrefix());
      String literalSuffix = replaceSingleQuote(aInfo.getLiteralSuffix());

      String createParams = aInfo.getCreateParams();

      String localTypeName = aInfo.getLocalTypeName();
          
      // Each branch reads systable restricted to tname = 'systable', which yields one row as long
      // as systable lists itself. The values come from TypeInfo and the map entry, not from that
      // row.
      sqlStatement += " (select '"+	aInfo.getTypeName()+"' as tn, \n"+
		aMapEntry.getJDBCType()+" as dt, \n"+
		aInfo.getPrecision()+" as pr, \n"+
		(literalPrefix.equals("") ? "null" : "'"+literalPrefix+"'")+" as lp, \n"+   
		(literalSuffix.equals("") ? "null" : "'"+literalSuffix+"'")+" as ls, \n"+
		(createParams.equals("") ? "null" : "'"+createParams+"'")+" as cp, \n"+
		aInfo.getNullable()+" as nul, \n"+
		aInfo.getCaseSensitive()+" as cs, \n"+
		aInfo.getSearchable()+" as src, \n"+
		aInfo.getUnsignedAttribute()+" as ua, \n"+
		aInfo.getFixedPrecScale()+" as fps, \n"+
		aInfo.getAutoIncrement()+" as ai, \n"+
		(localTypeName.equals("") ? "null" : "'"+localTypeName+"'")+" as ltn, \n"+
		aInfo.getMinimumScale()+" as mins, \n"+
		aInfo.getMaximumScale()+" as maxs, \n"+		
		aInfo.getNumPrecRadix()+" as npr, \n"+
		i+" as priority "+
                 " from systable where tname = 'systable')";
	// union goes only between branches, never after the last one.
	if( i < (count-1) ) sqlStatement+= "\n union \n";
    }
    
    
    // Grouping on every column merges identical rows. dt and priority come first among the
    // grouping columns.
    sqlStatement += ") group by dt, priority, tn, pr, \n"+
          "lp, ls, cp, nul, cs, src, \n"+
          "ua, fps, ai, ltn, mins, \n"+
          "maxs, npr";

    java.sql.Statement stat = connection.createStatement();
    java.sql.ResultSet res = ((Statement)stat).executeMetadataQuery(sqlStatement);
	mLog.logJDBCReturnValue(this,"getTypeInfo",res);
    return res;
  }

	/**
	 * Get a description of a table's indices and statistics. They are
	 * ordered by NON_UNIQUE, TYPE, INDEX_NAME, and ORDINAL_POSITION.
	 *
	 * <P>Each index column description has the following columns:
	 *	<OL>
	 *	<LI><B>TABLE_CAT</B> String => table catalog (may be null)
	 *	<LI><B>TABLE_SCHEM</B> String => table schema (may be null)
	 *	<LI><B>TABLE_NAME</B> String => table name
	 *	<LI><B>NON_UNIQUE</B> boolean => Can index values be non-unique? 
	 *		false when TYPE is tableIndexStatistic
	 *	<LI><B>INDEX_QUALIFIER</B> String => index catalog (may be null);
	 *      null when TYPE is tableIndexStatistic
	 *	<LI><B>INDEX_NAME</B> String => index name; null when TYPE is
	 *      tableIndexStatistic
	 *	<LI><B>TYPE</B> short => index type:
	 *      <UL>
	 *      <LI> tableIndexStatistic - this identifies table statistics that are
	 *           returned in conjuction with a table's index descriptions
	 *      <LI> tableIndexClustered - this is a clustered index
	 *      <LI> tableIndexHashed - this is a hashed index
	 *      <LI> tableIndexOther - this is some other style of index
	 *      </UL>
	 *	<LI><B>ORDINAL_POSITION</B> short => column sequence number
	 *      within index; zero when TYPE is tableIndexStatistic
	 *	<LI><B>COLUMN_NAME</B> String => column name; null when TYPE is
	 *      tableIndexStatistic
	 *	<LI><B>ASC_OR_DESC</B> String => column sort sequence, "A" => ascending
	 *      "D" => descending, may be null if sort sequence is not supported;
	 *      null when TYPE is tableIndexStatistic
	 *	<LI><B>CARDINALITY</B> int => When TYPE is tableIndexStatisic then
	 *      this is the number of rows in the table; otherwise it is the
	 *      number of unique values in the index.
	 *	<LI><B>PAGES</B> int => When TYPE is  tableIndexStatisic then
	 *      this is the number of pages used for the table, otherwise it
	 *      is the number of pages used for the current index.
	 *	<LI><B>FILTER_CONDITION</B> String => Filter condition, if any.
	 *      (may be null) 
	 *	</OL>
	 *
	 * @param catalog a catalog name; "" retrieves those without a catalog
	 * @param schema a schema name pattern; "" retrieves those without a
	 * schema
	 * @param table a table name
	 * @param unique when true, return only indices for unique values;
	 *     when false, return indices regardless of whether unique or not
	 * @param approximate when true, result is allowed to reflect approximate
	 *     or out of data values; when false, results are requested to be
	 *	accurate
	 * @return ResultSet - each row is an index column description 
	 * @exception SQLException passed through from the underlying db
	 */
  public java.sql.ResultSet getIndexInfo(String catalog,
                                         String schema,
                                         String table,
                                         boolean unique,
                                         boolean approximate) throws SQLException {

    mLog.logJDBCMethodCall(this,"getIndexInfo",new Object[]{catalog,schema,table,new Boolean(unique),new Boolean(approximate)});

	boolean bWithCatalog = ((catalog != null) && (!catalog.equals("")));
	boolean bWithSchema = ((schema != null) && (!schema.equals("")));
    
    // One row per index column. ORDINAL_POSITION is the column's weight in the index, and
    // NON_UNIQUE comes from isuniq. TYPE 1 is tableIndexClustered for every index. No
    // tableIndexStatistic row is produced, CARDINALITY and PAGES are 0, and ASC_OR_DESC is always
    // A. approximate has no effect.
    String sqlStatement = " select null as TABLE_CAT, null as TABLE_SCHEM, t.tname as TABLE_NAME, "+
	" (if i.isuniq='N' then true else false fi) as NON_UNIQUE, null as "+ 
        " INDEX_QUALIFIER, i.iname as INDEX_NAME, 1 as TYPE, "+
	" i.weight as ORDINAL_POSITION, c.cname as COLUMN_NAME, 'A' as ASC_OR_DESC, "+
	" 0 as CARDINALITY, 0 as PAGES, null as FILTER_CONDITION from "+
        " sysindex i, systable t, syscolumn c where i.tsegno = t.segno and "+
	" i.tsegno = c.tsegno and i.cpos = c.cpos and t.tname = '"+ replaceSingleQuote(table) + "' ";

    // unique = true keeps only indexes whose isuniq is 'Y'; false keeps all of them.
    if(unique) sqlStatement += " and i.isuniq = 'Y' ";
    if( (bWithCatalog) || (bWithSchema) )  sqlStatement += " and true = false ";
        
    // Columns 4, 7, 6 and 8 are NON_UNIQUE, TYPE, INDEX_NAME and ORDINAL_POSITION, the order the
    // JDBC contract asks for.
    sqlStatement += "order by 4,7,6,8 ";
    java.sql.Statement stat = connection.createStatement();
    java.sql.ResultSet res = ((Statement)stat).executeMetadataQuery(sqlStatement);  
	mLog.logJDBCReturnValue(this,"getIndexInfo",res);
    return res;
  }

  /**
   * Does the database support the concept of a resultSet type?
   *
   * @param type defined in java.sql.ResultSet
   * @return true if so; false if unknown
   * @exception SQLException if a database access error occurs
   * @see Connection
   */
  public boolean supportsResultSetType(int type)
                                throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsResultSetType",new Object[]{new Integer(type)});

    boolean aRetVal;

    // Only TYPE_FORWARD_ONLY is supported; both scroll types report false.
    if (type == java.sql.ResultSet.TYPE_FORWARD_ONLY) aRetVal = true;
    else aRetVal = false;

    mLog.logJDBCReturnValue(this,"supportsResultSetType",new Boolean(aRetVal));
    return aRetVal;
  }

  /**
   * Does the database support the concurrency type in combination
   * with the given resultSet type?
   *
   * @param type defined in java.sql.ResultSet
   * @param concurrency type defined in java.sql.ResultSet
   * @return true if so; false if unknown
   * @exception SQLException if a database access error occurs
   * @see Connection
   */
  public boolean supportsResultSetConcurrency(int type, int concurrency)throws SQLException {
    mLog.logJDBCMethodCall(this,"supportsResultSetConcurrency",new Object[]{new Integer(type), new Integer(concurrency)});

    boolean aRetVal;

    // Only the forward-only, read-only combination is reported as supported. The nested
    // supportsResultSetType call writes its own call and return entries into the log as well.
    aRetVal = supportsResultSetType(type);
    if (aRetVal)
        aRetVal = (concurrency == java.sql.ResultSet.CONCUR_READ_ONLY);

    mLog.logJDBCReturnValue(this,"supportsResultSetConcurrency", new Boolean(aRetVal));
    return aRetVal;
  }

  /**
   * Indicates whether for the given type of resultSet, a result's own updates are 
   * visible to the result itself.
   *
   * @param type defined in java.sql.ResultSet
   * @return true if updates are visible for the given result set type
   * @exception SQLException if a database access error occurs
   */
   public boolean ownUpdatesAreVisible(int type) throws SQLException {
    mLog.logJDBCMethodCall(this,"ownUpdatesAreVisible",new Object[]{new Integer(type)});
    // type is not examined here or in the visibility and detection methods that follow; each
    // answers false for every result set type.
    boolean aRetVal = false;
    mLog.logJDBCReturnValue(this,"ownUpdatesAreVisible",new Boolean(aRetVal));
    return aRetVal;
   }

  /**
   * Indicates whether for the given type of resultSet, a result's own deletes may be 
   * deleted from the result itself.
   *
   * @param type defined in java.sql.ResultSet
   * @return true if deletes are visible and detected for the given result set type
   * @exception SQLException if a database access error occurs
   * @see Connection
   */
  public boolean ownDeletesAreVisible(int type) throws SQLException {
    mLog.logJDBCMethodCall(this,"ownDeletesAreVisible",new Object[]{new Integer(type)});
    boolean aRetVal = false;
    mLog.logJDBCReturnValue(this,"ownDeletesAreVisible",new Boolean(aRetVal));
    return aRetVal;
   }

 /**
  * Indicates whether for the given type of resultSet, a result's own inserts are visible.
  * 
  * @param type defined in java.sql.ResultSet
  * @return true if inserts are visible for the given result set type
  * @exception SQLException if a database access error occurs
  * @see Connection
  */  
  public boolean ownInsertsAreVisible(int type) throws SQLException {
    mLog.logJDBCMethodCall(this,"ownInsertsAreVisible",new Object[]{new Integer(type)});
    boolean aRetVal = false;
    mLog.logJDBCReturnValue(this,"ownInsertsAreVisible",new Boolean(aRetVal)); 
    return aRetVal;
  }

  /**
   * Indicates whether updates made by others are visible.
   *
   * @param type defined in java.sql.ResultSet
   * @return true if updates made by others
   * are visible for the given result set type
   * @exception SQLException if a database access error occurs
   * @see Connection
   */
  public boolean othersUpdatesAreVisible(int type) throws SQLException {
    mLog.logJDBCMethodCall(this,"othersUpdatesAreVisible",new Object[]{new Integer(type)});
    boolean aRetVal = false;
    mLog.logJDBCReturnValue(this,"othersUpdatesAreVisible",new Boolean(aRetVal));
    return aRetVal;
  }

  /**
   * Indicates whether deletes made by others are visible.
   *
   * @param type defined in java.sql.ResultSet
   * @return true if deletes made by others
   * are visible for the given result set type
   * @exception SQLException if a database access error occurs
   * @see Connection
   */
  public boolean othersDeletesAreVisible(int type) throws SQLException {
    mLog.logJDBCMethodCall(this,"othersDeletesAreVisible",new Object[]{new Integer(type)});
    boolean aRetVal = false;
    mLog.logJDBCReturnValue(this,"othersDeletesAreVisible",new Boolean(aRetVal));
    return aRetVal;
  }


  /**
   * Indicates whether inserts made by others are visible.
   *
   * @param type defined in java.sql.ResultSet
   * @return true if inserts made by others
   * are visible for the given result set type
   * @exception SQLException if a database access error occurs
   * @see Connection
   */
  public boolean othersInsertsAreVisible(int type) throws SQLException {
    mLog.logJDBCMethodCall(this,"othersInsertsAreVisible",new Object[]{new Integer(type)});
    boolean aRetVal = false;
    mLog.logJDBCReturnValue(this,"othersInsertsAreVisible",new Boolean(aRetVal));
    return aRetVal;
  }

  /**
   * Indicates that updates made by others are detected.
   *
   * @param type defined in java.sql.ResultSet
   * @return true if updates made by others
   * are detected for the given result set type
   * @exception SQLException if a database access error occurs
   */
  public boolean updatesAreDetected(int type)
                             throws SQLException {
    mLog.logJDBCMethodCall(this,"updatesAreDetected",new Object[]{new Integer(type)});
    boolean aRetVal = false;
    mLog.logJDBCReturnValue(this,"updatesAreDetected",new Boolean(aRetVal));
    return aRetVal;
  }

  /**
   * Indicates that deletes made by others are detected.
   *
   * @param type defined in java.sql.ResultSet
   * @return true if deletes made by others
   * are detected for the given result set type
   * @exception SQLException if a database access error occurs
   */
  public boolean deletesAreDetected(int type)
                             throws SQLException {
    mLog.logJDBCMethodCall(this,"deletesAreDetected",new Object[]{new Integer(type)});
    boolean aRetVal = false;
    mLog.logJDBCReturnValue(this,"deletesAreDetected",new Boolean(aRetVal));
    return aRetVal;
  }

  /**
   * Indicates that inserts made by others are detected.
   *
   * @param type defined in java.sql.ResultSet
   * @return true if inserts made by others
   * are detected for the given result set type
   * @exception SQLException if a database access error occurs
   */
   public boolean insertsAreDetected(int type)
                             throws SQLException {
    mLog.logJDBCMethodCall(this,"insertsAreDetected",new Object[]{new Integer(type)});
    boolean aRetVal = false;
    mLog.logJDBCReturnValue(this,"insertsAreDetected",new Boolean(aRetVal));
    return aRetVal;
  }         

    /**
   *
   * @return true if this resultSet supports batch updates; false otherwise
   * @exception SQLException if a database access error occurs
   */
   public boolean supportsBatchUpdates() throws SQLException 
 {
    mLog.logJDBCMethodCall(this,"supportsBatchUpdates",null);
    boolean aRetVal = false;
    mLog.logJDBCReturnValue(this,"supportsBatchUpdates",new Boolean(aRetVal));
    return aRetVal;
 }

  /**
   * Get a description of the user-defined types defined in a particular schema.
   * Schema specific UDTs may have type JAVA_OBJECT, DISTINCT or STRUCT. 
   * 
   * Only types matching the catalog, schema, type name and type criteria are returned. 
   * They are ordered by DATA_TYPE, TYPE_SCHEM and TYPE_NAME. The type name parameter may 
   * be a fully-qualified name. In this case, the catalog and schemaPattern parameters 
   * are ignored.
   *
   * <P>Each type description has the following columns:
   *  <OL>
   *  <LI><B>TYPE_CAT</B> String => the type's catalog (may be null)
   *  <LI><B>TYPE_SCHEM</B> String => type's schema (may be null)
   *  <LI><B>TYPE_NAME</B> String => type name
   *  <LI><B>CLASS_NAME</B> String => Java class name
   *  <LI><B>DATA_TYPE</B> String => type value defined in java.sql.Types. One of JAVA_OBJECT, STRUCT, or DISTINCT
   *  <LI><B>REMARKS</B> String => explanatory comment on the type
   *  </OL>
   *
   * <P><B>Note:</B> If the driver does not support UDTs, an empty result set is returned.
   *
   * @param catalog a catalog name; "" retrieves those without a catalog
   * @param schemaPattern a schema name pattern; "" retrieves those without a schema
   * @param typeNamePattern a type name pattern; may be a fully-qualified name
   * @param types a list of user-defined types (JAVA_OBJECT, STRUCT, or DISTINCT) to include; 
   *        null returns all types 
   * @return ResultSet - each row is a type description 
   * @exception SQLException if a database access error occurs
   * @see #getSearchStringEscape
   */
  public java.sql.ResultSet getUDTs(String catalog,
                                    String schemaPattern,
                                    String typeNamePattern,
                                    int[] types) throws SQLException {
    mLog.logJDBCMethodCall(this,"getUDTs",new Object[]{catalog, schemaPattern, typeNamePattern, types});

    java.sql.Statement stat = connection.createStatement();
  		// the result is always empty
  		java.sql.ResultSet res = ((Statement)stat).executeMetadataQuery("select null as TYPE_CAT, null as TYPE_SCHEM, "+
  		" '' as TYPE_NAME, '' as CLASS_NAME, cast ("+java.sql.Types.DISTINCT+" as char(*)) as DATA_TYPE, '' as REMARKS from systable where true=false" );
  	
    mLog.logJDBCReturnValue(this,"getUDTs",res);     
    return res;
  }

  /**
   * Unlike the other methods, this one writes no log entries.
   */
  public java.sql.Connection getConnection() throws SQLException {
    return connection;
  }

  // JDBC 3.0 and later: not offered by this driver
  public boolean supportsSavepoints() throws SQLException { return false; }
  public boolean supportsNamedParameters() throws SQLException { return false; }
  public boolean supportsMultipleOpenResults() throws SQLException { return false; }
  public boolean supportsGetGeneratedKeys() throws SQLException { return false; }
  public boolean supportsStatementPooling() throws SQLException { return false; }
  public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException { return false; }
  public boolean generatedKeyAlwaysReturned() throws SQLException { return false; }
  public java.sql.ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public java.sql.ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public java.sql.ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean supportsResultSetHoldability(int holdability) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getResultSetHoldability() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getDatabaseMajorVersion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getDatabaseMinorVersion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getJDBCMajorVersion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getJDBCMinorVersion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public int getSQLStateType() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean locatorsUpdateCopy() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public java.sql.ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public boolean autoCommitFailureClosesAllResultSets() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public java.sql.ResultSet getClientInfoProperties() throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public java.sql.ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public java.sql.ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public java.sql.ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public java.sql.RowIdLifetime getRowIdLifetime() throws SQLException { return java.sql.RowIdLifetime.ROWID_UNSUPPORTED; }
  public <T> T unwrap(Class<T> iface) throws SQLException { if (isWrapperFor(iface)) return iface.cast(this); throw new SQLException("not a wrapper for " + iface.getName()); }
  public boolean isWrapperFor(Class<?> iface) throws SQLException { return iface.isInstance(this); }
}
