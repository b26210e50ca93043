package peltanex.jdbc;

import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.Vector;

import peltanex.tbx.TBException;

/**
 * <p>SQLParser is a class in package peltanex.jdbc.<br>
 * It does the task of parsing sql-statements from
 * a String and serves them token-wise to parser methods.</p> 
 */

public class SQLParser
{
  /**
   * These are the token types for scan(). A token keeps the type SQL unless it falls inside a
   * literal, comment, escape or whitespace.
   */
  public final static int UNDEFINED			= 0;
  public final static int STRING_LITERAL	= 1;
  public final static int COMMENT 			= 2;
  public final static int ESCAPE_SEQUENCE	= 3;
  public final static int SQL				= 4; //<--- Default value!
  public final static int SPACE				= 5;

  private String sql;
  private Vector tokens;
  private int tokenCursor;
  private boolean positionedStatement; //indicates, that sql is of type UPDATE/DELETE positioned...
  private boolean positionedDelete; //indicates, that sql is of type 'DELETE CURRENT OF X'
  private String cursorName;
  /**
   * Constructor scans the Sql-String, 
   * classifies comments and stores the tokens in a vector.
   * @param sql 
   * */
  public SQLParser(String sql) throws SQLException {
  	this.tokens = new Vector(10,10);
  	this.tokenCursor = 0;
  	this.sql = sql;
  	this.positionedStatement = false;
  	this.positionedDelete = false;
  	this.cursorName = null;
  	  	
  	scan();
  	if(isPositionedStatement())validatePositioned();
  }
  
  /**
   * Indicates if this statement is a positioned update/delete operation
   * @return boolean 
   */
  public boolean isPositionedStatement(){
	  return positionedStatement;
  }
  
  /**
   * Indicates if this statement is a positioned delete operation 
   * 'DELETE CURRENT OF...'
   * @return boolean 
   */
  public boolean isPositionedDelete(){
	  return positionedDelete;
  }

  /**
   * Gets the cursor name, if any.
   * @return cursor name, may be null
   */
  public String getCursorName(){
	  return cursorName;
  }

  public String getOriginalStatement(){
  	return sql;
  }


  /**
   * Resets the token cursor to the first token.
   * */
  public void reset(){ 
  	tokenCursor = 0;
  }
  
  /** 
   * Indicates if there are any other tokens. 
   * */
  public boolean hasMoreTokens(){
  	return (tokenCursor < tokens.size());
  }
  
  /**
   * Adds a new token.
   * */
  private void addToken(String token,int tokenType) { 
  	tokens.addElement(new Object[]{token, new Integer(tokenType)});
  }
  
  /**
   * Returns the token at @param position.
   * */
  private String tokenAt(int pos) { 
  	String retValue = null;
  	  	
  	if((pos>=0)&&(pos<tokens.size())){
  		retValue = (String)((Object [])tokens.elementAt(pos))[0] ;	
  	}
  	return retValue;
  }
  
  /**
   * Returns the type of the token at @param position.
   * */
  private int typeAt(int pos) { 
  	int retValue = UNDEFINED;
  	  	
  	if((pos>=0)&&(pos<tokens.size())){
  		retValue = ((Integer)((Object [])tokens.elementAt(pos))[1]).intValue() ;	
  	}
  	return retValue;
  }
  
  /**
   *  Returns the token pointed to by current cursor
   *  Advances Cursor to its next position. 
   *  */
  public String nextToken() { 
  	String retValue = null;
  	
  	if(hasMoreTokens()){
  		retValue =  tokenAt(tokenCursor);
  		tokenCursor++;
  	}
  	return retValue;
  }
  
  public int getTokenType(){
  	return typeAt(tokenCursor);
  }
  
  /**
   * Scans sql-String and splits it into tokens typed as
   * sql, spaces, comments, string literals and escape sequences.
   */
  
  private void scan(){
    boolean inComment=false;
    boolean inString = false;
    
    int escapeBracketCount=0;
    String lastToken = "";
    
    String delimiters = "{}'-\n\t ()";
    // With returnDelims set to true, every delimiter comes back as its own one-character token. So
    // "--" arrives as two "-" tokens, and a keyword can only be recognised when delimiters
    // separate it from its neighbours.
    StringTokenizer st =  new StringTokenizer(sql,delimiters,true);
    String currentBuffer=""; 
    int currentBufferType=SPACE;
    int currentTokenType = UNDEFINED;
    
    while(st.hasMoreTokens()){
      String token = st.nextToken();
      currentTokenType = SQL; //Default-Value
      
      //beware of string literals and comments !!
      if(!inString&&!inComment){
        //Check for Line-Comment 
        if(lastToken.equals("-")){
          if(token.equals("-")){
            inComment=true;
            currentTokenType = COMMENT;
            currentBufferType = COMMENT;
          }
        }
        
        if(token.equals("{")){
          //Do Stack-Shifting only on real sql-syntax, not on comments and stuff...
          currentTokenType = ESCAPE_SEQUENCE;
          // Escape braces are counted so that nested braces stay in one escape run. While the
          // count is above 0, line 450 marks every token as ESCAPE_SEQUENCE.
          escapeBracketCount++;
        }
        if(token.equals("}")){
          //Do Stack-Shifting only on real sql-syntax, not on comments and stuff...
          currentTokenType = ESCAPE_SEQUENCE;
          escapeBracketCount--;
        }
        
        if(token.equals(" ")||token.equals("\n")||token.equals("\t")){
          currentTokenType = SPACE;
        }
    	}
        
      // A newline ends a line comment, and the newline itself is typed COMMENT.
      if(token.equals("\n")&&inComment){
        inComment = false;
        currentTokenType = COMMENT;
      }
      
      
      // Each quote toggles inString, and the quote itself is always typed STRING_LITERAL. So
      // 'it''s' toggles four times but stays one STRING_LITERAL run.
      if(token.equals("'")&&!inComment){
        inString = !inString;
        currentTokenType = STRING_LITERAL;
      }
      
      if(inString)currentTokenType = STRING_LITERAL;
      if(inComment)currentTokenType = COMMENT; //Is Comment
      if(escapeBracketCount>0)currentTokenType= ESCAPE_SEQUENCE;
      
      // Any bare SQL word "current" marks the statement as a possible positioned statement.
      // validatePositioned() then confirms it or clears the flag.
      if(currentTokenType==SQL) {
	      if(token.equalsIgnoreCase("current"))
	      	positionedStatement = true;		      	
      }
      
      
      // Adjacent tokens of the same type are merged, so stored tokens alternate in type. Because
      // the buffer starts as an empty SPACE run, a statement that does not begin with whitespace
      // gets an empty SPACE token first.
      if(currentBufferType==currentTokenType) 
        currentBuffer+=token;
      else{
        //Type of current token is different from token type in current buffer
        //Make an entry into token list;
        addToken(currentBuffer,currentBufferType);
        currentBuffer = token;
        currentBufferType = currentTokenType;
      }
      lastToken = token;
    }
    // The last run is flushed here. An empty statement yields one empty SPACE token.
    addToken(currentBuffer,currentBufferType);
  }
  
  /**
   * Skips over spaces and comments
   * and returns the skipped text.
   */
  public String skipSpacesAndComments(){
    int type;
    String retValue="";
    
    while(hasMoreTokens()){
      type = getTokenType();
      if(type==SPACE||type==COMMENT)
        retValue += nextToken();
      else
        break;
    } 
    return retValue;
  } 
  

/**
 * Does some syntactical checks to see, if the positioned statement
 * is a valid PeltaNex Cursor operation.
 * This means searching for the valid cursor name.</br>
 * In case of an invalid syntax a SQLException is thrown.
 */
  private void validatePositioned() throws SQLException{
	String keyWord;
	this.skipSpacesAndComments();
	// The first non-space, non-comment token decides the kind of statement. It must equal "update"
	// or "delete" exactly, so it must be followed by whitespace or a comment.
	keyWord = this.nextToken().toLowerCase();
	
	if(keyWord.equals("update")){
		cursorName = scanForCursorName(false);
	}else if (keyWord.equals("delete")){
		cursorName = scanForCursorName(true);
		positionedDelete = true;
	}else{
		// A "current" inside any other statement, such as a SELECT, does not make it positioned.
		positionedStatement = false;
	}
	// The cursor is rewound so that callers start reading from the first token.
	reset(); //Reset token cursor
	if(positionedStatement&&cursorName==null)
		throw new TBException(30024);
  }
  
  /**
   * Scans for cursor name, forDelete indicates, that syntactically DELETE CURRENT OF CURSOR_X
   * will be used. Otherwise UPDATE ... WHERE CURRENT OF CURSOR_X is expected.
   * @return cursor name or null, if none has been found
   */
  private String scanForCursorName(boolean forDeletes){
		String retValue = null;
		
		//Search for where token
		while(hasMoreTokens()){
			if(forDeletes && tokenAt(tokenCursor).equalsIgnoreCase("current"))
				break; //DELETE CURRENT OF X has no where token
			if(nextToken().equalsIgnoreCase("where"))
				break; //Now current token should be "current"
		}

		//Skip stuff
		skipSpacesAndComments();
		// After WHERE, the expected form is CURRENT [OF] name. A token after CURRENT that is not
		// OF is itself taken as the cursor name.
		if((hasMoreTokens())&&(nextToken().equalsIgnoreCase("current"))) {
			//Current token will now be "of"
			skipSpacesAndComments();
			if(hasMoreTokens()) {
				String tmp = nextToken();
				if(!tmp.equalsIgnoreCase("of")) {
					retValue = tmp;
				}
				skipSpacesAndComments();
				//If still no cursor name, read next token
				if((retValue==null)&&hasMoreTokens()) {
					retValue = nextToken();
				}
			}
		}
		else{
			// For UPDATE, if this WHERE is not followed by CURRENT, the search resumes at the next
			// WHERE. DELETE gets no retry.
			if (!forDeletes && hasMoreTokens())
				return scanForCursorName(forDeletes);
		}
		skipSpacesAndComments();
		// The cursor name must be the last real token. Any further SQL, string or escape token
		// rejects the statement. Example: "UPDATE t SET a=1 WHERE CURRENT OF c1" yields "c1".
		if(hasMoreTokens())
			return null;
		
		return retValue;
  }

}
