package peltanex.tbx.java;

import java.sql.SQLException;
import java.util.Vector;

import peltanex.tbx.TBException;
import peltanex.tbx.TBLog;
import peltanex.tbx.TBXTransactionIf;
import peltanex.tbx.java.requests.Request;
import peltanex.tbx.java.requests.TBReqAT;
import peltanex.tbx.java.requests.TBReqBT;
import peltanex.tbx.java.requests.TBReqCT;
import peltanex.tbx.java.requests.TBReqExcl;
import peltanex.tbx.java.requests.TBReqSndSig;
import peltanex.tbx.java.stypes.TBTypeMl;
import peltanex.tbx.java.stypes.TBTypeMt;
import peltanex.tbx.java.stypes.TBTypePd;
import peltanex.tbx.java.stypes.TBTypeTs;

/*!
	Implements a transaction.
	*/

public class TBXJavaTransaction
			implements TBXTransactionIf
{
	/**
	 * A zero timestamp makes commit skip the EXCL phase.
	 */
	private static final int TS_UNDEF = 0;

	// Instance variables
	private TBTypeMt            mtaId              = new TBTypeMt();
	/**
	 * Sent as a short in the BT request.
	 */
	private int                 consistency        = CONS_3;
	/**
	 * Passed to the EXCL and CT requests.
	 */
	private int                 timeout            = 60;

	private TBTypeTs            timestamp;

	private static Object       semaphore          = new Object();

	/**
	 * 2 is the only state from which tryBeginTA starts a transaction. After commit or abort the
	 * state leaves 2, so this object cannot be begun again.
	 */
	private int                 taState            = TA_NOT_ACTIVE;
	private int                 taid               = -1;
	private Vector              dbList             = new Vector(0, 1);
	private boolean             killed             = false;
	private boolean             rollbackByTBX      = false;
	private TBLog				mLog;

	/*!
		Creates a Transaction.
		*@param    aLog  log.
		*/

	public TBXJavaTransaction(TBLog aLog)
						throws SQLException
	{
		mLog = aLog;
		resetTA();
		return;
	}

	// -- GETTERS & SETTERS

	public synchronized int getTaState()
					  throws SQLException
	{
		return taState;
	}

	/**
	 * Clears the flags and takes a new local id. Leftover connections or an unreleased taid mean
	 * the previous run was not cleaned up, and it throws.
	 */
	private synchronized void resetTA()
					throws SQLException
	{
		killed        = false;
		rollbackByTBX = false;
		timestamp     = new TBTypeTs(0);
		mtaId.setMtaLn(GlobMtaId.getNextTaLn());

		if (dbList.size() > 0)
			throw TBException.getTBException(30011,"TBXJavaTransaction: dbList not cleaned");
		if (taid >= 0)
			throw TBException.getTBException(30011,"TBXJavaTransaction: taid not cleaned");
	}

	/*!
		Management stuff so that transaction can begin
		*/

	protected synchronized int tryBeginTA(TBXJavaConnection con)
					  throws SQLException
	{
		if (taState == TA_NOT_ACTIVE)
		{
			resetTA();
			taState = TA_ACTIVE;
			taid    = TBIdFactory.get(TBIdFactory.TAID);
		}

		// test if transaction can be continued

		if (taState != TA_ACTIVE)
		{
			// throw exception if transaction is not running anymore
			if (this.rollbackByTBX)
			{
				// transaction has been rolled back by TBX
				throw TBException.getTBException(11029,"");
			}

			// now throw some standard exception message
			throw new TBException(30026);
		}
		// don't do anything if connection is already used
		if (isConnectionUsed(con))
		{
			// A connection already in dbList has sent BT, so it is not sent twice.
			return taState;
		}

		// connection now bound to transaction
		con.bindTransaction(this);

		// send the BT request to the data base engine

		try
		{
			con.testLogged();

			// Only one connection may join a transaction. A second, different connection is
			// rejected here.
			if (dbList.size() == 1)
			throw new TBException(29999);

			if (dbList.size() == 0)
			{
				// The application id is assigned only for the first connection.
				GlobMtaId.assignApId(mtaId);
			}

			new TBReqBT(con, 
						mtaId, 
						getTaid(), 
						this.timestamp, 
						(short)(this.consistency));
		}
		catch (SQLException ex)
		{
			// Undoes the bind made just above, so a failed BT leaves the connection free.
			con.freeTransaction(this);
			throw ex;
		}

		// add connection which has been used for begin TA

		addConnection(con);

		return taState;
	}

	/*!
		Commits the transaction. All statements that have been performed since this transaction has been begun are committed.
		*/

	public synchronized int commit()
					  throws SQLException
	{
		if (timestamp.getValue() != TS_UNDEF)
		{

			// send EXCLs to all databases which have been used
			// and test how many databases are in the database list

			TBReqExcl request;
			TBTypeMl taDatabases = new TBTypeMl();

			for (int i = 0; i < dbList.size(); i++)
			{
				request = new TBReqExcl((TBXJavaConnection)dbList.elementAt(i),
						taid,
						this.timeout);

				// Any non-zero EXCL state aborts the commit with error 2 before the CT requests
				// are sent.
				if (request.getState() != 0)
				throw new TBException(2);

				taDatabases.merge(request.getDatabaseList());
			}

			// The same one-database limit is enforced at commit as at begin.
			if (taDatabases.size() > 1)
			throw new TBException(29999);
		}

		try
		{

			taState = capTa(Request.CT_R);
		}
		catch (TBException ex)
		{
			if (ex.isHardError())
			{
				// A hard error rolls the transaction back. A soft error leaves it active (4) so
				// commit can be retried.
				capTa(Request.AT_R);
				taState = TA_ABORTED;
			}
			else
			{
				taState = TA_ACTIVE;
			}

			throw TBException.getTBException(11004,
											 new String[]
											 {
											 Integer.toString(taid),
											 ((taState == TA_UNDEF)
											  ? "undefined"
											  : (taState == TA_COMMITTED)
											  ? "committed"
											  : (taState == TA_ACTIVE)
											  ? "active"
											  : "aborted")
											 ,ex.getMessage()
											 });
		}
		finally
		{
			// Connections stay bound only while the transaction is still active.
			if (taState != TA_ACTIVE)
			{
				removeAllConnections();
			}
		}

		// Reached only when commit succeeds. A failed commit keeps its taid.
		freeTaid();
		return taState;
	}

	/*!
		Aborts the transaction. Any changes made since this transaction has been begun are rolled back.
		*/

	public synchronized int abort()
					 throws SQLException
	{
		try
		{
			taState = capTa(Request.AT_R);
		}
		catch (TBException ex)
		{
			// The state becomes undefined (1) on failure. Connections are still released by
			// finally, but the taid is kept.
			taState = TA_UNDEF;
			throw TBException.getTBException(11000,
											new String[]
											{
											Integer.toString(taid),
											ex.getMessage()
											});
		}
		finally
		{
			removeAllConnections();
		}

		taState = TA_ABORTED;
		freeTaid(); // release Transaction identifier
		return taState;
	}

	/*!
		Aborts a transaction by sending a signal to the database to cancel
		a running operation. Connections that are not executing cause a regular abort.
		*/

	public synchronized void abortOutband()
						throws SQLException
	{
		if (this.taState == TA_ACTIVE)
		{
			int       aConnectionCount = dbList.size();

			for (int i = 0; i < aConnectionCount; i++)
			{
				TBXJavaConnection aCon = (TBXJavaConnection)dbList.get(i);

				if (aCon.isExecuting())
				{

					TBTypePd              aProcessId = aCon.getRemoteProcessId();

					// send signal to active connection to force
					// rollback

					new TBReqSndSig(aCon,
									aProcessId);
				}
				else
				{

					// connection is not active

					this.abort();
				}
			}
		}
	}

	/*!
		Aborts the transaction and marks it as rolled back by TBX.
		*/

	public synchronized int abortTBX()
						 throws SQLException
	{
		// Set before aborting so tryBeginTA later reports 11029 instead of the generic 30026.
		this.rollbackByTBX = true;
		return abort();
	}

	public boolean isTBXAborted()
	{
		return rollbackByTBX;
	}

	/*!
		To set the transaction time out.
		*@param    timeout  transaction time out
		*/

	public void setTimeout(int timeout)
				throws SQLException
	{
		this.timeout = timeout;
	}

	/*!
		To get the transaction time out.
		*@return  transaction time out
		*/

	public int getTimeout()
			throws SQLException
	{
		return timeout;
	}

	public void setConsistency(int aConsistency)
					 throws SQLException
	{
		this.consistency = aConsistency;
	}

	public int getConsistency()
					throws SQLException
	{
		return this.consistency;
	}

	// -- HELPERS

	private int capTa(int taType)
			   throws SQLException
	{
		int          state = 0;
		int          tmpState = TA_UNDEF;
		SQLException hard = null;
		SQLException soft = null;

		// if the transaction is not bound to any connection - that is e.g. begin
		// transaction has not yet been invoked
		if (this.dbList.size() == 0)
		{
			// With no connection bound, no request is sent. The outcome is reported directly, for
			// example commit gives TA_COMMITTED.
			switch (taType)
			{
				case Request.CT_R:
				{
					state = TA_COMMITTED;
					break;
				}
				case Request.AT_R:
				{
					state = TA_ABORTED;
					break;
				}
				case Request.PT_R:
				{
					state = TA_PREP;
					break;
				}
				case Request.MKZ_R:
				{
					state = TA_UNDEF;
					break;
				}
			}
		}
		for (int i = 0; i < this.dbList.size(); i++)
		{

			TBXJavaConnection con = (TBXJavaConnection)dbList.elementAt(i);

			// Errors are collected so every connection still receives the request. Afterwards a
			// hard error is thrown in preference to a soft one.
			try
			{
				switch (taType)
				{
					case Request.CT_R:
					{
						TBReqCT       reqCT = new TBReqCT(con, this.mtaId, getTaid(), this.timeout);

						tmpState = reqCT.getState();
						break;
					}
					case Request.AT_R:
					{
						TBReqAT       reqAT = new TBReqAT(con, this.mtaId, getTaid());

						tmpState = reqAT.getState();
						break;
					}
				}
				// a connection no longer has to be used when its aborted or commited
				if ((tmpState & (TA_ABORTED | TA_COMMITTED)) > 0)
				{
					removeConnection(con);
				}

				state = state | tmpState;
			}
			catch (TBException ex)
			{
				if (ex.isHardError())
				{
					hard = ex;
				}
				else
				{
					soft = ex;
				}
			}
			catch (SQLException ex)
			{
				hard = ex;
			}
		}

		if (hard != null)
		{
			throw hard;
		}
		if (soft != null)
		{
			throw soft;
		}

		return state;
	}

	private boolean isConnectionUsed(TBXJavaConnection con)
	{
		return this.dbList.contains(con);
	}

	private boolean addConnection(TBXJavaConnection con)
					throws SQLException
	{
		if (!isConnectionUsed(con))
		{
			con.bindTransaction(this);
			this.dbList.addElement(con);

			return true;
		}

		return false;
	}

	private void removeAllConnections()
					throws SQLException
	{
		for (int i = 0; i < this.dbList.size(); i++)
		{
			((TBXJavaConnection)this.dbList.elementAt(i)).freeTransaction(this);
		}
		dbList.removeAllElements();
		dbList.trimToSize();
	}

	private void removeConnection(TBXJavaConnection con)
				   throws SQLException
	{
		con.freeTransaction(this);
		this.dbList.removeElement(con);
	}

 // returns 0 if a taid is assigned, otherwise the unassigned taid (-1)
	public int getTaid()
	{
		// Returns 0 while a taid is assigned, never the taid itself.
		return ((taid >= 0) ? 0 : this.taid);
	}

 // frees taid
	private void freeTaid()
		throws SQLException
	{
		// The -1 reset makes repeated calls harmless.
		if ( taid >=0 )
		{
			TBIdFactory.free(taid, TBIdFactory.TAID);
			taid = -1;
		}
	}

	/**
	 * A last resort that returns the taid when the transaction was never committed or aborted.
	 * Exceptions are only printed because finalize cannot propagate them.
	 */
	protected void finalize()
	{
		try
		{
			freeTaid();
		}
		catch(Exception ex)
		{
			ex.printStackTrace(System.err);
		}
	}

}
