package de.selnotec.sql.bundle;

/**
 * No statement with the given name in the bundle.
 */
public class StatementNotFoundException extends SQLBundleException {

  public StatementNotFoundException(){
    super();
  }

  public StatementNotFoundException(String msg){
    super(msg);
  }

  public StatementNotFoundException(String msg, Throwable nested){
    super(msg, nested);
  }

}
