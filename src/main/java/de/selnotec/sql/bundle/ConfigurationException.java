package de.selnotec.sql.bundle;

/**
 * A bundle manager configuration or bundle file that cannot be read or is not valid.
 */
public class ConfigurationException extends SQLBundleException {

  public ConfigurationException(String msg){
    super(msg);
  }

  public ConfigurationException(String msg, Throwable nested){
    super(msg, nested);
  }

}
