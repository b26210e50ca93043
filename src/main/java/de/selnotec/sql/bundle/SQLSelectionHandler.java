/*
 * Converts SQLSelection objects to and from bytes for the binary container data handling.
 * storeObject serialises a selection through its writeToStream method into a byte array.
 * readObject rebuilds a DefaultSQLSelection from a stream through readFromStream. Both report any
 * failure by returning null instead of throwing.
 */
package de.selnotec.sql.bundle;

import de.selnotec.sql.bundle.basic.DefaultSQLSelection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class SQLSelectionHandler implements BinaryContainerDataHandler {

    /* (non-Javadoc)
     * @see de.selnotec.sql.bundle.BinaryContainerDataHandler#readObject(java.io.InputStream)
     */
    public Object readObject(InputStream in) {
        // The input stream is closed only after a successful read; if reading fails, null is
        // returned and the stream is left open.
        try {
            SQLSelection selection = new DefaultSQLSelection();
            selection.readFromStream(in);
            in.close();
            return selection;
        } catch(Exception ex) {
            return null;
        }
    }

    /* (non-Javadoc)
     * @see de.selnotec.sql.bundle.BinaryContainerDataHandler#storeObject(java.lang.Object)
     */
    public byte[] storeObject(Object input) {
        // Input that is not an SQLSelection fails the cast and, like a write error, yields null.
        try {
            SQLSelection selection = (SQLSelection) input;
            ByteArrayOutputStream array = new ByteArrayOutputStream();
            selection.writeToStream(array);
            array.close();
            return array.toByteArray();
        } catch(Exception ccex) {
            return null;
        }
    }

    // //////////////////////////////////////////////
    // Externalizable
    // //////////////////////////////////////////////

    /* (non-Javadoc)
     * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    }

    /* (non-Javadoc)
     * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
     */
    public void writeExternal(ObjectOutput out) throws IOException {
    }

}
