/*
 * Signals query failures as an SQLBundleException, with optional message and cause.
 */
package de.selnotec.sql.bundle;

public class QueryException extends SQLBundleException {
  
  public QueryException(){
    super();
  }
  
  public QueryException(String msg){
    super(msg);
  }
  
  public QueryException(String msg, Throwable nested){
    super(msg, nested);
  }
  
  
}
