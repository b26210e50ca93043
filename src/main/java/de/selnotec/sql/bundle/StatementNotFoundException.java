package de.selnotec.sql.bundle;

/**
 * No statement with the given name in the bundle.
 */
public class StatementNotFoundException extends SQLBundleException {

  public StatementNotFoundException(String msg){
    super(msg);
  }

}
