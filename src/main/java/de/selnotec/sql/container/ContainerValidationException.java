/*
 * Collects any number of column validation failures in one exception. Each failure is an Error
 * record with a column name, an error code, and either the offending value plus the violated
 * constraint or a caught exception. Records keep insertion order, so index i means the same
 * failure in every accessor, and getMessage renders them all in that order.
 */
package de.selnotec.sql.container;

import de.selnotec.exception.CustomException;

import java.util.LinkedList;
import java.util.List;

public class ContainerValidationException extends CustomException {
  
    /**
     * Codes stored in Error.errorCode; getMessage prints each as its constant name, and any other
     * value prints as UNKNOWN.
     */
    public static final int NULL_VALUE_ERROR=1;
    public static final int MAX_CHARACTERS_ERROR=2;
    public static final int MIN_CHARACTERS_ERROR=3;
    public static final int MAX_VALUE_ERROR=4;
    public static final int MIN_VALUE_ERROR=5;
    public static final int PRE_DECIMALS_ERROR=6;
    public static final int POST_DECIMALS_ERROR=7;
    public static final int UNEXPECTED_EXCEPTION_ERROR=8;
    
    private List errors;
  
  public ContainerValidationException(){
    errors=new LinkedList();
  }
  
   /**
    * Failures without a column name are dropped; this form leaves the exception slot null.
    */
   public void addError(String column, int error, Object value,
            Object constraintsvalue){
   if(column==null)return;
    Error e=new Error();
        e.columnname=column;
      e.errorCode=error;
      e.errorValue=value;
      e.constraintValue=constraintsvalue;
      e.exception=null;
        errors.add(e);
    }
    
    /**
     * Exception form: value and constraint slots stay null, and a null column again drops the
     * entry.
     */
    public void addError(String column, int error, Exception exc){
        if(column==null)return;
        Error e=new Error();
        e.columnname=column;
        e.errorCode=error;
        e.errorValue=null;
        e.constraintValue=null;
        e.exception=exc;
        errors.add(e);
    }
    
   public int getErrorCount(){
        if(errors!=null)return errors.size();
        return 0;
    }
    
   /**
    * All index accessors share the range 0 to getErrorCount()-1; an index outside it fails in
    * List.get.
    */
   public String getColumnName(int i){
     return ((Error)errors.get(i)).columnname;
    }
   public int getErrorCode(int i){
     return ((Error)errors.get(i)).errorCode;
    }
   public Object getErrorValue(int i){
     return ((Error)errors.get(i)).errorValue;
    }
    public Exception getException(int i){
     return ((Error)errors.get(i)).exception;
        }
   public Object getConstraintsValue(int i){
     return ((Error)errors.get(i)).constraintValue;
    }
    
    /**
     * Each failure becomes one bracketed block, e.g. column NAME, MAX_CHARACTERS_ERROR, value
     * "abcdef", limit 5 gives
     * [column:NAME;error:MAX_CHARACTERS_ERROR;errorvalue:abcdef;constraintsvalue:5;exception:null];
     * with no failures the message is empty.
     */
    public String getMessage(){
        StringBuffer message=new StringBuffer();
        Error e;
        for(int i=0; i<errors.size(); i++){
            e=(Error)errors.get(i);
            message.append("[column:"+e.columnname);
            message.append(";error:");
            switch(e.errorCode){
                case NULL_VALUE_ERROR:
                    message.append("NULL_VALUE_ERROR");
                    break;
                case MAX_CHARACTERS_ERROR:
                    message.append("MAX_CHARACTERS_ERROR");
                    break;
                case MIN_CHARACTERS_ERROR:
                    message.append("MIN_CHARACTERS_ERROR");
                    break;
                case MAX_VALUE_ERROR:
                    message.append("MAX_VALUE_ERROR");
                    break;
                case MIN_VALUE_ERROR:
                    message.append("MIN_VALUE_ERROR");
                    break;
                case PRE_DECIMALS_ERROR:
                    message.append("PRE_DECIMALS_ERROR");
                    break;
                case POST_DECIMALS_ERROR:
                    message.append("POST_DECIMALS_ERROR");
                    break;
                case UNEXPECTED_EXCEPTION_ERROR:
                    message.append("UNEXPECTED_EXCEPTION_ERROR");
                    break;
                default:
                    message.append("UNKNOWN");
                    break;
            }
            message.append(";errorvalue:"+e.errorValue);
            message.append(";constraintsvalue:"+e.constraintValue);
            message.append(";exception:"+e.exception);
            message.append("]");
        }
        return message.toString();
    }
}
