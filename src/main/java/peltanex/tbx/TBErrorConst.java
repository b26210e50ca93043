package peltanex.tbx;

/**
 * This class defines some TB error Codes that are referenced within the JDBC code.
 * This shall provide a minimal workaround for the fact that the information in the error message file
 * is not accessible to the TB JAVA client.
 *
 */
public class TBErrorConst {
	
	/**
	 * Constant for TB GQL Syntax error.
	 */
	
	 public static final int CONFUSION = 2;
	 /**
	  * Indicates severe structural inconsistence in stored file
	  */
	 public static final int DMG_TAB = 5000;
	 /**
	  * Indicates that the specified query was not 
	  * recognized by the database manager; 
	  * it may be incorrect or not allocated. 
	  */
	 public static final int ILL_QU_ID = 5005;
	 /**
	  * Indicates that the specified TA was not 
	  recognized by the database manager; it may be incorrect or not allocated.
	  */
	  public static final int ILL_TA_ID = 5007;
	  /**
	   * An invalid host name has been used.
	   * This may be a spelling error or an attempt to address a host
	   * not running PeltaNex HYPERSQL.
	   */
	  public static final int UNKNOWN_HOST = 10036;
	/**
	 * TA trouble: cannot access the current TA
	 */
	public static final int AT_TROUBLE = 11000;
	/**
	 * CT trouble: cannot access the current CT
	 */
	public static final int CT_TROUBLE = 11004;
	/**
	 * Internal Lock error
	 */
	public static final int DISTR_LOCK = 11009;
	/**
	 * Illegal database name
	 */
	public static final int ILL_DB_ID = 11011;
	/**
	 * Multi user mode lock denied
	 */
	public static final int MU_LOCK = 11014;
	/**
	 * Transaction still open
	 */
	public static final int TA_OPEN = 11027;
	/**
	 * Internal <I>TaState</I>(), <I>AbortTa</I>() for distr fields
	 */
	public static final int TBX_AT = 11029;
	/**
	 * Too many open databases
	 */
	public static final int TOO_MANY_DBS = 11031;
	/**
	 * Too many open queries
	 */
	public static final int TOO_MANY_QU = 11032;
	/**
	 * Too many open transactions
	 */
	public static final int TOO_MANY_TAS = 11033;
	/**
	 * No run known to HYPERSQL Server
	 */
	public static final int NOT_LOGGED = 16005;
	/**
	 *
	 * Empty tuple/relation/variable
	 */
	public static final int NOT_ON_ROW = 16006;
	/**
	 *
	 * String Cast (SCAST) not applicable.
	 */
	 public static final int STRING_CAST_NOT_APPLICABLE = 19003;
	 /**
	  *
	  * SCAST result does not fit into type 'STRING'.
	  */
	  public static final int STRING_OUT_OF_RANGE = 19004;
	  /**
	 * Indicates that constraint states are too tight.
	 * The interval has to be extended.
	 */
	public static final int RANGE_CONFLICT = 21003;
	  
	/**
	 * Indicates that a DatTim on the database was invalid, 
	 i.e. the «day» and/or «month» value was invalid.
	 */ 
	public static final int INVALID_DATETIME = 21004;
	
	/**
	 * Indicates that a TimeSpan on the database was invalid.
	 */ 
	public static final int INVALID_TIMESPAN = 21005;
	
	/**
	 * Is thrown, if a constructor for a TBStaement is called and the given connection has no
	 * TA on the server
	 */
	public static final int CON_HAS_NO_TA = 30001;
	/**
	 * JDBCLayer with wrong Interface was called
	 */
	public static final int LAYER_INTERCHANGE = 30002;
	/**
	 * index out of bounds
	 */
	  public static final int INDEX_OUTOF_BOUNDS = 30003;
	  /**
	   * Cursor is closed
	   */
	   public static final int CURSOR_CLOSED = 30004;
	   /**
		* Tuple Buffer cannot be parsed
		*/
		public static final int TUPLE_BUFFER_PARSE_ERROR = 30005;
	/** 
	 * Type cast to or from non basic type not possible 
	 */
	public final static int TYPE_CAST_ERROR = 30006;
	/** 
	 * Unknown column, 30007
	 */
	public final static int UNKNOWN_COLUMN = 30007;
	/** 
	 * Spool statements not supported 
	 */
	public static final int SPOOL_STATEMENTS_NOT_SUPPORTED = 30008;
	/** 
	 * Select statement in executeUpdate() not allowed 
	 */
	public static final int SELECT_STATEMENT_IN_EXECUTEUPDATE = 30009;
	/**
	 * The TB server has dropped a prepared statement.
	 */
	public static final int STORED_STATEMENT_DROPED = 30010;
	/**
	 * Internal Java client error.
	 */
	public static final int INTERNAL_ERROR = 30011;
	/**
	 * Error in data stream.
	 */
	public static final int STREAM_ERROR = 30012;
	/**
	 * Error parsing JDBC SQL escape sequence
	 */
	public static final int JDBCSQL_PARSE_ERROR = 30013;
	/**
	 * Parsing of TB literal failed.
	 */
	public static final int LITERAL_PARSE_ERROR = 30014;
	/**
	 * Invalid JDBC SQL escape sequence skipping not supported by TB/JDBCDriver.
	 */	
	public static final int JDBC_ESCAPESEQ_NOT_SUPPORTED = 30015;
	/**
	 * The escape character in like clause should be on a string literal in the like expression.
	 */
	public static final int JDBC_LIKE_NOT_ON_STRING_LITERAL = 30016;
	/**
	 * Invalid JDBC function parameters.
	 */
	public static final int JDBC_FUNCTION_PARAMETERS = 30017;
	/**
	 * Invalid JDBC function name.
	 */
	public static final int JDBC_INVALID_FUNCTION_NAME = 30018;
	/**
	 * Invalid / unsupported JDBC type.
	 */
	public static final int JDBC_INVALID_JDBC_TYPE = 30019;
		/** 
	 * Connection is closed, 30020
	 */
	public final static int CONNECTION_CLOSED = 30020;
	/** 
	 * Not enough bytes on stream, 30021 
	 */
	public final static int NOT_ENOUGH_BYTES_ON_STREAM = 30021;
	/**
	 * Cursor name used in connection.
	 */
	public static final int JDBC_CURSOR_NAME_USED = 30022;
	/**
	 * Cursor name unknown.
	 */
	public static final int JDBC_CURSOR_NAME_UNKNOWN = 30023;
	/**
	 * Internal error: Parsing cursor name failed.
	 */
	public static final int JDBC_CURSOR_NAME_PARSING = 30024; 
	/**
	 * Query has no result for non SELECT statements.
	 */
	public static final int NO_RESULT_FOR_NON_SELECT = 30025; 
	
	/** 
	 * Transaction does not exist, missing tag TA / protocol error
	 */
	public final static int TRANSACTION_INACTIVE = 30026;
	/** 
	 * Object cannot be mapped to any supported type
	 */
	public final static int JDBC_CANNOT_SET_OBJECT = 30027;
	/** 
	 * Number parse Exception
	 */
	public final static int JDBC_NUMBER_PARSE_EXCEPTION = 30028;
	/** 
	 * Invalid property. 
	 */
	public final static int JDBC_INVALID_PROPERTY = 30029;
	/** 
	 * Load TBX Layer failed
	 */
	public final static int JDBC_LOAD_TBX_LAYER = 30030;
	/** 
	 * Invalid URL
	 */
	public final static int JDBC_INVALID_URL = 30031;
	/** 
	 * Invalid Object for Type Codes 
	 */
	public final static int TBX_WRITE_CONVERSION = 30032;
	/** 
	 * No conversion from TB Type to Java Type possible.
	 */
	public final static int TBX_READ_CONVERSION = 30033;
	
	/**
	 * Value is not in range for type.
	 */
	public final static int TBX_OUTOFRANGE = 30034;
	
	/** 
	 * Internal error: Type null used.
	 */
	public final static int TBX_UNDEFTYPE = 30035;
	/** 
	 * Illegal TB type code
	 */
	public final static int TBX_UNKNOWN_TYPE_CODE = 30036;
	/** 
	 * Cannot write Java Object - no mapping to database types.
	 */
	public final static int JDBC_NOT_MAPPED = 30037;
	/** 
	 * Cannot write Java Object - it does not implement TObject.
	 */
	public final static int JDBC_NOT_T_OBJECT = 30038;
	/** 
	 * Unsupported encoding.
	 */
	public final static int TBX_UNSUPPORTED_ENCODING = 30039;
	/** 
	 * Invalid fetch direction.
	 */
	public final static int JDBC_INVALID_FETCH_DIRECTION = 30200;
	
	/** 
	 * Custom mapping not allowed.
	 */
	public final static int JDBC_NO_CUSTOM_MAPPING_ALLOWED = 30201;
	
	/** 
	 * Invalid fetch size.
	 */
	public final static int JDBC_INVALID_FETCH_SIZE = 30202;
	
	/** 
	 * Peltanex/JDBC Driver does not support JDBC2 batch updates.
	 */
	public final static int JDBC_NO_BATCH_UPDATES = 30203;
	
	/** 
	 * The Peltanex/JDBC Driver does only support ResultSets of type TYPE_FORWARD_ONLY.
	 */
	public final static int JDBC_RESULTSET_FORWARD_ONLY = 30204;
	
	/** 
	 * The Peltanex/JDBC Driver does only support ResultSets of type TYPE_FORWARD_ONLY, TYPE_SCROLL_INSENSITIVE.
	 */
	public final static int JDBC_RESULTSET_TYPE_NOTSUPPORTED = 30205;
	
	/** 
	 * The Peltanex/JDBC Driver does only support ResultSets of concurrency mode CONCUR_READ_ONLY.
	 */
	public final static int JDBC_RESULTSET_CONCURRENCY_NOTSUPPORTED = 30206;
	
	/** 
	 * The Peltanex/JDBC Driver does not support ResultSets in updatable concurrency mode.
	 */
	public final static int JDBC_RESULTSET_READONLY = 30207;
	
	/**
	 * A Connection was reassigned after an I/O error on the TBX Connection
	 */
	public final static int JDBC_CONNECTION_REASSIGNED = 30208;
	
	/**
	 * Error accessing the TBX connection
	 */
	public final static int TBX_CONNECTION_IO = 30209;
	
	/**
	 * Error accessing the TB server
	 */
	public final static int TBX_TB_SERVER_IO = 30210;
	
	/**
	 * Distributed transactions are not supported
	 */
	public final static int UNSUPPORTED_DISTRIBUTED_TA = 29999;
	
	/**
	 * Communication operation is not supported
	 */
	public final static int UNSUPPORTED_COMOPERATION = 30000;

}
