package de.selnotec.sql.bundle;

/**
 * No container in the bundle for the given container class.
 */
public class ContainerNotFoundException extends SQLBundleException {

  public ContainerNotFoundException(String msg){
    super(msg);
  }

}
