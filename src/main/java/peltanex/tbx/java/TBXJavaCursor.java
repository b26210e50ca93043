package peltanex.tbx.java;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.Vector;

import peltanex.tbx.TBConst;
import peltanex.tbx.TBException;
import peltanex.tbx.TBLog;
import peltanex.tbx.TBXCursorIf;
import peltanex.tbx.TBXQueryIf;
import peltanex.tbx.TBXStoredQueryIf;
import peltanex.tbx.java.requests.TBReqClose;
import peltanex.tbx.java.requests.TBReqDelSto;
import peltanex.tbx.java.requests.TBReqDelpos;
import peltanex.tbx.java.requests.TBReqEval;
import peltanex.tbx.java.requests.TBReqGetBlob;
import peltanex.tbx.java.requests.TBReqGetBlobPart;
import peltanex.tbx.java.requests.TBReqUpdSto;
import peltanex.tbx.java.requests.TBReqUpdpos;
import peltanex.tbx.java.stypes.TBTypeQd;
import peltanex.tbx.java.tuple.TBAttribute;
import peltanex.tbx.java.tuple.TBTuple;
import peltanex.tbx.types.TBBlob;
import peltanex.tbx.types.TypeInfo;
import peltanex.tbx.types.helpers.BlobStream;
import peltanex.tbx.types.helpers.QueryDescriptor;
import peltanex.tbx.types.helpers.TBObject;
import peltanex.tbx.types.helpers.TSpec;

/**
	Java implementation of TBXCursorIf
*/
public class TBXJavaCursor  implements TBXCursorIf {

	private String						statement;
	private TBXJavaConnection			con;
	private TBXJavaTransaction			trans;
	private TBTypeQd					queryDesc;
	/**
	 * A quid of -1 marks the cursor as closed. isClosed tests only this field.
	 */
	private int							quid = -1;
	/**
	 * Holds tuples fetched but not yet delivered by eval. The head element is always the next
	 * tuple.
	 */
	private Vector						tupleBuffer = new Vector(1, 30);
	/**
	 * Slot column - 1 stays null until getTypeInfo first builds that column's TypeInfo.
	 */
	private Vector						typeInfoBuffer = new Vector(1, 5);	// lazy buffering of typeInfoObjects
	private TBTuple						actTuple = null;
	/**
	 * Stays true until eval delivers a tuple. It is set back to true after a positioned delete.
	 */
	private boolean						notOnRow = true;
	private boolean						mIsBeforeFirst = true;
	private boolean						mIsAfterLast = false;
	/**
	 * Stays null until eval or isBeforeFirst learns whether the result has any row at all.
	 */
	Boolean								mCursorHasResults = null;

	/**
	 * Indicates whether the end of data has been reached.
	 */
	private boolean						isEod = false;
	
	/**
	 * Counts the rows eval has delivered, so 1 means the first row.
	 */
	private int							mRow = 0;
	
	private TBLog						mLog;

	/**
		Create TBXJavaCursor object for an already performed evaluation of QD.
		@param statement direct query string from user request
		@param queryDescriptor query descriptor of performed evaluation
		@param aLog log file
	*/
	public TBXJavaCursor(
		TBXJavaConnection con,
		TBXJavaTransaction trans,
		String statement,
		TBTypeQd queryDescriptor,
		TBLog aLog) throws SQLException {
		mLog = aLog;
		this.statement = new String(statement);
		this.con = con;
		this.trans = trans;
		this.queryDesc = queryDescriptor;
		this.quid = queryDescriptor.getQuid();
		// Taken from the descriptor, so a result that is already complete never sends an eval
		// request.
		this.isEod = queryDescriptor.isEod();
	}

	private void testClosed() throws SQLException {
		if (isClosed())
			throw new TBException(30004);
	}

	private void testOnRow() throws SQLException {
		testClosed();
		if (notOnRow)
			throw new TBException(16006);
	}

	/**
	 * Appends one batch to tupleBuffer. It returns true for any non-empty batch, even one holding
	 * only the empty end-of-data tuple.
	 */
	private boolean getTuplesFromDatabase() throws SQLException {
		if (this.isEod) return false;
		
		TBReqEval           request = new TBReqEval(con, queryDesc);
		Vector              tmpTupleBuffer = request.getTupleVector();
		int aSize = tmpTupleBuffer.size();
        for (int i = 0; i < aSize; i++)
            tupleBuffer.addElement(tmpTupleBuffer.elementAt(i));
		return aSize > 0 ? true : false;
	}

	/*
	method: eval
	returns: true if a row has been evaluated, false, if no tuples exist
	note: does not take the query class into account
	*/

	public boolean eval() throws SQLException {
		testClosed();
		boolean retc = true;
		// Rows already buffered, for example by isBeforeFirst or isLast, are used before any new
		// request.
		if (tupleBuffer.size() == 0)
			retc = getTuplesFromDatabase();
		if (retc) {
			actTuple = (TBTuple) tupleBuffer.elementAt(0);
			tupleBuffer.removeElementAt(0);
			if (actTuple.isEmptyTuple()) { // empty tuple received --> signals end of data
				this.isEod = true;
				actTuple = null;
				retc = false;
			}
		}
		else
			actTuple = null;
		// When this is true, every column accessor throws until the next successful eval.
		notOnRow = actTuple == null;
		
		if (retc) {
			mRow++;
			if (mCursorHasResults == null)
				mCursorHasResults = new Boolean(true);			

			mIsBeforeFirst = false;
		} else {
			mIsBeforeFirst = false;
			if (mCursorHasResults == null)
				mCursorHasResults = new Boolean(false);
			// After-last is set only if a row was ever delivered. An empty result never reports
			// after-last.
			if (mCursorHasResults)
				mIsAfterLast = true;						
		}
		
		return retc;
	}

	/*
    method: close
	returns: void
    arguments: sendRequestToDB
	*/

	public synchronized void close(boolean sendRequestToDB)
		throws SQLException {
			// This is logged even when the cursor is already closed.
			mLog.println(
					"CLOSE "
						+ this.toString()
						+ "; sendReq: "
						+ sendRequestToDB
						+ "; QUID: "
						+ quid);
		
		if (!this.isClosed()) {
			// If this request throws, the quid is not freed and the cursor stays open.
			if (sendRequestToDB) {
				new TBReqClose(con, quid);
			}
			else {
                // The close request is still sent, but its failures must not stop the local
                // cleanup below. finalize relies on this.
                try {
                    new TBReqClose(con, quid);
                } catch (Exception e) {
                    // exceptions are ignored here
                }
			}
			con.freeQuid(quid);
			quid = -1;
			this.actTuple = null;
		}
	}

	/*
	method: isClosed
	returns: boolean
	*/

	public synchronized boolean isClosed() throws SQLException {
		return (this.quid == -1);
	}

	/*
	method: isOnRow
	returns: boolean
	*/

	public synchronized boolean isOnRow() throws SQLException {
		return !this.isClosed() && !this.notOnRow;
	}

/*
method: getColumnCount
returns: number of attributes described by the query descriptor
*/

	public int getColumnCount() throws SQLException {
		return queryDesc.getAttrNo();
	}

	/*
	method: checkColumnIndex
	return: void or Exception
	parameters: int column --> column index
	*/
	private void checkColumnIndex(int column) throws SQLException {
		// Column indices are 1-based, from 1 to getColumnCount().
		if (column < 1 || column > getColumnCount())
			throw TBException.getTBException(
				30003,
				Integer.toString(column));
	}
    
    private void verifyColumnType(int column, int expectedType) throws SQLException {
        if (getColumnTBType(column) != expectedType)
            throw TBException.getTBException(
                30006,
                new String[] {
                    TBConst.getTBTypeName(getColumnTBType(column)),
                    Integer.toString(column),
                    TBConst.getTBTypeName(expectedType)
                });
    }
	
	private boolean bufferContainsEmptyTuple() {
		return false;
	}

	/*
	method: getColumnName
	returns: name of column specified
	*/

	public String getColumnName(int column) throws SQLException {
		checkColumnIndex(column);
		return queryDesc.getFieldName(column);
	}

	/*
	method: getColumnTBType
	returns: int
	*/

	public int getColumnTBType(int column) throws SQLException {
		checkColumnIndex(column);
		return queryDesc.getFieldType(column);
	}
	
	/*
	method: getTSpec
	returns: TSpec of column specified
	*/

	public TSpec getTSpec(int column) throws SQLException {
		checkColumnIndex(column);
		return queryDesc.getTspec(column);
	}
	
	/*
	method: getTypeInfo
	returns: TypeInfo describing column
	*/

	public TypeInfo getTypeInfo(int column) throws SQLException {
		checkColumnIndex(column);
		int aColCount = getColumnCount();
		// The cache grows to the column count on first use, and new slots hold null.
		if (this.typeInfoBuffer.size() < aColCount) {
			this.typeInfoBuffer.setSize(aColCount);
		}
		Object aElement = this.typeInfoBuffer.elementAt(column - 1);
		if (aElement == null) {
			aElement = TypeInfo.createTypeInfo(getTSpec(column));
			typeInfoBuffer.setElementAt(aElement, column - 1);
		}
		return (TypeInfo)aElement;
	}

/*
method: isNull
returns: boolean
*/

	public boolean isNull(int column) throws SQLException {
		testOnRow();
		checkColumnIndex(column);
		TBAttribute attr = actTuple.getColumnValue(column);
		return attr.isNull();
	}
	
	/*
	method: getObject
	returns: TBObject
	arguments: int column
	*/
	
	public TBObject getObject(int column) throws SQLException {
		testOnRow();
		checkColumnIndex(column);
		TBAttribute attr = actTuple.getColumnValue(column);
		// Blob values get this cursor so they can fetch their parts through getNextBlobStreamPart.
		if (attr.getTBType() == 13) { // blob column
			((TBBlob)attr.getValue()).setCursor(this);
		}
		return attr.getValue();
	}

	/**
		Retrieves the next part of a given blob stream (TBBlob).
		Called from TBBlob methods which provide stream(s) to user level methods.
		@param blobStream the blob stream, for which the next part is to be retrieved
		@return the next part of the blob stream
	*/

	public InputStream getNextBlobStreamPart(BlobStream blobStream, int offset, int range) throws SQLException {
		// Blob parts can only be fetched while the cursor is on a row.
		testOnRow();
		int commVersion = this.con.getCommVersion();
		// In the whole-blob branch, offset and range are ignored.
		if (commVersion <= 2) {
			/* ---- older protocol: whole blob ---- */
			return new TBReqGetBlob(con, trans, blobStream).getStream();
		} else {
			/* ---- newer protocol: requested range ---- */
			return new TBReqGetBlobPart(con, trans, blobStream, offset, range).getStream();
		}
	}

/*
method: updatePositioned
*/

	public void updatePositioned(TBXQueryIf statement) throws SQLException {
		testOnRow();
		testClosed();
		TBXJavaQuery qry;
		try {
			qry = (TBXJavaQuery) statement;
		}
		catch (ClassCastException ex) {
			throw new TBException(30002);
		}
		// The request takes effect in its constructor, and the cursor stays on the current row.
		new TBReqUpdpos(con, queryDesc.getQuid(), qry.getStatement());
	}

/*
method: updatePositionedStored
*/

	public void updatePositionedStored(TBXStoredQueryIf prepStatement) throws SQLException {
		testOnRow();
		testClosed();
		TBXJavaStoredQuery stat;
		try {
			stat = (TBXJavaStoredQuery) prepStatement;
		}
		catch (ClassCastException ex) {
			throw new TBException(30002);
		}
		TBTuple  parameters = stat.getParameters();
		new TBReqUpdSto(con, queryDesc.getQuid(), stat.getStatementId(), parameters.getTupleBuffer());
	}

/*
method: deletePositioned
*/

	public void deletePositioned() throws SQLException {
		testOnRow();
		testClosed();
		new TBReqDelpos(con, queryDesc.getQuid());
		// The deleted row is no longer current, and mRow is left unchanged.
		notOnRow = true;
	}

/*
method: deletePositionedStored
*/

	public void deletePositionedStored(TBXStoredQueryIf prepStatement) throws SQLException {
		testOnRow();
		testClosed();
		TBXJavaStoredQuery stat;
		try {
			stat = (TBXJavaStoredQuery) prepStatement;
		}
		catch (ClassCastException ex) {
			throw new TBException(30002);
		}
		new TBReqDelSto(con, queryDesc.getQuid(), stat.getStatementId());
		notOnRow = true;
	}

	/**
	 * This closes without sending errors back to the caller, and any failure is only printed.
	 */
	protected void finalize() {
		try {
			if (!this.isClosed())
				this.close(false);
		}
		catch (Exception ex) {
			ex.printStackTrace(System.err);
		}
	}
	
	public QueryDescriptor getQueryDescriptor() {
		return queryDesc;
	}		

    public boolean isBeforeFirst() throws SQLException {
		testClosed();
		// On the first call before any eval, one batch is fetched to learn whether rows exist. The
		// tuples stay buffered for eval.
		if (mCursorHasResults == null) {
			boolean aRowsAvailable = getTuplesFromDatabase();
			if (aRowsAvailable)
				aRowsAvailable = !((TBTuple) tupleBuffer.elementAt(0)).isEmptyTuple();
			this.mCursorHasResults = new Boolean(aRowsAvailable);
			this.mIsBeforeFirst = aRowsAvailable;
		}
        return mIsBeforeFirst;
    }

    public boolean isAfterLast() throws SQLException {
		testClosed();
		return mIsAfterLast;			
    }

    public boolean isFirst() throws SQLException {
		testClosed();
        // This is based only on the delivered-row count, so it stays true after a delete of row 1.
        return mRow == 1;
    }

    /**
     * This peeks at the next tuple without consuming it. It may fetch a batch, which eval then
     * uses.
     */
    public boolean isLast() throws SQLException {
		testClosed();
		boolean aIsLast = false;
		if (this.isOnRow()) {
			TBTuple aNextTuple = null;
			if (tupleBuffer.size() > 0)
				aNextTuple = (TBTuple) tupleBuffer.elementAt(0);
			else {
				// This is false also when end of data was already reached, because no request is
				// sent then.
				aIsLast = !getTuplesFromDatabase();
				if (!aIsLast)
					aNextTuple = (TBTuple) tupleBuffer.elementAt(0);
			}		
			if (!aIsLast)
				aIsLast = aNextTuple.isEmptyTuple();
		}
        return aIsLast;
    }

    public int getRow() throws SQLException {
		// Returns 0 when closed or not on a row, even though mRow keeps its count.
		if (!this.isOnRow())
			return 0;
        return mRow;
    }
}
