/*
 * Passes byte arrays through for storage and reads a whole stream into one byte array. It keeps no
 * state, so externalizing it writes and reads nothing.
 */
package de.selnotec.sql.bundle;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ByteArrayContainerDataHandler 
                           implements BinaryContainerDataHandler {
  
  public ByteArrayContainerDataHandler() {
    
  }
  
  public void writeExternal (java.io.ObjectOutput objectoutput)
                                          throws java.io.IOException {
    
  }
  
  public void readExternal (java.io.ObjectInput objectinput)
                            throws java.io.IOException, ClassNotFoundException {
   
  }
  
  public byte[] storeObject (Object object) {
    // The object must already be a byte array, or the cast throws ClassCastException; the same
    // array is returned.
    return (byte[]) object;
  }
  
  public Object readObject (java.io.InputStream inputstream) {
    try {
    List list = new LinkedList();
    // If the stream holds no data, the result is null, not an empty array. Any
    // exception while reading also yields null.
    int avail = inputstream.available();
    int size = 0;
    // available() only sizes the buffer, which is at least 8192 bytes; reading goes on until -1,
    // so 20000 bytes arrive in at least three chunks.
    byte[] buf = new byte[Math.max(avail, 8192)];
    int n;
    while((n = inputstream.read(buf)) != -1){
      byte[] chunk = new byte[n];
      System.arraycopy(buf, 0, chunk, 0, n);
      list.add(chunk);
      size = size + n;
    }
    if(size > 0){
      // Chunks are joined in arrival order into one array of their summed length.
      byte[] b = new byte[size];
      int index = 0;
      for(Iterator it = list.iterator(); it.hasNext();){
        byte[] part = (byte[]) it.next();
        System.arraycopy(part, 0, b, index, part.length);
        index = index + part.length;
      }
      return b;
    } else {
      return null;
    }
    }
    catch(Exception ex){
      return null;
    } 
  }
  
}
