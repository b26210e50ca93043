package peltanex.tbx;

import java.sql.SQLException;

/**
 * This class represents PeltaNex JAVA Exceptions.
 */
public class TBException extends SQLException {
	
  /**
   * Mnemonics for error message decoration, mode No. 0.
   */
  private static final int PREFIX_SERVER  = 0;
  /**
   * Mnemonics for error message decoration, mode No. 1.
   */
  private static final int PREFIX_CLIENT  = 1;
  /**
   * Mnemonics for error message decoration, mode No. 2.
   */
  private static final int PREFIX_OUTBAND = 2;

  /**
   * Constructs a new TBException object.
   * @param error_code             numeric error code used
   * @param error_message          message used with thrown exception
   */
  public TBException(int error_code,String error_message) {

    super(error_message, TBError.getSQLState(error_code), error_code);

  }

  /**
   * Like above but constructs a TBException for TB Java Client errors.
   * Error message is formatted according to error code by using TBError.
   * @param error_code             numeric error code used
   */
  public TBException(int error_code) {

    // The message is looked up and prefixed as a client error. Use the two-argument form for text
    // that is already formatted.
    super(TBException.prefixMessage(error_code,
        TBError.getErrorMsg(error_code), TBException.PREFIX_CLIENT),
        TBError.getSQLState(error_code), error_code);

  }

  /**
   * Returns an exception with the TB client error message and a parameter.
   */
  public static TBException getTBException(int    error_code,
		  								   String parameter) {		
	  TBStringParameters par = new TBStringParameters(1);

	  // A single parameter is stored under ordinal 0.
	  par.putStringParameter(0,parameter);

	  return TBException.getTBException(error_code,par);
  }

  /**
   * Returns an exception with the TB client error message and a string array of parameters.
   * The arguments for composing the message are subsequent values of an array of type String.
   */
  public static TBException getTBException(int      error_code,
		  								   String[] parameters) {
    int             i;
    // A null array throws NullPointerException here. An empty array gives an empty parameter
    // table.
    TBStringParameters par = new TBStringParameters(parameters.length);
  
    for (i=0;i<parameters.length;i++) {
      // The parameter ordinal equals the array index, starting at 0.
      par.putStringParameter(i,parameters[i]);
    }
  
    return TBException.getTBException(error_code,par);
  }

  /**
   * Returns an exception with the TB client error message and a parameter hashtable.
   */
  public static TBException getTBException(int             error_code,
		  								   TBStringParameters parameters) {
    String msg;
    msg = TBError.getErrorMsg(error_code,parameters);
    msg = TBException.prefixMessage(
             error_code,msg,PREFIX_CLIENT);
    // The two-argument constructor adds no prefix, so the message carries the client signature
    // exactly once.
    return new TBException(error_code, msg);
  }

  /**
   * Identifies hard error
   */
  public boolean isHardError() {
	  int e = this.getErrorCode();
	  // Only codes 1 to 4999 count as hard errors. Zero, negatives, and DMG_TAB (5000) and above
	  // do not.
	  return e > 0 && e < 5000;
  }
  
  /**
   * Returns an exception with the TB server error message.
   */
  public static TBException getTBServerException(int    error_code,
		  										 String error_message) {
    String msg = TBException.prefixMessage(
                 error_code,error_message,PREFIX_SERVER);		
	return new TBException(error_code, msg);
  }
  
  /**
   * Returns an exception with the TB Outband error message.
   */
  public static TBException getTBOutbandException(int    error_code,
		  										  String error_message) {
	  String msg = TBException.prefixMessage(
			  		error_code,error_message,PREFIX_OUTBAND);
	  return new TBException(error_code, msg);
  }
  
  /**
   * Formats an error message adding a signature.
   * @param   tbErrorCode    error code of exception
   * @param   tbErrorMessage error message thrown together
   * @param   aPrefixMode    prefix mode to be used with signature
   * @return  signature and error code followed by error message
   */
  private static String prefixMessage(int     tbErrorCode,
                                      String  tbErrorMessage, 
                                      int     aPrefixMode) {

    String retVal;

    switch (aPrefixMode) {
      case PREFIX_SERVER:
        retVal = "TB Java Server error <";
        break;
      case PREFIX_CLIENT:
        retVal = "TB Java Client error <";
        break;
      case PREFIX_OUTBAND:
        retVal = "TB Java Outband error <";
        break;
      // An unknown mode falls back to the client signature instead of failing.
      default:
        retVal = "TB Java Client error <";
    }

    // For example, getTBServerException(2, "x") yields "TB Java Server error <2>: x".
    retVal = retVal + tbErrorCode + ">: ";
    retVal = retVal     + tbErrorMessage;

    return retVal;

  }

}
