package de.selnotec.sql.bundle;

/**
 * No query with the given name in the bundle.
 */
public class QueryNotFoundException extends SQLBundleException {

  public QueryNotFoundException(){
    super();
  }

  public QueryNotFoundException(String msg){
    super(msg);
  }

  public QueryNotFoundException(String msg, Throwable nested){
    super(msg, nested);
  }

}
