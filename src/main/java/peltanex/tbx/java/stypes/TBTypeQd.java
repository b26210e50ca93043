/*
 * A query descriptor: query ID, query type, update mode, a field count and a parameter count, with
 * lists of field (TBTypeF) and parameter (TBTypeP) descriptors. The stream layout is an int ID and
 * three shorts, then the parameter count and, after the fields, the parameters; the parameter
 * count and parameters appear only when the comm version is above 0. The QueryDescriptor accessors
 * take 1-based indexes and check them against the counts read from the stream. writeTBStream
 * refuses to send the descriptors when the list sizes disagree with the counts.
 */
package peltanex.tbx.java.stypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Vector;

import peltanex.tbx.TBException;
import peltanex.tbx.java.TBStreamInterface;
import peltanex.tbx.java.TBXJavaConnection;
import peltanex.tbx.types.helpers.QueryDescriptor;
import peltanex.tbx.types.helpers.TSpec;

/**
 *	Representing a query descriptor.
 */
public class TBTypeQd
implements TBStreamInterface, TBType, QueryDescriptor
{

	int		queryId;				// the query ID

	/**
	 * Neither read nor written here. It keeps its initial 0 unless set elsewhere, and isEod
	 * reports any nonzero value as true.
	 */
	short	eod;					// the EOD flag

	short	qtype;					// the query type

	short	updatable;		// the update mode (qupdate or qreadOnly)

	short	qattrNo;			// the number of fields

	/**
	 * Stays 0 for comm version 0, whose stream carries no parameters.
	 */
	short	paramNo = 0;		// number of parameter fields

	Vector	field = new Vector(0,1);	// the field array

	Vector	params = new Vector(0,1);	// parameter field array

	// implements QueryDescriptor

    /**
     * returns query type
     * @return query type
     */
	public int getQueryType() {
        return qtype;
    }

    /**
     * gets the QUID
     */
	public int getQuid() {
        return queryId;
    }

    /**
     * returns the eod of this query
     * @return true when eod is set.
     */
	public boolean isEod() {
         // Any nonzero value counts as set.
         return (eod!=0);
    }


    /**
	 * returns the number of attributes
	 * @return number of attributes
     */
	public int getAttrNo() {
        return qattrNo;
     }

     public int getParamNo() {
        return paramNo;
     }

    /**
     * Indexes are 1-based: with count 3, indexes 1 to 3 pass, while 0 or 4 raise error 30003
     * carrying the index text.
     */
    private void testIndex( int index, int count ) throws SQLException {
        if ( (index<=0) || (index>count) )
        throw new TBException(30003,
                              Integer.toString(index) );
    }

    /**
     * returns the field type for the given index
     * @param index the field index from 1 to attributenumber
     * @return the field type.
     */
    public int getFieldType( int index ) throws SQLException
    {
        // Shifts the checked 1-based index to the 0-based vector position.
        this.testIndex(index,qattrNo);
        return ((TBTypeF) field.elementAt(index-1)).getFieldType();
    }

    public int getParamFieldType( int i ) throws SQLException {
        // Unlike the field accessors, an index outside 1 to paramNo returns 0 instead of throwing.
        // For example, with two parameters, index 3 gives 0.
        return (i<1 || i>getParamNo()) ? 0 : ((TBTypeP) params.elementAt(i-1)).getFieldType();
    }

    public String getFieldName( int i ) throws SQLException {
        testIndex(i, qattrNo);     
        return ((TBTypeF) field.elementAt(i-1)).getFieldName();
    }


    /**
     * Returns the field's TBTypeTspec typed as TSpec.
     */
    public TSpec getTspec(int index) throws SQLException  {
        testIndex(index, qattrNo);
        return ((TBTypeF) field.elementAt(index - 1)).getTspec();
    }

    /**
     * Values appear in stream order without the EOD flag. The parameter count and parameter list
     * appear only above version 0, mirroring the wire.
     */
    public String getLogString( TBXJavaConnection con ) {
        String retValue = "Qd(";
        retValue += new TBInteger( this.queryId ).getLogString( con ) + ",";
        retValue += new TBShort( this.qtype ).getLogString( con ) + ",";
        retValue += new TBShort( this.updatable ).getLogString( con ) + ",";
        retValue += new TBShort( this.qattrNo ).getLogString( con ) + ",";
        if (con.getCommVersion() > 0) {
            retValue += new TBShort( this.paramNo ).getLogString( con ) + ",";
        }
        for (int i = 0; i < this.field.size(); i++) {
            retValue += ((TBTypeF) this.field.elementAt(i)).getLogString(con);
            if (i < this.field.size() - 1) {
                retValue += ", ";
            }
        }
        if (con.getCommVersion() > 0) {
            for (int i = 0; i < this.params.size(); i++) {
                retValue += ((TBTypeP) this.params.elementAt(i)).getLogString(con);
                if (i < this.params.size() - 1) {
                    retValue += ", ";
                }
            }    
        }
        retValue += ")";
        return retValue;
    }

    public void
    readTBStream( DataInput inStream, TBXJavaConnection con ) throws
    SQLException, IOException  

    {
        // Clears both lists so that reading again replaces the earlier descriptors instead of
        // appending to them.
        this.field.removeAllElements();
        this.params.removeAllElements();
        TBInteger quid = new TBInteger();
        quid.readTBStream(inStream,con);
        queryId = quid.getValue();

        // One TBShort is reused for each short value, and every read overwrites its value, so each
        // value must be copied out before the next read.
        TBShort val = new TBShort();
        val.readTBStream(inStream, con);
        qtype = val.getValue();
        val.readTBStream(inStream,con);
        updatable = val.getValue();
        val.readTBStream(inStream,con);
        qattrNo = val.getValue();
        // Peers on version 0 send no parameter count.
        if (con.getCommVersion() > 0) {
            val.readTBStream(inStream,con);
            paramNo = val.getValue();
        } else {
            paramNo = 0;
        }
        // The loop count comes from the stream. A count of 0 or less gives no fields, and each
        // field consumes its own bytes before the next one starts.
        for (int i = 0; i < qattrNo; i++) {
            TBTypeF tmpField = new TBTypeF();
            tmpField.readTBStream(inStream, con);
            this.field.addElement(tmpField);
        }
        // Parameter descriptors follow all field descriptors, and only above version 0.
        if (con.getCommVersion() > 0) {
            for (int i = 0; i < paramNo; i++) {
                TBTypeP tmpParam = new TBTypeP();
                tmpParam.readTBStream(inStream, con);
                this.params.addElement(tmpParam);
            }
        }
    }

    public void
    writeTBStream( DataOutput outStream, TBXJavaConnection con )
    throws SQLException, IOException
    {
        // Header values are written in the same order readTBStream expects.
        new TBInteger(queryId).writeTBStream( outStream, con );
        new TBShort(qtype).writeTBStream(outStream, con);
        new TBShort(updatable).writeTBStream(outStream, con);
        new TBShort(qattrNo).writeTBStream(outStream, con);
        if (con.getCommVersion() > 0) {
              new TBShort(paramNo).writeTBStream( outStream, con);
        }
        // Both lists must match their counts even on version 0, where the parameters are not sent.
        // For example, qattrNo 3 with 2 stored fields raises the IOException after the header
        // values have already been written.
        if (field.size() == qattrNo && params.size() == paramNo) {
            for (int i = 0; i < qattrNo; i++) {
                ((TBTypeF) field.elementAt(i)).writeTBStream(outStream, con);
            }
            // Parameters are sent only above version 0, matching the read side.
            if (con.getCommVersion() > 0) {
                for (int i = 0; i < paramNo; i++) {
                    ((TBTypeP) params.elementAt(i)).writeTBStream(outStream, con);
                }
            }
        } else {
            throw new IOException("Array sizes do not match in TBTypeQd");
        }
    }
}
