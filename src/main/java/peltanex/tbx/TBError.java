/*
 * Supplies error message text by numeric code. A static block fills one shared TBStringParameters
 * table with message templates at class load, before any lookup can run; each template marks an
 * argument slot with a percent sign. getErrorMsg(int) returns a raw template or fallback text, and
 * the two-argument form fills the slots in order from a second TBStringParameters indexed by
 * position.
 */
package peltanex.tbx;

import java.util.StringTokenizer;

public class TBError 
    {
    /**
     * Keyed by error code; init writes it through put, and getErrorMsg reads it through get.
     */
    private static TBStringParameters errorMessage;
    
    static
        {
        init();
        }
    
    /**
     * Fetches the template through getErrorMsg(int), so an unknown code yields the fallback text,
     * which has no slots and ignores the parameters. parameters is used only when a % is met, so
     * it may be null for templates without slots.
     */
    public static String getErrorMsg(int tbErrorCode, TBStringParameters parameters)
        {
        String result = "";
        String err = "";
        String token = "";

        // Passing true for returnDelims returns each % as a separate token so that slots can be
        // counted; with false, the markers would vanish and no argument could be inserted.
        StringTokenizer st = 
            new StringTokenizer(TBError.getErrorMsg(tbErrorCode),"%",true);
        int index = 0;
        while (st.hasMoreTokens())
            {
            token = st.nextToken();
            if (token.equals("%"))
                {
                // Slots are filled from parameters by position 0, 1, 2 and so on. For example,
                // code 30017 with "ABS", "2", "1" gives "function ABS called with 2 parameters,
                // needed 1". A null parameter leaves its slot empty but still uses up its index.
                token = parameters.getStringParameter(index);
                if (token != null)
                    err = err + token;
                index++;
                }
            else
                {
                err = err + token;
                }
            }
        result = result + err;
        return result;
        }
    
    /**
     * Falls back to "General TB Error" when no template is stored for the code.
     */
    public static String getErrorMsg(int tbErrorCode)
        {
        String msg = TBError.get(tbErrorCode);
        if (msg == null)
            msg = "General TB Error";
        return msg;
        }
    
    /**
     * Ignores the code, so every code gets the same result.
     */
    public static String getSQLState(int tbErrorCode)
        {
        return "";
        }
    
    /**
     * Creates the table before the first put, which needs it; each code is put exactly once in the
     * list below.
     */
    private static void init()
        {
        errorMessage = new TBStringParameters(10);
        
        TBError.put(2,"something has gone wrong in an unforeseen way! please consult PELTANEX team");
        TBError.put(5000,"tab-entry for transaction % has been damaged");
        TBError.put(5005,"Illegal qu_id %");
        TBError.put(5007,"Illegal ta_id %");
        
        TBError.put(10036,"Unknown Host %");
        // Templates with several % take their arguments left to right, so 11004 expects the
        // transaction, then the state, then the chained text.
        TBError.put(11000,"I have trouble with aborting TA %, state is <undefined>\n Chained: %");
        TBError.put(11004,"I have trouble with committing TA %, state is <%>\n Chained: % ");
        
        TBError.put(11009,"Cannot distribute transaction");
        TBError.put(11011,"Illegal db_id %");
        TBError.put(11014,"Cannot login on Multiuser Database,\n   Logserver is obviously not running");
        TBError.put(11027,"Transaction % is open on database %");
        TBError.put(11029,"Transaction % aborted by tbx");
        TBError.put(11031,"Too many connected databases");
        TBError.put(11032,"Too many queries open");
        TBError.put(11033,"Too many transactions open");
        TBError.put(16005,"you are not logged in on %");
        TBError.put(16006,"cursor is not on a row");
        TBError.put(19003,"error in type adaption: string '%' is no valid representation of type %");
        TBError.put(19004,"error in type adaption: value % is not in range of type %");
        TBError.put(21003,"wrong range combination");
        TBError.put(21004,"invalid DATETIME value");        
        TBError.put(21005,"invalid TIMESPAN value");        
        
        // error codes of the Java layer
            
        TBError.put(30001,"Connection % not bound to any transaction");
        TBError.put(30002,"Layer interchange error");
        TBError.put(30003,"Index % out of bounds");
        
        TBError.put(30004,"Invalid operation on closed cursor");
        TBError.put(30005,"There are not enough bytes in the tuple buffer for constructing instance of %");
        TBError.put(30006,"You tried to retrieve a % value of column % as a % value");
        TBError.put(30007,"Column % unknown");
        
        TBError.put(30008,"spool statements not supported by pure JDBC driver");
        TBError.put(30009,"select statement not allowed for method Statement.executeUpdate");        
        TBError.put(30010,"illegal access to droped stored query");        
        TBError.put(30011,"internal error in Java client, class %");        
        TBError.put(30012,"error while reading/writing on stream in class %, method %");
        TBError.put(30013,"error in JDBC SQL statement: format of escape sequence {%}");        
        TBError.put(30014,"error while parsing literal %");
        TBError.put(30015,"escape sequence {%} not supported by PeltaNex");        
        TBError.put(30016,"used LIKE without string literal in expression \"%\"");        
        TBError.put(30017,"function % called with % parameters, needed %");     
        TBError.put(30018,"invalid function name %");                                
        TBError.put(30019,"invalid JDBC SQL type identifier % in CONVERT function");                                
        TBError.put(30020,          "invalid operation on closed connection");
        TBError.put(30021,"not enough bytes on stream");
        TBError.put(30022,"cursor name '%' not unique within connection");
        TBError.put(30023,"no open cursor named '%'");
        TBError.put(30024,"no cursor name specified in update/delete positioned statement");
        TBError.put(30025,"not a select query, execution refused");        
        TBError.put(30026,"transaction instance is not active anymore");        
        TBError.put(30027,"cannot use java instance of % in setObject");        
        TBError.put(30028,"cannot convert value '%' to number while converting from % to %");        
        TBError.put(30029,"invalid property value '%' for property '%'");        
        TBError.put(30030,"error loading TBX Java layer \"%\": %");
        TBError.put(30031,"invalid PeltaNex URL '%'");
        TBError.put(30032,"cannot convert java type % to PeltaNex type %");
        TBError.put(30033,"cannot convert PeltaNex type % to java type %");
        TBError.put(30034,"value out of range");        
        TBError.put(30035,"cannot handle PeltaNex type TB__UNDEF");
        TBError.put(30036,"unknown PeltaNex type code '%'");
        TBError.put(30037,"no PeltaNex mapping for JDBC type % defined");
        TBError.put(30038,"the class % is not a valid PeltaNex value wrapper");
        TBError.put(30039,"character encoding '%' not supported on this platform");
        TBError.put(30200,"invalid fetch direction %");
        TBError.put(30201,"custom type mapping not supported");
        TBError.put(30202,"invalid fetch size %");
        TBError.put(30203,"batch updates not supported");
        TBError.put(30204,"the result set can be traversed forward only");
        TBError.put(30205,"result set type % not supported, using % instead");
        TBError.put(30206,"result set concurrency % not supported for result set type %, using % instead");
        TBError.put(30207,"result set is read only");        
        TBError.put(30208,"connection has been reassigned by pooling mechanism");        
        TBError.put(30209,"IO exception on socket: %");        
        TBError.put(30210,"TB Server IO exception on socket: %");        
        TBError.put(29999,"Distributed transactions not allowed in current database layer");
        TBError.put(30000,"Comunication version % not supported by class %");   
        

        }
        
    /**
     * Stores a template under its error code in the shared table.
     */
    private static void put(int key, String msg)
        {
        TBError.errorMessage.putStringParameter(key,msg);
        }
        
    /**
     * Looks a template up by error code; getErrorMsg treats a null result as an unknown code.
     */
    private static String get(int key)
        {
        return TBError.errorMessage.getStringParameter(key);
        }
    }
