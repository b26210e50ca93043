/*
 * Holds the integer codes that identify each request type, plus a table pairing each code with its
 * constant name so getRequestName can turn a numeric code back into text. The codes are not
 * contiguous: 2 to 4 and 18 to 21, for example, have no constant. The table is a plain array of
 * pairs, not a map, so a newly added constant has no name until a matching row is also added here.
 */
package peltanex.tbx.java.requests;

/* peltanex/tbx/java/requests/Request.java

    Fixed request codes used by all requests, and a lookup of their
    names.
*/

public class Request
{
	/*--------------------------------------------------------------------
		Storage of constants for request serialization.
	--------------------------------------------------------------------*/

	public final static int
	APID_R		= 1,
	RET_REQ		= 5,
	SNDSIG_R 	= 8,
	LOGIN_R		= 9,
	CONN_R		= 10,
	DCONN_R		= 11,
	BT_R		= 12,
	CT_R		= 13,
	AT_R		= 14,
	PT_R		= 15,
	MKZ_R		= 16,
	DML_R		= 17,
	RU_DDL_R	= 22,
	RU_MQL_R	= 23,
	RU_LCK_R	= 24,
	CLOSE_R		= 25,
	EVAL_R		= 26,
	DELPOS_R	= 27,
	UPDPOS_R	= 28,
	EXCL_R		= 29,
    TSTMP_R		= 30,
	VERSION_R	= 31,
	UPDSTO_R	= 35,
	DELSTO_R	= 36,
	OPSTO_R		= 37,
	RUNSTO_R	= 38,
	STORE_R		= 39,
	DROPSTO_R	= 40,
	APPL_R		= 42,
	RU_LOAD_R	= 43,
	GTBLOB_R	= 44,
	MKBLOB_R	= 45,
	RUN_CONTEXT_R           = 55,
	DEL_APPL_R              = 56,
	COMMVERS_R  = 60,
	GETBLOBPART_R  = 65;

	/**
	 * Each row is {Integer code, String name}; getRequestName reads column 0 as the key and column
	 * 1 as the result, so both of its casts depend on this shape. A code declared above but left
	 * out of this array looks up as null.
	 */
	private static Object [][] requestNames = {

		{new Integer(APID_R),		new String("APID_R") },
		{new Integer(RET_REQ),		new String("RET_REQ") },
		{new Integer(SNDSIG_R),		new String("SNDSIG_R") },
		{new Integer(LOGIN_R),		new String("LOGIN_R") },
		{new Integer(CONN_R),		new String("CONN_R") },
		{new Integer(DCONN_R),		new String("DCONN_R") },
		{new Integer(BT_R),			new String("BT_R") },
		{new Integer(CT_R),			new String("CT_R") },
		{new Integer(AT_R),			new String("AT_R") },
		{new Integer(PT_R),			new String("PT_R") },
		{new Integer(MKZ_R),		new String("MKZ_R") },
		{new Integer(DML_R),		new String("DML_R") },
		{new Integer(RU_DDL_R),		new String("RU_DDL_R") },
		{new Integer(RU_MQL_R),		new String("RU_MQL_R") },
		{new Integer(RU_LCK_R),		new String("RU_LCK_R") },
		{new Integer(CLOSE_R),		new String("CLOSE_R") },
		{new Integer(EVAL_R),		new String("EVAL_R") },
		{new Integer(DELPOS_R),		new String("DELPOS_R") },
		{new Integer(UPDPOS_R),		new String("UPDPOS_R") },
		{new Integer(EXCL_R),		new String("EXCL_R") },
        {new Integer(TSTMP_R),		new String("TSTMP_R") },
		{new Integer(VERSION_R),	new String("VERSION_R") },
		{new Integer(UPDSTO_R),		new String("UPDSTO_R") },
		{new Integer(DELSTO_R),		new String("DELSTO_R") },
		{new Integer(OPSTO_R),		new String("OPSTO_R") },
		{new Integer(RUNSTO_R),		new String("RUNSTO_R") },
		{new Integer(STORE_R),		new String("STORE_R") },
		{new Integer(DROPSTO_R),	new String("DROPSTO_R") },
		{new Integer(APPL_R),		new String("APPL_R") },
		{new Integer(RU_LOAD_R),	new String("RU_LOAD_R") },
		{new Integer(GTBLOB_R),		new String("GTBLOB_R") },
		{new Integer(MKBLOB_R),		new String("MKBLOB_R") },
		{new Integer(RUN_CONTEXT_R), 	new String("RUN_CONTEXT_R") },
		{new Integer(DEL_APPL_R), 	new String("DEL_APPL_R") },
		{new Integer(COMMVERS_R), 	new String("COMMVERS_R") },
		{new Integer(GETBLOBPART_R), 	new String("GETBLOBPART_R") }



		};

	/**
	 * Scans the rows in order and returns the name from the first row whose code matches. For
	 * example, 26 matches the EVAL_R row and returns "EVAL_R", while 3 matches no row and returns
	 * null, so callers that print the result must handle null.
	 */
	public static String getRequestName(int requestCode)
	{
		int reqCount = requestNames.length;
		// Boxed once so each row is compared with Integer.equals by value; comparing the boxed
		// objects with == would not reliably match distinct Integer instances.
		Integer request = new Integer(requestCode);

		for(int i= 0; i < reqCount; i++)
		{
			if (((Integer)requestNames[i][0]).equals(request))
				return (String)requestNames[i][1];
		}
	return null;
	}
}
