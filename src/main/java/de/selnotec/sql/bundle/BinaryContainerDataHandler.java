/*
 * Converts objects to bytes for storage and rebuilds them from an input stream.
 */
package de.selnotec.sql.bundle;

public interface BinaryContainerDataHandler 
                         extends java.io.Externalizable {
  
  public byte[] storeObject (Object object);
  
  public Object readObject (java.io.InputStream inputstream);
  
}
