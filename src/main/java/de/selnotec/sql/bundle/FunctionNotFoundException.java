package de.selnotec.sql.bundle;

/**
 * No function or parent function with the given name.
 */
public class FunctionNotFoundException extends SQLBundleException {

  public FunctionNotFoundException(){
    super();
  }

  public FunctionNotFoundException(String msg){
    super(msg);
  }

  public FunctionNotFoundException(String msg, Throwable nested){
    super(msg, nested);
  }

}
