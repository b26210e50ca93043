package peltanex.tbx.java;

import java.sql.SQLException;

import peltanex.tbx.TBException;
import peltanex.tbx.TBLog;
import peltanex.tbx.TBURL;
import peltanex.tbx.TBXConnectionIf;
import peltanex.tbx.TBXObjectFactory;
import peltanex.tbx.TBXQueryIf;
import peltanex.tbx.TBXStoredQueryIf;
import peltanex.tbx.TBXTransactionIf;

/**
	Java implementation of TBXObjectFactory
*/

public class TBXJavaObjectFactory implements TBXObjectFactory {

	/*
	method: getConnection
	returns: TBXConnectionIf
	parameters: TBURL url --> TBServer URL which holds connection parameters 
	*/

	public TBXConnectionIf getConnection(TBURL url, String characterEncoding, TBLog aLog) throws SQLException {
		return new TBXJavaConnection(url, characterEncoding, aLog);
	}

	/*
	method: getTransaction
	returns: TBXTransactionIf
	*/

	public TBXTransactionIf getTransaction(TBLog aLog) throws SQLException {
		return new TBXJavaTransaction(aLog);
	}

	/*
	method: storeQuery
	returns: TBXStoredQueryIf
	parameters: - String statement --> direct query string from user request
				- TBXConnectionIf connection --> connection object, holds connection information
	*/

	public TBXStoredQueryIf storeQuery(
		String statement,
		TBXConnectionIf connection, TBLog aLog)
		throws SQLException {
		TBXJavaConnection con;
		try {
			// Only a TBXJavaConnection is accepted. Any other TBXConnectionIf implementation
			// causes TBException 30002.
			con = (TBXJavaConnection) connection;
		}
		catch (ClassCastException ex) {
			throw new TBException(30002);
		}
		// The statement and log are passed through unchanged, and no check on the statement is
		// made here.
		return new TBXJavaStoredQuery(statement, con, aLog);
	}

	/*
	method: getQuery
	returns: TBXQueryIf
	parameters: - String statement --> direct query string from user request
	*/

	public TBXQueryIf getQuery(String statement, TBLog aLog) throws SQLException {
		return new TBXJavaQuery(statement, aLog);
	}
}
