package de.selnotec.sql.bundle;

/**
 * No constant with the given name in the bundle.
 */
public class ConstantNotFoundException extends SQLBundleException {

  public ConstantNotFoundException(){
    super();
  }

  public ConstantNotFoundException(String msg){
    super(msg);
  }

  public ConstantNotFoundException(String msg, Throwable nested){
    super(msg, nested);
  }

}
