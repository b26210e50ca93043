package de.selnotec.sql.bundle;

/**
 * No bundle with the given name in the manager configuration.
 */
public class BundleNotFoundException extends SQLBundleException {

  public BundleNotFoundException(){
    super();
  }

  public BundleNotFoundException(String msg){
    super(msg);
  }

  public BundleNotFoundException(String msg, Throwable nested){
    super(msg, nested);
  }

}
