package de.selnotec.sql.bundle;

/**
 * A statement template cannot be parsed, e.g. an unknown entity or attribute.
 */
public class ParseStatementException extends SQLBundleException {

  public ParseStatementException(String msg){
    super(msg);
  }

  public ParseStatementException(String msg, Throwable nested){
    super(msg, nested);
  }

}
