/*
 * Holds constants shared across the driver: URL protocol names, size and precision limits, the
 * internal TB type codes with their DATETIME field codes, and limits for multiuser use.
 * peltanexIdentifiers ties TB type codes to names. getTBTypeName looks a code up in that array,
 * and getTBTableTypes reads part of it by position, so reordering the array changes both results.
 */
package peltanex.tbx;

public class TBConst {

//  URL-Protocol
public static final String PROTOCOL_NAME   = "jdbc";
public static final String SUB_PROTOCOL_NAME = "peltanex";

public static final int TBKERNEL  =2024;

public static final int TBSERVER  =2025;

public static final int MACHINE   = -1;
public static final int ALIGNMENT =1;
public static final int COMMVERSION =3;
public static final byte AF_INET =2;


public static final int MAXSTRINGSIZE   =4000;
/* maximale Praezision */

public static final int MAXPREC_TINYINT =3;
/**
 * TBTypeProperties uses these values as the NUMERIC precision of its TINYINT, SMALLINT and INTEGER
 * alternatives, and MAXPREC_NUMERIC for BIGINT.
 */
public static final int MAXPREC_SMALLINT  =5;
public static final int MAXPREC_INTEGER =10;
public static final int MAXPREC_NUMERIC =30;
public static final int MAXPREC_DOUBLE  =18;
public static final int MAXPREC_BLOB    =Integer.MAX_VALUE;
public static final int MAXPREC_BOOL    =1;

/* Sonstige */
public static final int MAXIDENTSIZE  =31;
                        /* Groesse eines Elementnamens */
public static final int MAXATTRNO =256;
                        /* Hoechstanzahl ATTRIBUTE je TABLE, TBCREATION,
                           TBTEMP
                        */
public static final int MAXSCHEMA =18;
                       /* Hoechstanzahl gleichzeitig geoeffneter Tabellen
                          je Rechner
                       */
public static final int MAXTUPLESIZE=4000;
                        /* Hoechstgroesse eines Sammelsatzes
                           (= Laenge des Tupelbereichs) in Bytes
                        */

/*  Datentypen  */
public static final int TB__UNDEFTYPE=0;
public static final int TB__TINYINT =5;
public static final int TB__SMALLINT  =6;
/**
 * TB__INTEGER and TB__IKVALUE share code 1, so no lookup by code can tell them apart;
 * getTBTypeName(1) reports INTEGER.
 */
public static final int TB__INTEGER =1;
public static final int TB__IKVALUE =1;
public static final int TB__NUMERIC =3;
public static final int TB__FLOAT   =7;
public static final int TB__DOUBLE  =2;
public static final int TB__CHAR  =4;
public static final int TB__DATETIME=8;
public static final int TB__TIMESPAN=9;
public static final int TB__MONEY =10;
public static final int TB__BOOL  =11;
public static final int TB__BINCHAR =12;
public static final int TB__BLOB    =13;
public static final int TB__BITSS   =14;
public static final int TB__NULLTYP =15;
public static final int TB__VARCHAR   =29;
public static final int TB__BLOBNAME  =27;

/* fuer TB__DATETIME */
public static final short TB__MS =0;
public static final short TB__SS =1;
public static final short TB__MI =2;
public static final short TB__HH =3;
public static final short TB__DD =4;
public static final short TB__MO =5;
public static final short TB__YY =6;


/* Returncode */
public static final int LM_OK = 0;


    /**
     * Order matters: getTBTableTypes drops the first four entries by position.
     */
    public static final Object[][] peltanexIdentifiers=
{
{new Integer(TB__UNDEFTYPE),new String("UNDEFTYPE")},
{new Integer(TB__NULLTYP),new String("NULLTYP")},
{new Integer(TB__MONEY),new String("MONEY")},
{new Integer(TB__BITSS),new String("BITSS")},
{new Integer(TB__TINYINT),new String("TINYINT")},
{new Integer(TB__SMALLINT),new String("SMALLINT")},
{new Integer(TB__INTEGER),new String("INTEGER")},
{new Integer(TB__NUMERIC),new String("NUMERIC")},
{new Integer(TB__FLOAT),new String("FLOAT")},
{new Integer(TB__DOUBLE),new String("DOUBLE")},
{new Integer(TB__CHAR),new String("CHAR")},
{new Integer(TB__DATETIME),new String("DATETIME")},
{new Integer(TB__TIMESPAN),new String("TIMESPAN")},
{new Integer(TB__BOOL),new String("BOOL")},
{new Integer(TB__BINCHAR),new String("BINCHAR")},
{new Integer(TB__BLOB),new String("BLOB")},
{new Integer(TB__VARCHAR),new String("VARCHAR")},
};

    /**
     * Returns the codes of every entry after the first four (UNDEFTYPE, NULLTYP, MONEY, BITSS),
     * that is 13 of the 17, from TINYINT through VARCHAR in array order. Inserting an entry near
     * the top shifts which codes are dropped.
     */
    public static int [] getTBTableTypes()
        {
        int[] retVal = new int[peltanexIdentifiers.length-4];      
        for (int i = 0; i < retVal.length;i++)
            {
            retVal[i] = ((Integer)peltanexIdentifiers[i+4][0]).intValue();
            }
        return retVal;
        }

    /**
     * The first match wins, so code 1 names INTEGER; a code that is not listed, such as 27
     * (TB__BLOBNAME), gives "UNKNOWN TYPE CODE 27".
     */
    public static String getTBTypeName(int tbCode)
        {
        for (int i=0; i < peltanexIdentifiers.length; i++)
            {
            if (tbCode ==  ((Integer)peltanexIdentifiers[i][0]).intValue())
                {
                return ((String)peltanexIdentifiers[i][1]);
                }
            }
        return "UNKNOWN TYPE CODE "+tbCode;
        }
    



/*-------------------------------------------
    Maximalwerte fuer Multiuser
    MAX_QUERY_CNT: maximale Anzahl gleichzeitig
    geoeffneter Queries je Verbindung zur Serverprozess
**/
public static final int MAX_QUERY_CNT =10;
public static final int MAX_TA    =-1;
public static final int MAX_DB    =20;
}
