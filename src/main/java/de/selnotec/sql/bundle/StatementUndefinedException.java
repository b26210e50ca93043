package de.selnotec.sql.bundle;

/**
 * A statement still has unset parameters when its SQL is asked for.
 */
public class StatementUndefinedException extends SQLBundleException {

  public StatementUndefinedException(){
    super();
  }

  public StatementUndefinedException(String msg){
    super(msg);
  }

  public StatementUndefinedException(String msg, Throwable nested){
    super(msg, nested);
  }

}
