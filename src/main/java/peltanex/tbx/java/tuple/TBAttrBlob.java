package peltanex.tbx.java.tuple;

import java.sql.SQLException;

import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.types.TBBlob;
import peltanex.tbx.types.helpers.BlobStream;
import peltanex.tbx.types.helpers.TBObject;

/**
 * Attribute holding a TBBlob.
 * The constructor decodes the blob descriptor from the byte array,
 * getInternalValue encodes the blob stream name as a zero-terminated byte array.
 */
public class TBAttrBlob extends TBAttr {

  TBBlob value = new TBBlob();

  /**
   * Unlike the other constructors, a null argument is stored as is.
   */
  public TBAttrBlob(TBBlob aBlob) throws SQLException {
              value = aBlob;
  }

  public TBObject getValue() throws SQLException {
      return value;
  }

  public TBAttrBlob(TBXJavaConnection aConnection, byte[] attribute) throws SQLException {
    super(aConnection);
    if (attribute == null || attribute.length == 0) return;
    // Offsets: size 0, segno 4, stype 8, dev 9, haddr 12, laddr 16 to 17. At least 18 bytes are
    // required, or readShort throws.
    int size  = readInteger(attribute,0);
    int segno = readInteger(attribute,4);
    byte stype = attribute[8];
    byte dev = attribute[9];
    // bytes 10 and 11 are skipped
    int haddr = readInteger(attribute,12);
    //laddr is a short:
    short laddr = readShort(attribute,16);

    value.setCharEncoding(aConnection.getCharEncodingFactory()) ;
    value.setBlobStream(new BlobStream(size,segno,stype,dev,haddr,laddr)) ;
  }

  public byte[] getInternalValue() throws SQLException {
    if (isNull()) return new byte[0];
    String name = value.getBlobStream().getName();
    // getBytes() uses the platform default charset, not the connection's encoding; a zero byte
    // terminates the name.
    byte[] b = name.getBytes();
    byte[] b2 = new byte[b.length+1];
    b2[b.length] = 0;
    System.arraycopy(b,0,b2,0, b.length);
    return b2 ;
  }

}
