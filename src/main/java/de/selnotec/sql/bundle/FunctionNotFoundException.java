package de.selnotec.sql.bundle;

/**
 * No function or parent function with the given name.
 */
public class FunctionNotFoundException extends SQLBundleException {

  public FunctionNotFoundException(String msg){
    super(msg);
  }

}
