/*
 * Translates between JDBC type codes from java.sql.Types and the database's internal TB type
 * codes, and gives names for JDBC types. A static initializer fills two shared tables once, at
 * class load: a down map, an ordered list searched from a JDBC type to a TB entry, and an up map
 * keyed by TB type code whose lists are searched for the JDBC type that fits a given TSpec.
 * mapToTB feeds getPreferedTBObject, which turns a JDBC type into a value object through
 * TypeToClass, while mapToJDBC goes the other way, from a column spec. The name table and
 * getJavaClassCode give string and Java-class lookups.
 */
package peltanex.jdbc;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import peltanex.tbx.TBConst;
import peltanex.tbx.TBException;
import peltanex.tbx.types.TypeToClass;
import peltanex.tbx.types.helpers.CharEncodingFactory;
import peltanex.tbx.types.helpers.TBObject;
import peltanex.tbx.types.helpers.TSpec;

public class TBTypeProperties
    {
    /**
     * Ordered list of TBTypeMapEntry in which a JDBC type may appear several times; mapToTB
     * returns only the first entry for a type, so later entries for the same type are never
     * reached through it.
     */
    private static Vector mDownMap = new Vector();
    /**
     * Keys are Integer-boxed TB type codes; each value is a Vector of TBTypeMapEntry that
     * mapToJDBC tries in order.
     */
    private static Hashtable mUpMap = new Hashtable();

    /**
     * Returns the shared Vector itself, so anything a caller adds or removes changes what mapToTB
     * sees for every user of the class.
     */
    public static Vector getTypeDownMap()
        {
        return mDownMap;
        }
        
    /**
     * Returns the shared Hashtable itself, so changes made through it affect mapToJDBC everywhere.
     */
    public static Hashtable getTypeUpMap()
        {
        return mUpMap;
        }

    static{
        // DOWN MAP
        // jdbc types are mapped to
        // internal TB type code and special TB type combination 
        mDownMap.addElement(new TBTypeMapEntry(Types.TINYINT,
                                               TBConst.TB__TINYINT,
                                               null));
        // Alternative NUMERIC form for TINYINT with precision MAXPREC_TINYINT; the plain TINYINT
        // entry above comes first, so mapToTB returns that one and never this. The SMALLINT and
        // INTEGER pairs below follow the same pattern.
        mDownMap.addElement(new TBTypeMapEntry(Types.TINYINT,
                                               TBConst.TB__NUMERIC,
                                               new JDBCTSpec(TBConst.TB__NUMERIC,0,0,
                                                             TBConst.MAXPREC_TINYINT,0,0)));                
        
        mDownMap.addElement(new TBTypeMapEntry(Types.SMALLINT,
                                               TBConst.TB__SMALLINT,
                                               null));
        mDownMap.addElement(new TBTypeMapEntry(Types.SMALLINT,
                                               TBConst.TB__NUMERIC,
                                               new JDBCTSpec(TBConst.TB__NUMERIC,0,0,
                                                             TBConst.MAXPREC_SMALLINT,0,0)));
        
        // TB__IKVALUE has the same code, 1, as TB__INTEGER, so INTEGER goes down to the code the
        // up map files under TB__INTEGER and comes back up as Types.INTEGER.
        mDownMap.addElement(new TBTypeMapEntry(java.sql.Types.INTEGER, 
                                               TBConst.TB__IKVALUE,
                                               null));
        mDownMap.addElement(new TBTypeMapEntry(java.sql.Types.INTEGER, 
                                               TBConst.TB__NUMERIC,
                                               new JDBCTSpec(TBConst.TB__NUMERIC,0,0,
                                                             TBConst.MAXPREC_INTEGER,0,0)));                

       // BIGINT has no integer TB type here and is carried as NUMERIC with the widest precision,
       // MAXPREC_NUMERIC (30); the up map lists only Types.NUMERIC for TB__NUMERIC, so BIGINT is
       // not recovered on the way back.
       mDownMap.addElement(new TBTypeMapEntry(Types.BIGINT, 
                                               TBConst.TB__NUMERIC,
                                               new JDBCTSpec(TBConst.TB__NUMERIC,0,0,
                                                             TBConst.MAXPREC_NUMERIC,0,0)));                

        // NUMERIC and DECIMAL both go down to TB__NUMERIC, but only NUMERIC is listed on the way
        // up.
        mDownMap.addElement(new TBTypeMapEntry(Types.NUMERIC,
                                               TBConst.TB__NUMERIC,
                                               null));
        mDownMap.addElement(new TBTypeMapEntry(Types.DECIMAL, 
                                               TBConst.TB__NUMERIC,
                                               null));        
        // DOUBLE and FLOAT share TB__DOUBLE, while REAL alone maps to TB__FLOAT.
        mDownMap.addElement(new TBTypeMapEntry(Types.DOUBLE,
                                               TBConst.TB__DOUBLE, 
                                               null));
        mDownMap.addElement(new TBTypeMapEntry(Types.FLOAT,
                                               TBConst.TB__DOUBLE, 
                                               null));
        mDownMap.addElement(new TBTypeMapEntry(java.sql.Types.REAL,
                                               TBConst.TB__FLOAT,
                                               null));
        mDownMap.addElement(new TBTypeMapEntry(java.sql.Types.CHAR,
                                               TBConst.TB__CHAR,
                                               null));
        // Never returned by mapToTB, because the TB__CHAR entry for CHAR precedes it.
        mDownMap.addElement(new TBTypeMapEntry(java.sql.Types.CHAR,
                                               TBConst.TB__BINCHAR,
                                               null));
        // This plain TB__VARCHAR entry is what mapToTB returns for VARCHAR; the CHAR and BINCHAR
        // forms after it are reachable only by walking the list.
        mDownMap.addElement(new TBTypeMapEntry(java.sql.Types.VARCHAR,
                                               TBConst.TB__VARCHAR,
                                               null));
        mDownMap.addElement(new TBTypeMapEntry(java.sql.Types.VARCHAR,
                                               TBConst.TB__CHAR,
                                               new JDBCTSpec(TBConst.TB__CHAR,0,0,0,0,0)));
        mDownMap.addElement(new TBTypeMapEntry(java.sql.Types.VARCHAR,
                                               TBConst.TB__BINCHAR,
                                               new JDBCTSpec(TBConst.TB__BINCHAR,0,0,0,0,0)));
        // DATE, TIME and TIMESTAMP all become TB__DATETIME and differ only in their JDBCTSpec
        // arguments; the up map repeats the same three specs and mapToJDBC matches them field by
        // field, so the arguments must stay identical in both places.
        mDownMap.addElement(new TBTypeMapEntry(java.sql.Types.DATE,
                                               TBConst.TB__DATETIME,
                                               new JDBCTSpec(TBConst.TB__DATETIME,4,6,0,0,0)));
        mDownMap.addElement(new TBTypeMapEntry(java.sql.Types.TIME,
                                               TBConst.TB__DATETIME,
                                               new JDBCTSpec(TBConst.TB__DATETIME,1,3,0,0,0)));
        mDownMap.addElement(new TBTypeMapEntry(java.sql.Types.TIMESTAMP,
                                               TBConst.TB__DATETIME,
                                               new JDBCTSpec(TBConst.TB__DATETIME,0,6,0,0,0)));
        mDownMap.addElement(new TBTypeMapEntry(java.sql.Types.LONGVARBINARY,
                                               TBConst.TB__BLOB,
                                               null));        
        // BIT resolves to TB__BOOL through mapToTB; the TB__TINYINT entry below it is not reached
        // that way.
        mDownMap.addElement(new TBTypeMapEntry(java.sql.Types.BIT,
                                               TBConst.TB__BOOL,
                                               null));

        mDownMap.addElement(new TBTypeMapEntry(java.sql.Types.BIT,
                                               TBConst.TB__TINYINT,
                                               null));

        // UP MAP
        // TB types are mapped to
        // corresponding JDBC type
        
        Vector aTmpVect;
        // Each TB type gets its own fresh Vector; reusing one would make several keys share a
        // single growing list.
        aTmpVect = new Vector();
        aTmpVect.addElement(new TBTypeMapEntry(java.sql.Types.TINYINT,
                                               TBConst.TB__TINYINT,
                                               null));
        // Hashtable compares keys with Integer.equals, so the new Integer built in mapToJDBC with
        // the same value finds this list.
        mUpMap.put(new Integer(TBConst.TB__TINYINT),aTmpVect);

        aTmpVect = new Vector();
        aTmpVect.addElement(new TBTypeMapEntry(java.sql.Types.SMALLINT,
                                               TBConst.TB__SMALLINT,
                                               null));
        mUpMap.put(new Integer(TBConst.TB__SMALLINT),aTmpVect);
  
        aTmpVect = new Vector();
        aTmpVect.addElement(new TBTypeMapEntry(java.sql.Types.INTEGER,
                                               TBConst.TB__INTEGER,
                                               null));
        // Filed under code 1, which TB__IKVALUE shares, so a spec of either type reaches this
        // INTEGER entry.
        mUpMap.put(new Integer(TBConst.TB__INTEGER),aTmpVect);

        aTmpVect = new Vector();
        aTmpVect.addElement(new TBTypeMapEntry(java.sql.Types.NUMERIC,
                                               TBConst.TB__NUMERIC,
                                               null));
        mUpMap.put(new Integer(TBConst.TB__NUMERIC),aTmpVect);
        
        aTmpVect = new Vector();
        aTmpVect.addElement(new TBTypeMapEntry(java.sql.Types.REAL,
                                               TBConst.TB__FLOAT,
                                               null));
        mUpMap.put(new Integer(TBConst.TB__FLOAT),aTmpVect);

        aTmpVect = new Vector();
        aTmpVect.addElement(new TBTypeMapEntry(java.sql.Types.DOUBLE,
                                               TBConst.TB__DOUBLE,
                                               null));
        mUpMap.put(new Integer(TBConst.TB__DOUBLE),aTmpVect);
        
        aTmpVect = new Vector();
        // The spec-specific VARCHAR entry is listed before the plain CHAR one; if the CHAR entry
        // counts as generic, mapToJDBC returns it on sight, so placing it first would hide the
        // VARCHAR entry.
        aTmpVect.addElement(new TBTypeMapEntry(java.sql.Types.VARCHAR,
                                               TBConst.TB__CHAR,
                                               new JDBCTSpec(TBConst.TB__CHAR,0,0,0,0,0)));
        aTmpVect.addElement(new TBTypeMapEntry(java.sql.Types.CHAR,
                                               TBConst.TB__CHAR,
                                               null));        
        mUpMap.put(new Integer(TBConst.TB__CHAR),aTmpVect);

        aTmpVect = new Vector();
        aTmpVect.addElement(new TBTypeMapEntry(java.sql.Types.VARCHAR,
                                               TBConst.TB__VARCHAR,
                                               null));
        mUpMap.put(new Integer(TBConst.TB__VARCHAR),aTmpVect);        
        
        aTmpVect = new Vector();
        // A DATETIME spec is compared against these three in turn, and the first whose five
        // compared fields all match decides between DATE, TIME and TIMESTAMP.
        aTmpVect.addElement(new TBTypeMapEntry(java.sql.Types.DATE,
                                               TBConst.TB__DATETIME,
                                               new JDBCTSpec(TBConst.TB__DATETIME,4,6,0,0,0)));

        aTmpVect.addElement(new TBTypeMapEntry(java.sql.Types.TIME,
                                               TBConst.TB__DATETIME,
                                               new JDBCTSpec(TBConst.TB__DATETIME,1,3,0,0,0)));
        
        aTmpVect.addElement(new TBTypeMapEntry(java.sql.Types.TIMESTAMP,
                                               TBConst.TB__DATETIME,
                                               new JDBCTSpec(TBConst.TB__DATETIME,0,6,0,0,0)));        
        mUpMap.put(new Integer(TBConst.TB__DATETIME),aTmpVect);
        
        aTmpVect = new Vector();
        aTmpVect.addElement(new TBTypeMapEntry(java.sql.Types.BIT,
                                               TBConst.TB__BOOL,
                                               null));
        mUpMap.put(new Integer(TBConst.TB__BOOL),aTmpVect);
        
        aTmpVect = new Vector();
        // Same layout as TB__CHAR: the exact-spec VARCHAR entry is tried before the plain CHAR
        // entry.
        aTmpVect.addElement(new TBTypeMapEntry(java.sql.Types.VARCHAR,
                                               TBConst.TB__BINCHAR,
                                               new JDBCTSpec(TBConst.TB__BINCHAR,0,0,0,0,0)));
        aTmpVect.addElement(new TBTypeMapEntry(java.sql.Types.CHAR,
                                               TBConst.TB__BINCHAR,
                                               null));        
        mUpMap.put(new Integer(TBConst.TB__BINCHAR),aTmpVect);

        aTmpVect = new Vector();
        aTmpVect.addElement(new TBTypeMapEntry(java.sql.Types.LONGVARBINARY,
                                               TBConst.TB__BLOB,
                                               null));
        mUpMap.put(new Integer(TBConst.TB__BLOB),aTmpVect);        
        
        aTmpVect = new Vector();
        // Only the up direction knows Types.NULL; the down map has no Types.NULL entry, so
        // mapToTB(Types.NULL) returns null.
        aTmpVect.addElement(new TBTypeMapEntry(java.sql.Types.NULL,
                                               TBConst.TB__NULLTYP,
                                               null));
        mUpMap.put(new Integer(TBConst.TB__NULLTYP),aTmpVect);        

        }
    




    /**
     * Linear scan in insertion order that returns the first entry whose JDBC type equals jdbcType;
     * for example, Types.VARCHAR yields the TB__VARCHAR entry and not its CHAR or BINCHAR
     * alternatives. Codes not in the down map, such as Types.BINARY or Types.LONGVARCHAR, give
     * null.
     */
    public static TBTypeMapEntry mapToTB(int jdbcType)
        {
        int vectSize = mDownMap.size();
        for (int i=0; i<vectSize; i++)
            {
            TBTypeMapEntry retVal = (TBTypeMapEntry)mDownMap.elementAt(i);
            
            if (retVal.getJDBCType() == jdbcType)
                {
                return retVal;
                }
            }
        return null;    
        }
    
    /**
     * Picks the list for aSpec's TB type and returns null if none is filed, for example for
     * TB__MONEY. Entries are tried in order: a generic one is taken at once, and any other only if
     * its highf, lowf, precision, scale and strPrec all equal aSpec's. The type itself is not
     * compared, since it already chose the list. If nothing matches, the result is null; aSpec
     * must not be null.
     */
    public static TBTypeMapEntry mapToJDBC(TSpec aSpec)
        {
        Vector aSubTypes = (Vector)mUpMap.get(new Integer(aSpec.getType()));
        if (aSubTypes == null) 
        {
            return null;
        }
        int aVectSize = aSubTypes.size();                
        for (int i=0;i<aVectSize; i++)
            {
            TBTypeMapEntry mapEntry = (TBTypeMapEntry)aSubTypes.elementAt(i);
            if (mapEntry.isGenericMapping())
                {
                return mapEntry;
                }
            else
                {
                TSpec aMappedSpec = mapEntry.getTypeSpec();
                if ((aSpec.getHighf() == aMappedSpec.getHighf()) &&
                   (aSpec.getLowf() ==  aMappedSpec.getLowf()) &&
                   (aSpec.getPrecision() ==  aMappedSpec.getPrecision()) &&
                   (aSpec.getScale() == aMappedSpec.getScale()) &&
                   (aSpec.getStrPrec() == aMappedSpec.getStrPrec()))
                   {
                    return mapEntry;    
                   }
                }
            }            
        return null;
    }
    
    /**
     * Resolves sqlType through mapToTB, so the first down-map entry decides the TB class; for
     * example, Types.BIGINT yields a TB__NUMERIC object. An unmapped type raises TB error 30037
     * naming the JDBC type via getJDBCTypeName, which reports OTHER for codes missing from
     * jdbcIdentifiers.
     */
    public static TBObject getPreferedTBObject(int sqlType,
                                               CharEncodingFactory aCharEncoding)
        throws SQLException
        {
        TBTypeMapEntry aMapEntry = mapToTB(sqlType);
        if (aMapEntry == null) 
            throw TBException.getTBException(30037,getJDBCTypeName(sqlType));
        int aTBType = aMapEntry.getTBType();
        return TypeToClass.getInstance(aTBType,aCharEncoding);
        }
    
        
    /**
     * Pairs of boxed java.sql.Types code and upper-case name, searched linearly in both
     * directions. It includes BINARY, VARBINARY and LONGVARCHAR, which the down map lacks, so a
     * name can resolve here yet have no TB mapping.
     */
    public static final Object[][] jdbcIdentifiers=
        {
        {new Integer(Types.BIGINT),new String("BIGINT")},
        {new Integer(Types.BINARY),new String("BINARY")},
        {new Integer(Types.BIT),new String("BIT")},
        {new Integer(Types.CHAR),new String("CHAR")},
        {new Integer(Types.DATE),new String("DATE")},
        {new Integer(Types.DECIMAL),new String("DECIMAL")},
        {new Integer(Types.DOUBLE),new String("DOUBLE")},
        {new Integer(Types.FLOAT),new String("FLOAT")},
        {new Integer(Types.INTEGER),new String("INTEGER")},
        {new Integer(Types.LONGVARBINARY),new String("LONGVARBINARY")},
        {new Integer(Types.LONGVARCHAR),new String("LONGVARCHAR")},
        {new Integer(Types.NUMERIC),new String("NUMERIC")},
        {new Integer(Types.REAL),new String("REAL")},
        {new Integer(Types.SMALLINT),new String("SMALLINT")},
        {new Integer(Types.TIME),new String("TIME")},
        {new Integer(Types.TIMESTAMP),new String("TIMESTAMP")},
        {new Integer(Types.TINYINT),new String("TINYINT")},
        {new Integer(Types.VARBINARY),new String("VARBINARY")},
        {new Integer(Types.VARCHAR),new String("VARCHAR")}
        };

    /**
     * Trims and upper-cases the input before an exact comparison, so " varchar " gives
     * Types.VARCHAR; unknown names give Types.OTHER, and a null argument throws
     * NullPointerException at trim.
     */
    public static int getSQLType (String typeIdentifier)
        {
        typeIdentifier = typeIdentifier.trim().toUpperCase();
        for (int i = 0; i < jdbcIdentifiers.length;i++)
            {
            if (((String)jdbcIdentifiers[i][1]).equals(typeIdentifier))
                {
                return ((Integer)jdbcIdentifiers[i][0]).intValue();
                }
            }
        return Types.OTHER;             
        }

    /**
     * Reverse lookup by code; any code absent from the table, Types.OTHER included, gives "OTHER".
     */
    public static String getJDBCTypeName(int jdbcType)
        {
        for (int i = 0; i < jdbcIdentifiers.length;i++)
            {
            if (((Integer)jdbcIdentifiers[i][0]).intValue() == jdbcType)
                {
                return ((String)jdbcIdentifiers[i][1]);
                }
            }
        return "OTHER";    
        }
     
    /**
     * Codes returned by getJavaClassCode; JAVA_OTHER covers both null and any class not listed.
     */
    public static final int JAVA_OTHER=0;
    public static final int JAVA_STRING=1;
    public static final int JAVA_BIGDECIMAL=2;
    public static final int JAVA_BOOLEAN=3;
    public static final int JAVA_INTEGER=4;
    public static final int JAVA_LONG=5;
    public static final int JAVA_FLOAT=6;
    public static final int JAVA_DOUBLE=7;
    public static final int JAVA_BYTE_ARRAY=8;
    public static final int JAVA_DATE=9;
    public static final int JAVA_TIME=10;
    public static final int JAVA_TIMESTAMP=11;
    public static final int JAVA_BYTE=12;
    public static final int JAVA_SHORT=13;
    
    
    /**
     * Tests in a fixed order and returns the first match. java.sql.Date, Time and Timestamp each
     * extend java.util.Date but not one another, so their order does not change the result; a
     * plain java.util.Date or a Character gives JAVA_OTHER.
     */
    static public int getJavaClassCode(Object x)
        {
        if (x==null) return JAVA_OTHER;
        if (x instanceof String) return JAVA_STRING;
        if (x instanceof BigDecimal) return JAVA_BIGDECIMAL;
        if (x instanceof Boolean) return JAVA_BOOLEAN;
        if (x instanceof Integer) return JAVA_INTEGER;
        if (x instanceof Long) return JAVA_LONG;
        if (x instanceof Float) return JAVA_FLOAT;
        if (x instanceof Double) return JAVA_DOUBLE;
        if (x instanceof byte[]) return JAVA_BYTE_ARRAY;
        if (x instanceof Date) return JAVA_DATE;
        if (x instanceof Time) return JAVA_TIME;
        if (x instanceof Timestamp) return JAVA_TIMESTAMP;
        if (x instanceof Byte) return JAVA_BYTE;
        if (x instanceof Short) return JAVA_SHORT;
        else return JAVA_OTHER;
        }
    }
