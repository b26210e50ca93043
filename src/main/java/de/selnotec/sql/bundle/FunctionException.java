package de.selnotec.sql.bundle;

/**
 * A function cannot be built or run, e.g. an unset parent function.
 */
public class FunctionException extends SQLBundleException {

  public FunctionException(String msg){
    super(msg);
  }

  public FunctionException(String msg, Throwable nested){
    super(msg, nested);
  }

}
