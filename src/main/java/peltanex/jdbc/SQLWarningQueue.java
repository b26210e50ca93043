/*
 * Collects SQLWarnings into one chain with head and tail references, so appends need not walk from
 * the head. All access is synchronized on the queue object. The int overload builds a warning
 * message and SQL state from an error code.
 */
package peltanex.jdbc;

import java.sql.SQLWarning;

import peltanex.tbx.TBError;
import peltanex.tbx.TBStringParameters;

public class SQLWarningQueue
{
  ///////////////////////////////////////////////////////////////////////
  // Instance variables
  //
  private SQLWarning mWarning=null;
  /**
   * Points to the real end of the chain, so new warnings link on directly.
   */
  private SQLWarning mLastWarning=null;	
  
  protected synchronized SQLWarning getWarnings(){
	return mWarning;
  }
  
  protected synchronized void chainWarning(SQLWarning aWarning){
	if (aWarning==null)
		return;
		
	if (mWarning == null){
		mWarning = aWarning;
		mLastWarning = mWarning;
	}
	else{
		mLastWarning.setNextWarning(aWarning);
		mLastWarning = aWarning;
		// An appended warning may carry its own chain, so the tail advances to that chain's last
		// link.
		while (mLastWarning.getNextWarning() != null)
			mLastWarning = mLastWarning.getNextWarning();
	}
  }
  
  protected synchronized void clearWarnings(){
   mWarning=null;
   mLastWarning=null;
  }
	
	
  protected synchronized void chainWarning(int aErrorCode, String[] parameters){
	int aLength = 0;
	// A null parameter array is treated as zero parameters.
	if (parameters != null)
		aLength = parameters.length;
	
	TBStringParameters par = new TBStringParameters(aLength);
	
	for (int i=0; i<aLength; i++){
		par.putStringParameter(i,parameters[i]);
	}
	// Routed through the SQLWarning overload, so the new warning is appended at the tail.
	chainWarning(new SQLWarning("TB Java Client warning <"+aErrorCode+"> "+TBError.getErrorMsg(aErrorCode,par), TBError.getSQLState(aErrorCode), aErrorCode));
  }
	
}
