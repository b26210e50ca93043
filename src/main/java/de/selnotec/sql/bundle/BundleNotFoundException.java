package de.selnotec.sql.bundle;

/**
 * No bundle with the given name in the manager configuration.
 */
public class BundleNotFoundException extends SQLBundleException {

  public BundleNotFoundException(String msg){
    super(msg);
  }

}
