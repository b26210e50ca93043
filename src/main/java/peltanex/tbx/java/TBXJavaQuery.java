package peltanex.tbx.java;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import peltanex.tbx.TBException;
import peltanex.tbx.TBLog;
import peltanex.tbx.TBXConnectionIf;
import peltanex.tbx.TBXCursorIf;
import peltanex.tbx.TBXQueryIf;
import peltanex.tbx.TBXTransactionIf;
import peltanex.tbx.java.requests.TBReqDML;
import peltanex.tbx.java.requests.TBReqRunDDL;
import peltanex.tbx.java.requests.TBReqRunLCK;
import peltanex.tbx.java.requests.TBReqRunLoad;
import peltanex.tbx.java.requests.TBReqRunMQL;
import peltanex.tbx.java.stypes.TBTypeQd;

/**
	Performs direct queries or statements
*/
public class TBXJavaQuery implements TBXQueryIf {

	protected static Hashtable keyTab = new Hashtable();
	protected String statement;
	private TBLog	mLog;
	
	// maps the leading keyword of a statement to its query class
	static {
		// Keys must be lowercase because getQueryClass lowercases the statement before lookup.
		keyTab.put("select", new Integer(42));
		keyTab.put("spool", new Integer(22));
		keyTab.put("insert", new Integer(33));
		keyTab.put("update", new Integer(33));
		keyTab.put("delete", new Integer(33));
		keyTab.put("create", new Integer(15));
		keyTab.put("drop", new Integer(15));
		keyTab.put("grant", new Integer(15));
		keyTab.put("alter", new Integer(15));
		keyTab.put("revoke", new Integer(15));
		keyTab.put("lock", new Integer(52));
		keyTab.put("unlock", new Integer(52));
		keyTab.put("load", new Integer(68));
		keyTab.put("unload", new Integer(68));
	}

	/**
		Creates TBXJavaQuery object for passed query string.
		@param statement direct query string from user request
		@param aLog log file
	*/
	public TBXJavaQuery(String statement, TBLog aLog) throws SQLException {
		mLog = aLog;
		this.statement = statement;
	}
	
	public String getStatement() {
		return statement;
	}

	/**
		Executes the statement
		implements interface method for executing statements
		@param transaction the transaction
		@param connection the connection
		@return a cursor for select queries, the number of affected tuples for
			other data manipulation statements, otherwise null
		@throws SQLException
	*/
	public Object run(TBXTransactionIf transaction, TBXConnectionIf connection) 
			throws SQLException {
		Object					retVal = null;
		TBXJavaTransaction		trans;
		TBXJavaConnection		con;
		try {
			trans = (TBXJavaTransaction)transaction;
			con = (TBXJavaConnection)connection;
		} catch (ClassCastException ex) {
			throw new TBException(30002);
		}
		
		// A transaction is started before dispatch, even for class 22, which is then rejected.
		trans.tryBeginTA(con);
		int queryClass = getQueryClass();
		switch(queryClass) {
			case 15:
				new TBReqRunDDL(con, trans, statement);
				break;
			case 68:
				new TBReqRunLoad(con, trans, statement);
				break;
			case 52:
				new TBReqRunLCK(con, trans, statement);
				break;
			case 22:
				throw new TBException(30008);
			// Insert, update and delete, unknown keywords (class 0) and select all take this path.
			default:
				TBReqRunMQL				reqRunMql = new TBReqRunMQL(con, trans, statement);
				TBTypeQd				qd = reqRunMql.getQueryDescriptor();
				// The query type returned by the server, not the keyword class, decides between a
				// cursor and a tuple count.
				if (isQuerySelectClass(qd.getQueryType())) {
					retVal = new TBXJavaCursor(con, trans, statement, qd, mLog);
				} else {
					retVal = new Integer(reqRunMql.getCount().getNTuples());
				}
				break;
		}					
		return retVal;
	}

	/**
		Opens a cursor for this query
		@param transaction the transaction
		@param connection the connection
		@return new cursor for this query
		@throws SQLException
	*/
	public TBXCursorIf open(TBXTransactionIf transaction, TBXConnectionIf connection) 
		throws SQLException {
		TBXJavaTransaction		trans;
		TBXJavaConnection		con;
		try {
			trans = (TBXJavaTransaction)transaction;
			con = (TBXJavaConnection)connection;
		} catch (ClassCastException ex) {
			throw new TBException(30002);
		}
		int queryClass = getQueryClass();
		// Non-select statements are rejected before any transaction is begun or quid is taken.
		if (!isQuerySelectClass(queryClass))
			throw new TBException(30025);
		
		trans.tryBeginTA(con);
		// On success the cursor owns this quid and frees it on close. On failure it is freed here
		// so it is not lost.
		int				quid = con.getQuid();
		TBTypeQd		queryDesc;
		try {
			TBReqDML		request = new TBReqDML(con, trans, statement, quid);
			queryDesc = request.getQueryDescriptor();
		} catch (SQLException ex) {
			con.freeQuid(quid);
			throw ex;
		}
		
		return new TBXJavaCursor(con, trans, statement, queryDesc, mLog);
	}

	/**
	method: getQueryClass()
	return: query class registered for the first keyword of the statement,
			0 if the statement is empty or the keyword is unknown
	*/
	
	public int getQueryClass() {
		// Parentheses and whitespace act as separators. For example, "  (SELECT a FROM t)" yields
		// "select", which gives class 42.
		StringTokenizer st = new StringTokenizer(statement.toLowerCase(), " \t\n()", false);
	int queryClass = 0;
		if (st.hasMoreTokens()) {
			Integer i = (Integer)keyTab.get(st.nextToken());
			queryClass = i == null ? 0 : i.intValue();
		}
		return queryClass; 
	}
	
	protected static boolean isQuerySelectClass(int queryClass) {
		// Classes 41 and 42 count as select classes. The keyword table yields only 42, but a
		// descriptor's query type may be 41.
		return queryClass >= 41
			&& queryClass <= 42;
	}
	
}
