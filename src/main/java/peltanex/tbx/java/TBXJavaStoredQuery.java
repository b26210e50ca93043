package peltanex.tbx.java;

import java.sql.SQLException;
import java.util.Vector;

import peltanex.tbx.TBException;
import peltanex.tbx.TBLog;
import peltanex.tbx.TBXCursorIf;
import peltanex.tbx.TBXStoredQueryIf;
import peltanex.tbx.TBXTransactionIf;
import peltanex.tbx.java.requests.TBReqDropSto;
import peltanex.tbx.java.requests.TBReqMakeBlob;
import peltanex.tbx.java.requests.TBReqOpenSto;
import peltanex.tbx.java.requests.TBReqRunSto;
import peltanex.tbx.java.requests.TBReqStore;
import peltanex.tbx.java.stypes.TBTypeQd;
import peltanex.tbx.java.tuple.TBAttrBinchar;
import peltanex.tbx.java.tuple.TBAttrBits;
import peltanex.tbx.java.tuple.TBAttrBlob;
import peltanex.tbx.java.tuple.TBAttrBool;
import peltanex.tbx.java.tuple.TBAttrChar;
import peltanex.tbx.java.tuple.TBAttrDatetime;
import peltanex.tbx.java.tuple.TBAttrFloat;
import peltanex.tbx.java.tuple.TBAttrInteger;
import peltanex.tbx.java.tuple.TBAttrNull;
import peltanex.tbx.java.tuple.TBAttrNumeric;
import peltanex.tbx.java.tuple.TBAttrTimespan;
import peltanex.tbx.java.tuple.TBAttrUndef;
import peltanex.tbx.java.tuple.TBAttribute;
import peltanex.tbx.java.tuple.TBTuple;
import peltanex.tbx.types.TBBinchar;
import peltanex.tbx.types.TBBits;
import peltanex.tbx.types.TBBlob;
import peltanex.tbx.types.TBBool;
import peltanex.tbx.types.TBDatetime;
import peltanex.tbx.types.TBDouble;
import peltanex.tbx.types.TBFloat;
import peltanex.tbx.types.TBInteger;
import peltanex.tbx.types.TBNumeric;
import peltanex.tbx.types.TBSmallint;
import peltanex.tbx.types.TBTimespan;
import peltanex.tbx.types.TBTinyint;
import peltanex.tbx.types.helpers.BlobStream;
import peltanex.tbx.types.helpers.QueryDescriptor;
import peltanex.tbx.types.helpers.TBObject;
import peltanex.tbx.types.helpers.TSpec;

/*!
   TBXStoredQueryIf implementation.
   */
public class TBXJavaStoredQuery
			extends TBXJavaQuery
			implements TBXStoredQueryIf
{

	private TBXJavaConnection connection;
	private int statementId = -1;
	private TBTypeQd			queryDesc;
	private TBTuple             parameters         = null;
	private Vector			blobs				= null;
	private Vector			blobNames			= null;
	private int                 paramNo            = 0;
	TBLog						mLog;

	/*!
		Creates a Peltanex stored query.
		*@param    statement   statement.
		*@param    connection  connection.
		*@param    aLog        log.
		*/

	public TBXJavaStoredQuery(String statement, TBXJavaConnection connection, TBLog aLog)
					 throws SQLException
	{
		super(statement, aLog);

		mLog = aLog;

		this.connection = connection;
		// The statement is stored on the engine at construction. If this request throws, no object
		// is returned, so a query never holds a statement id it did not get.
		TBReqStore req = new TBReqStore(connection, null, statement);
		statementId = req.getStatementId();
		queryDesc = req.getQueryDescriptor();
	}

	/*!
		Returns the database engine's statement id.
		*@return statement id.
		*/

	protected int getStatementId()
					 throws SQLException
	{
		// Goes through checkOpened, so a closed query fails with 30010 rather than returning -1.
		checkOpened();

		return statementId;
	}

	/*!
		Returns the parameter values.
		*@return tuple of parameter values.
		*/

	protected TBTuple getParameters()
					 throws SQLException
	{
		checkOpened();

		return parameters;
	}

	/*!
		Closes the Stored Query. This call has no effect if the StoredQuery has already been closed.
		*@exception  SQLException  A database access error or another error occurred.
		*/

	public void close()
				 throws SQLException
	{
		// A second close finds -1 and sends no drop request. The id is reset only after the drop
		// request returns.
		if (statementId != -1)
		{
			new TBReqDropSto(connection,
							 statementId);
		}

		statementId = -1;
	}

	/*!
		Runs the stored query. The argument must point to the transaction in which this query should be executed.
		The object returned depends on the query type. If it is a query which returns a cursor (a SELECT statement)
		a cursor object is created and returned. For all other queries, an Integer holding the number of modified tuples is returned.
		*@param    transaction   transaction
		*@return            Object holding the resulting cursor or the number of modified tuples.
		*@exception  SQLException  A database access error or another error occurred.
		*/

	public Object run(TBXTransactionIf transaction)
			   throws SQLException
	{
		checkOpened();

		Object   retVal = null;
		TBXJavaTransaction trans;

		try
		{
			trans = (TBXJavaTransaction)transaction;
		}
		catch (ClassCastException ex)
		{
			throw new TBException(30002);
		}

		// The transaction must be begun on this connection before any blob is created, because
		// makeBlobs sends its requests inside that transaction.
		trans.tryBeginTA(connection);

		// Blobs are transferred before the run request, whose parameter tuple refers to them by
		// name.
		makeBlobs(trans);

		TBReqRunSto req = new TBReqRunSto(connection,
										  trans,
										  statementId,
										  parameters.getTupleBuffer());

		TBTypeQd    tmpQueryDesc = req.getQueryDescriptor();

		// The type is taken from the descriptor that the run request returns, not from the one
		// kept at construction.
		if (TBXJavaQuery.isQuerySelectClass(tmpQueryDesc.getQueryType()))
		{
			retVal = new TBXJavaCursor(connection, trans, statement, tmpQueryDesc, mLog);
		}
		else
		{
			retVal = new Integer(req.getCount().getNTuples());
		}

		return retVal;
	}

	/*!
		Opens the stored query and returns the resulting cursor. The argument must point to the transaction in which this query should be executed.
		A cursor for a stored query can only be opened if the query is of type SELECT. Returned is a TBXCursorIf object. The cursor must subsequently be closed if it is no longer needed, else the application loses database resources.
		*@param    transaction   transaction
		*@return            the resulting cursor.
		*@exception  SQLException  A database access error or another error occurred.
		*/

	public TBXCursorIf open(TBXTransactionIf transaction)
				 throws SQLException
	{
		checkOpened();

		TBXJavaTransaction trans;

		try
		{
			trans = (TBXJavaTransaction)transaction;
		}
		catch (ClassCastException ex)
		{
			throw new TBException(30002);
		}

		// A non-SELECT query is rejected before any transaction is begun or any blob is sent.
		if (!TBXJavaQuery.isQuerySelectClass(queryDesc.getQueryType()))
		{
			throw new TBException(30025);
		}

		trans.tryBeginTA(connection);

		makeBlobs(trans);

		// The quid is released only if the open request fails. On success it stays allocated.
		int quid = connection.getQuid();
		TBTypeQd            tmpQueryDesc = null;
		TBReqOpenSto request;
		try
		{
			request = new TBReqOpenSto(connection,
					   trans,
					   statementId, quid,
					   parameters.getTupleBuffer());
			tmpQueryDesc = request.getQueryDescriptor();
		}
		catch (SQLException ex)
		{
			connection.freeQuid(quid);
			throw ex;
		}

		return new TBXJavaCursor(connection, trans, statement, tmpQueryDesc, mLog);
	}

	// ------------------------------ Parameters --------------------------------

	/**
		 Checks if the stored query is opened and creates Tuple of parameter values if necessary.
	 */
	private void checkOpened()
			throws SQLException
	{
		if (statementId < 0)
		{
			throw new TBException(30010);
		}
		// The parameter tuple is created on first use, so after a successful check parameters is
		// never null. This also follows clearParameters.
		if (parameters == null)
		{
			parameters = new TBTuple();
		}
	}

	/**
		 Checks the value.  Testing is disabled
	 */
	private void checkValues(int column, int newType) throws SQLException
	{
		checkOpened();
	}

	
	/**
	   Sets TBObject value for the given column
	   */
	public void setObject(int column, TBObject value) throws SQLException
	{
		int       tbType = value.getTBType();
		// Runs the open check before wrapping, so setting a value on a closed query fails without
		// storing anything. A null value fails one line earlier.
		checkValues(column, tbType);
		
		// wrap parameter
		TBAttribute       attr          = null;
		
		switch (tbType)
			{
			case  1:
				attr = new TBAttrInteger((TBInteger) value);
				break;
			case  11:
				attr = new TBAttrBool((TBBool)value);
				break;
			case  12:
				attr = new TBAttrBinchar((TBBinchar) value);
				break;
		case  2:
			attr = new TBAttrFloat((TBDouble) value);
			break;
		case  7:
			attr = new TBAttrFloat((TBFloat) value);
			break;
		 case  3:
			attr = new TBAttrNumeric((TBNumeric) value);
			break;
			case  4:
			// Codes 4 and 29 share the char wrapper, which takes the value uncast.
			case  29:
				attr = new TBAttrChar(value);
				break;
			case  5:
				attr = new TBAttrInteger((TBTinyint) value);
				break;
			case  6:
				attr = new TBAttrInteger((TBSmallint) value);
				break;
		 case  8:
			attr = new TBAttrDatetime( (TBDatetime) value);
			break;
			case  9:
				attr = new TBAttrTimespan((TBTimespan)value);
				break;
		 case  13:
		   TBBlob  blobValue = (TBBlob) value;
		   BlobStream       blobStream        = blobValue.getBlobStream();
		   // A null blob has no stream to name or send; its attribute goes as SQL NULL.
		   if (blobStream != null) {

			// The blob name is "B" followed by the 1-based column, for example column 3 gives
			// "B3".
			String       uniqueBlobName    = "B".concat( String.valueOf( column ) );
		
			// save unique blob names in vector
			if ( blobNames == null )
			  blobNames = new Vector();
			// Columns are 1-based. Growing to size column pads with nulls, which makes index
			// column - 1 valid. Column 0 would give index -1 and throw.
			if ( blobNames.size() < column ) blobNames.setSize( column );
			blobNames.setElementAt( uniqueBlobName, column - 1 );
		
			blobStream.setName( uniqueBlobName );
		
			// save blobStreams
		
			if ( blobs == null )
			  blobs     = new Vector();
			if ( blobs.size() < column ) blobs.setSize( column );
			// This stream is what makeBlobs later sends under the name stored at the same index.
			blobs.setElementAt( blobValue.getBinaryStream(), column - 1 );
		   }
		
			attr = new TBAttrBlob((TBBlob) value);
			break;
	 case  14:
			attr = new TBAttrBits((TBBits) value);
			break;
			// A type code not listed above is stored as an undefined attribute and not rejected.
			default:
				attr = new TBAttrUndef();
		}

		// store parameter
		parameters.setColumnValue(column, attr);
	}

	/**
		 Sets null value for the given column
	 */
	public  void setNull(int column, int peltanexType) throws SQLException
	{
		// The type passed here is ignored, because checkValues performs only the open check.
		checkValues(column, 15);
		TBAttribute attr = new TBAttrNull(peltanexType);
		
		// store parameter
		parameters.setColumnValue(column, attr);
	}

	/**
		 Clears the value list
	 */
	public void clearParameters() throws SQLException
	{
		checkOpened();
		// The tuple is rebuilt lazily by the next checkOpened. The blob names are kept, and
		// makeBlobs only reads names whose stream entry is non-null.
		parameters = null;
		blobs = null;
	}

	/**
		 Returns the expected type of the given parameter, 0 if out of range
	 */
	public int getExpectedType(int column) throws SQLException
	{
		checkOpened();

		int count = getExpectedParameterCount();
		// Parameter columns are 1-based. Outside 1..count this returns 0 instead of throwing.
		if (column < 1 || column > count)
		{
			return 0;
		}

		return queryDesc.getParamFieldType(column);
	}
	
	// get the TSpec for a column
	// may return null in which case a check is not possible
	public TSpec getTSpec(int column) throws SQLException
	{
		checkOpened();

		int count = getExpectedParameterCount();
		if (column < 1 || column > count)
		{
			return null;
		}

		return queryDesc.getTspec(column);
	}


	/**
		 Returns paramnumber (expected till now)
	 */
	public int getExpectedParameterCount() throws SQLException
	{
		checkOpened();

		return queryDesc.getParamNo();
	}

	// ----------------------------- Helper -------------------------------

	/**
	   Sends binary transfer requests to create all blobs in actual transaction
	   */
	private void makeBlobs(TBXJavaTransaction  trans)
		   throws SQLException
	{
		// No blob parameter has been set since construction or the last clearParameters.
		if ( blobs == null ) return;
		
		for (int i = 0; i < blobs.size();i++)
		{
			// Index i holds column i + 1. Null entries are columns without a blob. blobNames is
			// always at least as long as blobs, because both grow together and only blobs is
			// cleared.
			BlobStream  blobStream = (BlobStream) blobs.elementAt( i );
			if ( blobStream != null )
				new TBReqMakeBlob(connection, trans, blobStream, (String) blobNames.elementAt( i ) );
		}
	}

	public QueryDescriptor getQueryDescriptor()
	{
		return queryDesc;
	}

}
