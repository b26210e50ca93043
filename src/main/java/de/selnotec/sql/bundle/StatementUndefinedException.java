package de.selnotec.sql.bundle;

/**
 * A statement still has unset parameters when its SQL is asked for.
 */
public class StatementUndefinedException extends SQLBundleException {

  public StatementUndefinedException(String msg){
    super(msg);
  }

}
