/*
 * Base exception of the SQL bundle layer, built on CustomException with optional message and
 * nested cause.
 */
package de.selnotec.sql.bundle;

public class SQLBundleException extends de.selnotec.exception.CustomException {

  public SQLBundleException(){
    super();
  }

  public SQLBundleException(String msg){
    super(msg);
  }

  public SQLBundleException(String msg, Throwable nested){
    super(msg, nested);
  }

}
