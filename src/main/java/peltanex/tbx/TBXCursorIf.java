package peltanex.tbx;

import java.io.InputStream;
import java.sql.SQLException;

import peltanex.tbx.types.TypeInfo;
import peltanex.tbx.types.helpers.BlobStream;
import peltanex.tbx.types.helpers.QueryDescriptor;
import peltanex.tbx.types.helpers.TBObject;
import peltanex.tbx.types.helpers.TSpec;

/**
 * Defines the interface of a TBX cursor. Columns are 1-based.
 */
public interface TBXCursorIf {

   /**
    * Moves to the next row.
    *
    * @return true if a row has been evaluated, false if no more rows exist
    * @exception SQLException if a jdbc-access error occurs
    */
   public boolean eval() throws SQLException;

   /**
    * Closes this cursor.
    *
    * @param sendRequestToDB false to ignore failures of the close request
    * @exception SQLException if a jdbc-access error occurs
    */
   public void close(boolean sendRequestToDB) throws SQLException;

   public boolean isClosed() throws SQLException;

   public boolean isOnRow() throws SQLException;

   public int getColumnCount() throws SQLException;

   public String getColumnName(int column) throws SQLException;

   public int getColumnTBType(int column) throws SQLException;

   public TSpec getTSpec(int column) throws SQLException;

   public TypeInfo getTypeInfo(int column) throws SQLException;

   public boolean isNull(int column) throws SQLException;

   public TBObject getObject(int column) throws SQLException;

   /**
    * Retrieves the next part of a given blob stream.
    *
    * @exception SQLException if a jdbc-access error occurs
    */
   public InputStream getNextBlobStreamPart(BlobStream blobStream, int offset, int range) throws SQLException;

   /**
    * Updates the current row with the given statement.
    *
    * @exception SQLException if a jdbc-access error occurs
    */
   public void updatePositioned(TBXQueryIf statement) throws SQLException;

   public void updatePositionedStored(TBXStoredQueryIf prepStatement) throws SQLException;

   /**
    * Deletes the current row.
    *
    * @exception SQLException if a jdbc-access error occurs
    */
   public void deletePositioned() throws SQLException;

   public void deletePositionedStored(TBXStoredQueryIf prepStatement) throws SQLException;

   public QueryDescriptor getQueryDescriptor();

   public boolean isBeforeFirst() throws SQLException;

   public boolean isAfterLast() throws SQLException;

   public boolean isFirst() throws SQLException;

   public boolean isLast() throws SQLException;

   /**
    * Returns the current row number, 0 if not on a row.
    *
    * @exception SQLException if a jdbc-access error occurs
    */
   public int getRow() throws SQLException;
}
