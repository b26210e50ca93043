package de.selnotec.sql.bundle;

/**
 * No query with the given name in the bundle.
 */
public class QueryNotFoundException extends SQLBundleException {

  public QueryNotFoundException(String msg){
    super(msg);
  }

}
