/*
 * Rewrites a statement written in JDBC escape syntax into native SQL text; a constructor builds
 * the translation once and getNativeSQL reads it back. Construction first settles the LIKE escape
 * character from a trailing escape sequence. Then scan walks the tokens of an SQLParser, copying
 * ordinary text and handing each curly-bracket sequence to evaluateEscapeSequence. That method
 * sends date, time and timestamp literals to TBDatetime, outer joins back through a nested
 * translator, and fn calls to evaluateFunctionSequence, which splits out the name and top-level
 * arguments, translates each argument with a nested translator sharing the escape character, and
 * lets convertFunction assemble the native form from the static builder helpers. Errors leave as
 * SQLException built by TBException with numbered messages.
 */
package peltanex.jdbc;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import peltanex.tbx.TBException;
import peltanex.tbx.types.TBDatetime;

/**
 *  Converting SQL statements in JAVA Syntax to PELTANEX SQL Syntax
 */

public class TBNativeSQL {
    //--- Attributes of Class ----------------------------------------------

    //--- search table of key words for JDBC language commands
    // lower case is mandatory necessary!!!
    private static Hashtable keyWords = new Hashtable(); // JDBC command language key words

    // possible values: escape, fn, d, t, ts, ?, call, oj

    // numeric values for such constants
    private static final int keyEscape    = 1;
    private static final int keyFn        = 2;
    private static final int keyD        = 3;
    private static final int keyT        = 4;
    private static final int keyTs        = 5;
    private static final int keyPar    = 6;
    private static final int keyCall    = 7;
    private static final int keyOj         = 8;

    // possible values: concat, locate, substring, length, ucase, lcase, ltrim,
    // rtrim, replace, repeat, space, right, left, insert
    private static final int fnConcat     = 100;
    private static final int fnLocate    = 101;
    private static final int fnSubstring = 102;
    private static final int fnLength    = 103;
    private static final int fnUcase    = 104;
    private static final int fnLcase    = 105;
    private static final int fnLtrim    = 106;
    private static final int fnRtrim    = 107;
    private static final int fnReplace    = 108;
    private static final int fnRepeat    = 109;
    private static final int fnSpace     = 110;
    private static final int fnRight    = 111;
    private static final int fnLeft     = 112;
    private static final int fnInsert    = 113;

    // possible values: now, dayofmonth, hour, minute, month, second, year
    // dayofweek, dayname, monthname, quarter, curdate, curtime, timestampadd, timestampdiff
    private static final int fnNow         = 200;
    private static final int fnDayofmonth  = 201;
    private static final int fnHour     = 202;
    private static final int fnMinute     = 203;
    private static final int fnMonth    = 204;
    private static final int fnSecond     = 205;
    private static final int fnYear     = 206;
    private static final int fnDayofweek   = 207;
    private static final int fnQuarter  = 208;
    private static final int fnMonthname   = 209;
    private static final int fnDayname  = 210;
    private static final int fnCurdate     = 211;
    private static final int fnCurtime  = 212;
    private static final int fnTimestampadd     = 213;
    private static final int fnTimestampdiff    = 214;

    // possible values: ifnull, user
    private static final int fnIfnull     = 300;
    private static final int fnUser    = 301;

    // possible values: convert
    private static final int fnConvert    = 400;

    // Escape-Characater in peltanex
    // standardEscapeCharacter:  "\"
    private final static String standardEscapeCharacter = "\\";

    // find out the escape character
    private String escapeCharacter;

    private Vector openingBrackets = new Vector();

    /**
     * Original statement text; getEscapeCharacter reads it, so every constructor sets it first,
     * and scan quotes it in full when a LIKE pattern is malformed.
     */
    private String javaSQL;
    /**
     * Output buffer that starts empty and grows by one token per scan step, so it holds the
     * complete translation only once the constructor has returned.
     */
    private String nativeSQL="";

    private boolean inString = false;
    private boolean inComment = false;

    private int escapeBracketCount = 0;

    private String currentBuffer = "";
    private String lastToken = "";

    static {
        // INITIALIZE STATIC DATA
        // FILL KEYWORD TABLE

        keyWords.put("escape",new Integer(keyEscape));
        keyWords.put("fn",new Integer(keyFn));
        keyWords.put("d",new Integer(keyD));
        keyWords.put("t",new Integer(keyT));
        keyWords.put("ts",new Integer(keyTs));
        keyWords.put("?",new Integer(keyPar));
        keyWords.put("call",new Integer(keyCall));
        keyWords.put("oj",new Integer(keyOj));

        // Function names share one table with the escape keywords; their codes start at 100 while
        // the escape codes run from 1 to 8, so a function name used as an escape keyword, or the
        // reverse, reaches the default branch of the other switch and is rejected. Lookups
        // lower-case the word first, which is why every key here is lower case.
        keyWords.put("concat",new Integer(fnConcat));
        keyWords.put("locate",new Integer(fnLocate));
        keyWords.put("substring",new Integer(fnSubstring));
        keyWords.put("length",new Integer(fnLength));
        keyWords.put("ucase",new Integer(fnUcase));
        keyWords.put("lcase",new Integer(fnLcase));
        keyWords.put("ltrim",new Integer(fnLtrim));
        keyWords.put("rtrim",new Integer(fnRtrim));
        keyWords.put("replace",new Integer(fnReplace));
        keyWords.put("repeat",new Integer(fnRepeat));
        keyWords.put("space",new Integer(fnSpace));
        keyWords.put("right",new Integer(fnRight));
        keyWords.put("left",new Integer(fnLeft));
        keyWords.put("insert",new Integer(fnInsert));

        keyWords.put("now", new Integer(fnNow));
        keyWords.put("dayofmonth", new Integer(fnDayofmonth));
        keyWords.put("hour", new Integer(fnHour));
        keyWords.put("minute", new Integer(fnMinute));
        keyWords.put("month", new Integer(fnMonth));
        keyWords.put("second", new Integer(fnSecond));
        keyWords.put("year", new Integer(fnYear));
        keyWords.put("dayofweek", new Integer(fnDayofweek));
        keyWords.put("dayname", new Integer(fnDayname));
        keyWords.put("monthname", new Integer(fnMonthname));
        keyWords.put("quarter", new Integer(fnQuarter));
        keyWords.put("curdate", new Integer(fnCurdate));
        keyWords.put("curtime", new Integer(fnCurtime));
        keyWords.put("timestampadd", new Integer(fnTimestampadd));
        keyWords.put("timestampdiff", new Integer(fnTimestampdiff));

        keyWords.put("ifnull", new Integer(fnIfnull));
        keyWords.put("user", new Integer(fnUser));

        keyWords.put("convert", new Integer(fnConvert));
    }

    //--- Constructor -----------------------------------------------------

    public TBNativeSQL(SQLParser javaSQL) throws SQLException {
        // The given parser is scanned as it is rather than rebuilt from the text, while its
        // original text serves escape detection and error messages. The escape character must be
        // known before scan, because LIKE patterns get their clause during scanning.
        this.javaSQL = javaSQL.getOriginalStatement();
        this.escapeCharacter = getEscapeCharacter();
        scan(javaSQL);
    }

    /**
     * Same order as above: the text is stored before getEscapeCharacter reads it, and then a fresh
     * SQLParser over that text is scanned.
     */
    public TBNativeSQL(String javaSQL) throws SQLException {
        this.javaSQL = javaSQL;
        this.escapeCharacter = getEscapeCharacter();
        scan(new SQLParser(javaSQL));
    }

    /**
     * The nested translators for function arguments and outer-join bodies use this form, since
     * those fragments do not carry the trailing escape sequence themselves; the caller's escape
     * character is passed in instead of being searched for.
     */
    public TBNativeSQL(String javaSQL, String escapeCharacter) throws SQLException {
        this.javaSQL = javaSQL;
        this.escapeCharacter = escapeCharacter;
        scan(new SQLParser(javaSQL));
    }

    //--- Methods of Class ------------------------------------------------

    public String getNativeSQL() {
        // Returns the translation finished in the constructor; repeated calls return the same
        // string.
        return nativeSQL;
    }

    /**
     * Maps a lower-case word to its code, or to -1 when it is absent; -1 matches no case label, so
     * unknown words fall through to the default error of each switch.
     */
    private int keyVal(String key) {
        Integer retVal = (Integer) keyWords.get(key);
        if (retVal == null)
            return -1;
        else
            return retVal.intValue();
    }

    /**
     * Receives the text between the curly brackets and returns its native replacement with a blank
     * on each side, so the replacement cannot fuse with neighbouring tokens when scan appends it.
     */
    private String evaluateEscapeSequence(String escapeSequence) throws SQLException {
        int pos;

        // strip white spaces
        escapeSequence = escapeSequence.trim();

        // get key word
        pos = escapeSequence.indexOf(" ");
        // The keyword is everything before the first blank; a sequence without any blank leaves
        // the keyword empty, which maps to -1 and is rejected with 30013.
        String keyWord="",jdbcSyntax="";

        if (pos>=0) {
            keyWord = escapeSequence.substring(0,pos).toLowerCase();
            jdbcSyntax = escapeSequence.substring(pos+1,escapeSequence.length()).trim();
        }

        // convert

        String retVal = "";

        int keyVal = keyVal(keyWord);
        switch (keyVal) {
            // getEscapeCharacter has already read the trailing escape sequence, so here it is
            // dropped and replaced by blanks.
            case keyEscape:
                break;

            case keyFn:
                retVal = evaluateFunctionSequence(jdbcSyntax);
                break;

            // The literal must be enclosed in single quotes. The quotes are stripped, TBDatetime
            // parses the inner text according to the chosen JDBC type, and its TB literal becomes
            // the replacement. A literal without the quotes, or one TBDatetime fails on for any
            // reason, is reported as 30013 with the whole sequence.
            case keyD:
            case keyT:
            case keyTs:
                int length = jdbcSyntax.length();
                if (jdbcSyntax.substring(0,1).equals("'") && jdbcSyntax.substring(length-1,length).equals("'")) {
                    jdbcSyntax = jdbcSyntax.substring(1,length-1);
                    int type = (keyVal == keyD ? Types.DATE:
                                keyVal == keyT ? Types.TIME:
                                                 Types.TIMESTAMP);
                    // a timestamp literal without a blank is a date or a time only
                    if (type == Types.TIMESTAMP && jdbcSyntax.trim().indexOf(' ')<0) {
                        // A ts literal holding only a hyphenated year-month-day part becomes DATE;
                        // one with no hyphen after its first character, such as a bare hh:mm:ss
                        // part, becomes TIME.
                        if (jdbcSyntax.indexOf('-')>0)
                            type=Types.DATE;
                        else
                            type=Types.TIME;
                    }
                    try {
                        retVal = TBDatetime.getFromLiteral(jdbcSyntax, type).getTBLiteral();
                    } catch (Exception ex) {
                        throw TBException.getTBException(30013,
                            new String[]{escapeSequence});
                    }
                } else {
                    throw TBException.getTBException(30013,
                        new String[]{escapeSequence});
                }
                break;

            // Parameter markers and procedure calls in escape form are rejected outright with
            // 30015.
            case keyPar:
            case keyCall:
                throw TBException.getTBException(30015,
                    new String[]{escapeSequence});

            case keyOj:
                // A nested instance with the same escape character translates the body of an
                // outer-join escape, so escape sequences inside it are converted too, and the oj
                // keyword itself disappears.
                retVal = (new TBNativeSQL(jdbcSyntax, escapeCharacter)).getNativeSQL();
                break;

            default:
                throw TBException.getTBException(30013,
                    new String[]{escapeSequence});
        }
        return " " + retVal + " ";
    }

     /**
      * Splits text of the form name(arg, arg, ...) into the name and its top-level arguments,
      * translates the arguments and hands both to convertFunction. For concat(a, b) the tokens are
      * concat, the bracket, a, the comma, " b" and the closing bracket: the first bracket moves
      * concat into the name, the comma at depth one stores a, and the final bracket stores b.
      */
     private String evaluateFunctionSequence(String functionSequence) throws SQLException {
        StringTokenizer st;
        String token;
        int bracketCount = 0;
        String currentBuffer = "";
        String functionName = "";
        String lastToken = "";
        Vector parameters = new Vector();
        int size;
        boolean inString = false;
        boolean inComment = false;

        functionSequence = functionSequence.trim();

        // scan SQL statement for parameter breaks
        st = new StringTokenizer(functionSequence,"'()-\n,",true);
        while (st.hasMoreTokens()) {
                token = st.nextToken();

            // Brackets and commas inside a quoted string, or after a double hyphen up to the next
            // newline, are ignored, so they neither split arguments nor change the depth.
            if (!inComment && token.equals("'")) {
                inString = !inString;
            }

            if (!inComment && !inString && token.equals("-") && lastToken.equals("-")) {
                inComment = true;
            }

            if (token.equals("\n") && inComment) {
                inComment = false;
            }

            // Text before the first bracket at depth zero becomes the function name; if there is
            // no bracket at all, the name stays empty and convertFunction rejects it with 30018.
            if (!inComment && !inString && token.equals("(")) {
                if (bracketCount == 0) {
                    functionName = currentBuffer;
                    currentBuffer = "";
                }
                bracketCount++;
            }

            if (!inComment && !inString && token.equals(")")) {
                bracketCount--;
                // Closing the outermost bracket must end the sequence; any further text after it
                // raises 30013.
                if (bracketCount==0) {
                    if (st.hasMoreTokens())
                        throw TBException.getTBException(30013,
                            new String[]{functionSequence});
                    else {
                        // in case of function without parameters no parameter is added
                        if (currentBuffer.substring(1,currentBuffer.length()).trim().length()>0) {
                            // The buffer still begins with the bracket or comma that opened this
                            // argument, so its first character is cut off before trimming. An
                            // empty last argument is not stored, which is how now() ends up with
                            // no parameters.
                            size = parameters.size();
                            parameters.setSize(size+1);
                            currentBuffer = currentBuffer.substring(1,currentBuffer.length());
                            parameters.setElementAt(currentBuffer.trim(), size);
                            currentBuffer = "";
                        }
                        break;
                    }
                }
            }

            // Only commas at depth one separate arguments; a comma inside a nested call such as
            // substring(x, 1, 2) stays part of the enclosing argument.
            if (!inComment && !inString && token.equals(",") && bracketCount==1) {
                size = parameters.size();
                parameters.setSize(size+1);
                currentBuffer = currentBuffer.substring(1,currentBuffer.length());
                parameters.setElementAt(currentBuffer.trim(), size);
                currentBuffer = "";
            }
            // The token is appended after the checks above, which leaves the opening bracket or
            // comma at the front of the next argument's buffer.
            currentBuffer += token;
            lastToken=token;
        }
        // convert parameters
        convertParameters(parameters);

        return convertFunction(functionName, parameters);
    }

    /**
     * Replaces each argument in place with its native translation from a nested instance, so
     * escape sequences inside arguments are converted before the builders embed the text.
     */
    private void convertParameters(Vector parameters) throws SQLException  {
        for (int i=0;i<parameters.size();i++) {
            String parameter = (String)parameters.elementAt(i);
            parameters.setElementAt((new TBNativeSQL(parameter,escapeCharacter)).getNativeSQL(), i);
        }
    }

    /**
     * Demands an exact argument count and otherwise throws 30017 with the display name, the count
     * found and the count expected.
     */
    private void checkParameters(Vector parameters, int count, String functionName) throws SQLException {
        if (parameters.size()!=count)
            throw TBException.getTBException(30017,
                new String[]{functionName, Integer.toString(parameters.size()), Integer.toString(count)});
    }

    private String getParameter(Vector parameters, int index) {
        return (String) parameters.elementAt(index);
    }

    /**
     * Chooses the native form by the trimmed, lower-cased name. Every case checks the argument
     * count first, except the three-argument LOCATE, and the result is padded with blanks like the
     * one from evaluateEscapeSequence.
     */
    private String convertFunction(String functionName, Vector parameters) throws SQLException {
        functionName = functionName.trim().toLowerCase();
        int keyVal = keyVal(functionName);
        String retVal = "";

        switch (keyVal) {
            case fnConcat:
                checkParameters(parameters, 2, "CONCAT");
                retVal = getParameter(parameters,0) + " + " + getParameter(parameters,1);
                break;

            case fnLocate:
                // 3-argument form: position within the substring starting at the
                // given start, shifted back by the start offset
                if (parameters.size()==3) {
                // For LOCATE('b', 'abcb', 3) the search runs in the substring from position 3,
                // 'cb', finds 'b' at 2 and adds 3-1, giving 4, the position within the whole
                // string. Any count other than three is checked against two.
                retVal = "(" + fnPosition(
                    getParameter(parameters,0),
                    fnSubstring(
                        getParameter(parameters,1),
                    getParameter(parameters,2))) +
                    " + ((" + getParameter(parameters,2) + ")-1))";
                } else {
                    checkParameters(parameters, 2, "LOCATE");
                retVal = fnPosition(getParameter(parameters,0), getParameter(parameters,1));
                }

                break;

            case fnSubstring:
                checkParameters(parameters, 3, "SUBSTRING");
                retVal = fnSubstring(getParameter(parameters,0), getParameter(parameters,1), getParameter(parameters,2));
                break;

            case fnLength:
                checkParameters(parameters, 1, "LENGTH");
                retVal = fnSizeOf(getParameter(parameters,0));
                break;

            case fnUcase:
                checkParameters(parameters, 1, "UPPER");
                retVal = fnUpper(getParameter(parameters,0));
                break;

            case fnLcase:
                checkParameters(parameters, 1, "LOWER");
                retVal = fnLower(getParameter(parameters,0));
                break;

            case fnLtrim:
                checkParameters(parameters, 1, "LTRIM");
                retVal = fnTrim(getParameter(parameters,0), false);
                break;

            case fnRtrim:
                checkParameters(parameters, 1, "RTRIM");
                retVal = fnTrim(getParameter(parameters,0), true);
                break;

            case fnReplace:
                checkParameters(parameters, 3, "REPLACE");
                retVal = fnReplace(getParameter(parameters,0), getParameter(parameters,1), getParameter(parameters,2));
                break;

            case fnRepeat:
                checkParameters(parameters, 2, "REPEAT");
                retVal = fnReplicate(getParameter(parameters,0), getParameter(parameters,1));
                break;

            // SPACE(n) becomes a repeat of a one-blank literal n times.
            case fnSpace:
                checkParameters(parameters, 1, "SPACE");
                retVal = fnReplicate("' '",getParameter(parameters,0));
                break;

            case fnRight:
                checkParameters(parameters, 2, "RIGHT");
                // The start is the length minus the count plus one; for a five-character string
                // and count 2 it starts at 4 and yields the last two characters.
                retVal = fnSubstring(getParameter(parameters,0), "(" + fnSizeOf(getParameter(parameters,0)) + ") - " + getParameter(parameters,1) + " + 1");
                break;

            case fnLeft:
                checkParameters(parameters, 2, "LEFT");
                retVal = fnSubstring(getParameter(parameters,0), "1", getParameter(parameters,1));
                break;

            // For INSERT('abcdef', 2, 3, 'XY') the result is 'a' + 'XY' + 'ef', since the first
            // substring ends before position 2 and the second resumes at 2+3.
            case fnInsert:
                checkParameters(parameters, 4, "INSERT");
                // INSERTSTR(a,s,l,b):= SUBSTR(a,1,s-1) + b + SUBSTR(a,s+l);
                retVal = "(" + fnSubstring(getParameter(parameters,0), "1", "(" + getParameter(parameters,1) + ")-1") + ") + (" +
                              getParameter(parameters,3) + ") + (" +
                              fnSubstring(getParameter(parameters,0), "(" + getParameter(parameters,1) + ") + (" + getParameter(parameters,2) + ")") + ")";
                break;

            // NOW yields the full current datetime, while CURDATE and CURTIME below cast the same
            // value down to a narrower range.
            case fnNow:
                checkParameters(parameters, 0, "NOW");
                retVal = fnCurrentdate();
                break;

            case fnDayofmonth:
                checkParameters(parameters, 1, "DAYOFMONTH");
                retVal = fnDDof(getParameter(parameters,0));
                break;

            case fnHour:
                checkParameters(parameters, 1, "HOUR");
                retVal = fnHHof(getParameter(parameters,0));
                break;

            case fnMinute:
                checkParameters(parameters, 1, "MINUTE");
                retVal = fnMIof(getParameter(parameters,0));
                break;

            case fnMonth:
                checkParameters(parameters, 1, "MONTH");
                retVal = fnMOof(getParameter(parameters,0));
                break;

            case fnSecond:
                checkParameters(parameters, 1, "SECOND");
                retVal = fnSSof(getParameter(parameters,0));
                break;

            case fnYear:
                checkParameters(parameters, 1, "YEAR");
                retVal = fnYYof(getParameter(parameters,0));
                break;

            // Goes through fnSundayBasedWeekday, which shifts the zero-based native weekday up by
            // one, so a Saturday's 6 becomes 7.
            case fnDayofweek:
                checkParameters(parameters, 1, "DAYOFWEEK");
                retVal = fnSundayBasedWeekday(getParameter(parameters,0));
                break;

            case fnQuarter:
                checkParameters(parameters, 1, "QUARTER");
                retVal = fnQuarter(getParameter(parameters,0));
                break;

            case fnMonthname:
                checkParameters(parameters, 1, "MONTHNAME");
                retVal = fnMonthname(getParameter(parameters,0));
                break;

            case fnDayname:
                checkParameters(parameters, 1, "DAYNAME");
                retVal = fnDayname(getParameter(parameters,0));
                break;

            case fnCurdate:
                checkParameters(parameters, 0, "CURDATE");
                retVal = fnCurdate();
                break;

            case fnCurtime:
                checkParameters(parameters, 0, "CURTIME");
                retVal = fnCurtime();
                break;

            case fnTimestampadd:
                checkParameters(parameters, 3, "TIMESTAMPADD");
                retVal = fnTimestampadd(getParameter(parameters,0), getParameter(parameters,1), getParameter(parameters,2), true);
                break;

            // Uses the same builder as TIMESTAMPADD with the operator switched to minus, producing
            // (third argument) - TIMESPAN [qualifier] (second argument).
            case fnTimestampdiff:
                checkParameters(parameters, 3, "TIMESTAMPDIFF");
                retVal = fnTimestampadd(getParameter(parameters,0), getParameter(parameters,1), getParameter(parameters,2), false);
                break;

            case fnIfnull:
                checkParameters(parameters, 2, "IFNULL");
                retVal = fnCoalesce(getParameter(parameters,0), getParameter(parameters,1));
                break;

            // Emits the bare word USER into the native text.
            case fnUser:
                checkParameters(parameters, 0, "USER");
                retVal = "USER";
                break;

            // The second argument names a JDBC type, which fnCast maps to a native type
            // description.
            case fnConvert:
                checkParameters(parameters, 2, "CONVERT");
                retVal = fnCast(getParameter(parameters,0),getParameter(parameters,1));
                break;

            // Unknown names and any escape keyword used as a function name end here with 30018
            // naming the function.
            default:
                throw TBException.getTBException(30018,
                    new String[]{functionName});
        }
        return " " + retVal + " ";
    }

    /**
     * Appends every token to nativeSQL in order, replacing each curly-bracket token by its
     * translation and attaching the escape clause to the pattern literal of each LIKE.
     */
    private void scan(SQLParser ps) throws SQLException {
        boolean scanningLikeExpr = false;
        while (ps.hasMoreTokens()) {
            int tokenType = ps.getTokenType();
            String token = ps.nextToken();

            // Only a token the parser classifies as plain SQL opens LIKE mode, and the comparison
            // ignores case.
            if (tokenType==SQLParser.SQL && token.equalsIgnoreCase("like")) {
                scanningLikeExpr = true;
            }

            // escape sequence in curly brackets
            if (tokenType==SQLParser.ESCAPE_SEQUENCE) {
                // Curly-bracket tokens are translated before the LIKE check but keep their token
                // type. Right after LIKE such a token is neither a string literal nor an accepted word, so
                // it throws 30016.
                token = evaluateEscapeSequence(token.substring(1,token.length()-1));
            }

            if (scanningLikeExpr) {
                // the pattern literal gets the escape clause appended
                if (tokenType==SQLParser.STRING_LITERAL) {
                    // Only the first string literal after LIKE gets the clause, and LIKE mode then
                    // ends.
                    token += " " + getEscapeClause() + " ";
                    scanningLikeExpr = false;
                }
                else {
                    // Between LIKE and the pattern only space tokens and the words SENSITIVE,
                    // INSENSITIVE or LIKE may appear. Anything else aborts with 30016, quoting the
                    // whole statement.
                    if (tokenType==SQLParser.SPACE ||
                       token.equalsIgnoreCase("sensitive") ||
                       token.equalsIgnoreCase("insensitive") ||
                       token.equalsIgnoreCase("like")) {
                       // nothing to do
                    }
                    else
                        throw TBException.getTBException(30016,
                                new String[]{javaSQL});
                }
            }
            // Every token, translated or not, is added in the order read, the LIKE pattern
            // together with its clause.
            nativeSQL += token;
        }
    }

    /**
     * Returns nothing for the backslash, the native default named in the field comment; any other
     * character, for example '!', gives " escape '!' " with padding blanks.
     */
    private String getEscapeClause() {
        if (escapeCharacter.equals(standardEscapeCharacter))
            return "";
        else {
            return " escape '" + escapeCharacter + "' ";
        }
    }

    /**
     * Looks only at a curly-bracket group that closes the trimmed statement: it searches back from
     * the final '}' to the nearest '{' and inspects that group alone. For ... LIKE 'a!%' {escape
     * '!'} the group content is escape '!', the rest has three characters with quotes at both
     * ends, and '!' is returned. An empty statement, one not ending in '}', or a final group that
     * is not an escape sequence gives the backslash.
     */
    private String getEscapeCharacter() throws SQLException {
        int pos;
        String tmp = javaSQL.trim();
        int length = tmp.length();
        if (tmp.length()!=0 && tmp.substring(length-1,length).equals("}"))
            for (pos=length-2; pos>=0; pos--)
                if (tmp.substring(pos,pos+1).equals("{")) {
                    String escapeSequence = tmp.substring(pos+1,length-1).trim();
                    // The keyword test ignores case and looks only at the first six characters.
                    if (escapeSequence.length()>=6 && escapeSequence.substring(0,6).toLowerCase().equals("escape")) {
                        String escapeLiteral = escapeSequence.substring(6,escapeSequence.length()).trim();
                        // After the keyword exactly one character between single quotes must
                        // remain; anything else, such as two characters or a missing quote, raises
                        // 30013.
                        if (escapeLiteral.length()==3 && escapeLiteral.substring(0,1).equals("'") && escapeLiteral.substring(2,3).equals("'"))
                            return escapeLiteral.substring(1,2);
                        else
                            throw TBException.getTBException(30013,
                                new String[]{"escape"});
                    }
                    else{
                        return standardEscapeCharacter;
                    }
                }
        return standardEscapeCharacter;
    }

    // helpers building TB-SQL for the JDBC escape functions
    // CONCAT is replaced by +

    // JDBC      :   LOCATE (substring, searchstring)
    // TB-SQL    :   POSITION (substring IN searchstring)
    // returns CHARACTERPOSITION of a substring in searchstring
    private static String fnPosition(String searchString, String sourceString) {
        // Builds POSITION with the search string first and the source after IN; the arguments
        // arrive as native text and are wrapped unchanged.
        return "POSITION (" + searchString + " IN " + sourceString + ")"  ;
    }

    // JDBC      :   SUBSTRING(sourceString, startPos, numCharacters)
    // TB-SQL    :   SUBSTRING (string FROM startpos FOR numberOfCharacters)
    private static String fnSubstring(String sourceString, String startPos) {
        // This two-argument form runs to the end of the string; RIGHT, INSERT and the
        // three-argument LOCATE rely on it.
        return "SUBSTRING (" + sourceString + " FROM " +  startPos + ")"  ;
    }

    private static String fnSubstring(String sourceString, String startPos, String length) {
        return "SUBSTRING (" + sourceString + " FROM " +  startPos + " FOR " + length + ")"  ;
    }

    // JDBC      :   LENGTH (sourceString)
    // TB-SQL    :   SIZE OF (string)
    private static String fnSizeOf(String sourceString){
        return "SIZE OF (" + sourceString + ")";
    }

    // JDBC      :   UCASE (string)
    // TB-SQL    :   UPPER (string)
    private static String fnUpper(String sourceString){
        return "UPPER (" + sourceString + ")";
    }

    // JDBC      :   LCASE (string)
    // TB-SQL    :   LOWER (string)
    private static String fnLower(String sourceString){
        return "LOWER (" + sourceString + ")";
    }

    // JDBC      :   LTRIM(string), RTRIM(string)
    // TB-SQL    :   TRIM (LEADING|TRAILING FROM string)
    private static String fnTrim(String sourceString, boolean rightSide){
        // rightSide true picks TRAILING for RTRIM, and false picks LEADING for LTRIM.
        return "TRIM (" + (rightSide?"TRAILING":"LEADING") + " FROM " +  sourceString + ")";
    }

    // JDBC      :   REPLACE(sourceString, searchString, replaceString)
    // TB-SQL    :   REPLACE (searchString BY replaceString IN sourceString)
    private static String fnReplace(String sourceString, String searchString, String replaceString) {
        // The JDBC order of source, search and replace is reordered so that the search string
        // comes first and the source last.
        return "REPLACE (" + searchString + " BY " + replaceString + " IN " + sourceString + ")";
    }

    // JDBC      :   REPEAT(sourceString, count)
    // TB-SQL    :   REPEAT (sourceString, count)
    private static String fnReplicate(String sourceString, String count) {
        // Also serves SPACE, which passes a one-blank literal as the source.
        return "REPEAT (" + sourceString + ", " + count + ")";
    }

    // TB-SQL    :   CURRENTDATE
    private static String fnCurrentdate(){
        // Serves NOW directly and is the base that CURDATE and CURTIME cast.
        return "CURRENTDATE";
    }

    /**
     * This and the following OF helpers wrap a datetime expression to pull out one field: day,
     * year, month, hour, minute and second in turn.
     */
    private static String fnDDof(String datetime){
        return "DD OF (" + datetime + ")";
    }

    private static String fnYYof(String datetime){
        return "YY OF (" + datetime + ")";
    }

    private static String fnMOof(String datetime){
        return "MO OF (" + datetime + ")";
    }

    private static String fnHHof(String datetime){
        return "HH OF (" + datetime + ")";
    }

    private static String fnMIof(String datetime){
        return "MI OF (" + datetime + ")";
    }

    private static String fnSSof(String datetime){
        return "SS OF (" + datetime + ")";
    }

    // Wochentag in TB:
    // gibt die Wochentagsnummer zurück.
    // Sonntag: 0
    // Montag: 1
    // Dienstag: 2
    // Mittwoch: 3
    // Donnerstag: 4
    // Freitag: 5
    // Samstag: 6
    private static String fnWeekday(String datetime){
        return "WEEKDAY OF (" + datetime + ")";
    }

    // JDBC      :   DAYOFWEEK(dateTime)
    // TB-SQL    :   (WEEKDAY OF (dateTime)) + 1
    private static String fnSundayBasedWeekday(String datetime){
        // In JDBC ist der Sonntag der 1te Wochentag, bei uns der nullte
        return "((" + fnWeekday(datetime) + ") + 1)";
    }

    // JDBC      :   QUARTER(dateTime)
    // TB-SQL    :   CASE WHEN month BETWEEN 1 AND 3 THEN 1 ...
    private static String fnQuarter(String datetime){
        // The month expression is inserted four times, so the argument text appears four times in
        // the output; a month of 5 falls in the second range and gives 2, and any value outside 1
        // to 12 gives null.
        String month = "(" + fnMOof(datetime) + ")";
        return "(CASE WHEN " + month + " between 1 and 3 THEN 1 " +
                  "WHEN " + month + " between 4 and 6 THEN 2 " +
                  "WHEN " + month + " between 7 and 9 THEN 3 " +
                  "WHEN " + month + " between 10 and 12 THEN 4 " +
                  "ELSE null END)";
    }

    // JDBC      :   DAYNAME(dateTime)
    // TB-SQL    :   CASE (WEEKDAY OF dateTime) WHEN 0 THEN 'Sunday' ...
    private static String fnDayname(String datetime){
        // Relies on the zero-based weekday described above, so 0 maps to Sunday and 6 to Saturday;
        // any other value yields null.
        String day = "(" + fnWeekday(datetime) + ")";
        return "(CASE " + day +
                  " WHEN 0 THEN 'Sunday' " +
                  " WHEN 1 THEN 'Monday' " +
                  " WHEN 2 THEN 'Tuesday' " +
                  " WHEN 3 THEN 'Wednesday' " +
                  " WHEN 4 THEN 'Thursday' " +
                  " WHEN 5 THEN 'Friday' " +
                  " WHEN 6 THEN 'Saturday' " +
                  " ELSE null END)";
    }

    // JDBC      :   MONTHNAME(dateTime)
    // TB-SQL    :   CASE (MO OF dateTime) WHEN 1 THEN 'January' ...
    private static String fnMonthname(String datetime){
        // Month numbers 1 to 12 map to English names; any other value yields null.
        String month = "(" + fnMOof(datetime) + ")";
        return "(CASE " + month +
                  " WHEN 1 THEN 'January' " +
                  " WHEN 2 THEN 'February' " +
                  " WHEN 3 THEN 'March' " +
                  " WHEN 4 THEN 'April' " +
                  " WHEN 5 THEN 'May' " +
                  " WHEN 6 THEN 'June' " +
                  " WHEN 7 THEN 'July' " +
                  " WHEN 8 THEN 'August' " +
                  " WHEN 9 THEN 'September' " +
                  " WHEN 10 THEN 'October' " +
                  " WHEN 11 THEN 'November' " +
                  " WHEN 12 THEN 'December' " +
                  " ELSE null END)";
    }

    // JDBC      :   CURDATE()
    // TB-SQL    :   CURRENTDATE CAST DATETIME [YY:DD]
    private static String fnCurdate(){
        // The cast range [YY:DD] cuts the value down to the fields from year to day, and [HH:SS]
        // in fnCurtime cuts it to the fields from hour to second.
        return "(" + fnCurrentdate() + " CAST DATETIME [YY:DD])";
    }

    // JDBC      :   CURTIME()
    // TB-SQL    :   CURRENTDATE CAST DATETIME [HH:SS]
    private static String fnCurtime(){
        return "(" + fnCurrentdate() + " CAST DATETIME [HH:SS])";
    }

    /**
     * Normalises the JDBC interval name to upper case without surrounding blanks and maps it to a
     * native qualifier. WEEK and QUARTER come back as markers that fnTimestampadd rewrites, and
     * any other name raises 30013 with the normalised name.
     */
    private String getTBDateQual(String jdbcDateQual) throws SQLException {
        jdbcDateQual = jdbcDateQual.toUpperCase().trim();
        if (jdbcDateQual.equals("SQL_TSI_FRAC_SECOND"))
            return "MS";
        else if (jdbcDateQual.equals("SQL_TSI_SECOND"))
            return "SS";
        else if (jdbcDateQual.equals("SQL_TSI_MINUTE"))
            return "MI";
        else if (jdbcDateQual.equals("SQL_TSI_HOUR"))
            return "HH";
        else if (jdbcDateQual.equals("SQL_TSI_DAY"))
            return "DD";
        else if (jdbcDateQual.equals("SQL_TSI_WEEK"))
            return "WEEK";
        else if (jdbcDateQual.equals("SQL_TSI_MONTH"))
            return "MO";
        else if (jdbcDateQual.equals("SQL_TSI_QUARTER"))
            return "QUARTER";
        else if (jdbcDateQual.equals("SQL_TSI_YEAR"))
            return "YY";
        else
            throw TBException.getTBException(30013,
                new String[]{jdbcDateQual});
    }

    // JDBC      :   TIMESTAMPADD(interval, count, timestamp)
    // TB-SQL    :   (timestamp) + TIMESPAN [qualifier] (count)
    private String fnTimestampadd(String interval,
                                  String count,
                                  String timestamp,
                                  boolean addition) throws SQLException {
        String tbQual = getTBDateQual(interval);
        // WEEK and QUARTER become days times 7 and months times 3: TIMESTAMPADD(SQL_TSI_WEEK, 2,
        // t) turns into ((t) + TIMESPAN [DD] ((2)*7)). The count is bracketed so that an
        // expression such as n+1 is multiplied as a whole.
        if (tbQual.equals("WEEK")) {
            tbQual="DD";
            count = "(" + count + ")*7";
        }
        if (tbQual.equals("QUARTER")) {
            tbQual="MO";
            count = "(" + count + ")*3";
        }
        String timespan = "TIMESPAN [" + tbQual + "] (" + count + ")";
        // The timestamp is bracketed so that the added or subtracted timespan applies to the whole
        // expression.
        return "(" + "(" + timestamp + ")" + (addition?" + ":" - ") + timespan +")";
    }

    /**
     * IFNULL's two arguments pass unchanged into COALESCE.
     */
    private String fnCoalesce(String expr1, String expr2) {
        return "COALESCE(" + expr1 + ", " + expr2 + ")";
    }

    /**
     * Looks up the JDBC type name through TBTypeProperties and takes the full type description of
     * the mapped native type; when mapToTB returns null, 30019 names the requested type.
     */
    private String fnCast(String value, String JDBCType) throws SQLException {
        TBTypeMapEntry aMap = TBTypeProperties.mapToTB(TBTypeProperties.getSQLType(JDBCType)) ;
        if (aMap==null) throw TBException.getTBException(30019,
                                                        new String[]{JDBCType}) ;
        String destinationType = aMap.getTBTypeInfo().getFullTypeDesc() ;
        return "CAST (" + value + " AS " + destinationType + ")";
    }
}
