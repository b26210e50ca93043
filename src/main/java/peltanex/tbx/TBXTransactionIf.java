package peltanex.tbx;

import java.sql.SQLException;

/**
 * Defines a part of the interface of a TBX connection.
 */
public interface TBXTransactionIf {
	
	/**
	 * Transaction states.
	 */
	public static final int TA_UNDEF         =  1,
							TA_NOT_ACTIVE    =  2,
							TA_ACTIVE        =  4,
							TA_PREP          =  8,
							TA_COMMITTED     = 16,
							TA_ABORTED       = 32;
	
	/**
	 * Not more than the current DB state is visible.
	 */
	public static final int CONS_1           =  1,
	
	/**
	 * The transaction reads only its own modifications.
	 */
							CONS_2           =  2,
	
	/**
	 * Consistency level 3.
	 */
							CONS_3           =  3;
	
	
   /**  
    * Checks if TA has been aborted by server.
    *  
    * @return true if TA aborted as a result to the server's abort
    */
   public boolean isTBXAborted();
	
   /**
    * Returns the state of this transaction.
    *  
    * @return TA_ACTIVE, TA_COMMITTED, TA_ABORTED
    * @exception SQLException if a jdbc-access error occurs
    */
   public int getTaState() throws SQLException;
	
   /**  
    * Commit this TA
    * 
    * @exception SQLException if a jdbc-access error occurs
    */
   public int commit() throws SQLException;

   /**
    * Abort this TA
    * 
    * @exception SQLException if a jdbc-access error occurs
    */
   public int abort() throws SQLException;

   /**
    * Abort this TA out of band
    * 
    * @exception SQLException if a jdbc-access error occurs
    */
   public void abortOutband() throws SQLException;
	
   /**
    * Set timeout for TA in milliseconds.
    * 
    * @param aTimeout new value for timeout in milliseconds.
    * @exception SQLException if a jdbc-access error occurs
    */
   public void setTimeout(int aTimeout) throws SQLException;
	
   /**
    * Get timeout for TA in milliseconds.
    * 
    * @exception SQLException if a jdbc-access error occurs
    */
   public int getTimeout() throws SQLException;
	
   /**
    * Sets the consistency of this TA.
    * 
    * @param aTaConsistency new Isolation for TA
    * @exception SQLException if a jdbc-access error occurs
    */
   public void setConsistency(int aTaConsistency) throws SQLException;
	
   /**
    * Returns the consistency of this TA.
    * 
    * @return current Isolation for TA
    * @exception SQLException if a jdbc-access error occurs
    */
   public int getConsistency() throws SQLException;
	
}
