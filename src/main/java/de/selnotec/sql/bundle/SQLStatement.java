package de.selnotec.sql.bundle;

import java.io.Externalizable;
import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds an SQL text whose parameters are set by position or by name. Every parameter type has an
 * int index form and a String name form, and each declares ParameterNotFoundException.
 */
public interface SQLStatement extends Externalizable {
    
    /**
     * Returns the SQL statement.
     * 
     * @return The SQL statement.
     * @throws StatementUndefinedException
     */
    public String getSQL() throws StatementUndefinedException;
    
    /**
     * Returns a string representation of the SQLStatement object (= getSQL()).
     * 
     * @return A string representation of the SQLStatement object (= getSQL()).
     */
    public String toString();
    
    /**
     * Indicates whether the statement is defined or not.
     * 
     * @return True on defined statements, false on undefined statements.
     */
    public boolean isDefined();
    
    // setter methods
    
    public void setBigDecimal(int index, BigDecimal value) throws ParameterNotFoundException;
    public void setBigDecimal(String name, BigDecimal value) throws ParameterNotFoundException;
    
    /**
     * Primitive and wrapper overloads are chosen at compile time from the static type of the
     * argument. setBoolean(1, true) takes the boolean form, and setBoolean(1, Boolean.TRUE) takes
     * the Boolean form. A null literal fits only the wrapper form.
     */
    public void setBoolean(int index, boolean value) throws ParameterNotFoundException;
    public void setBoolean(int index, Boolean value) throws ParameterNotFoundException;
    public void setBoolean(String name, boolean value) throws ParameterNotFoundException;
    public void setBoolean(String name, Boolean value) throws ParameterNotFoundException;
    
    
    public void setByte(int index, byte value) throws ParameterNotFoundException;
    public void setByte(int index, Byte value) throws ParameterNotFoundException;
    public void setByte(String name, byte value) throws ParameterNotFoundException;
    public void setByte(String name, Byte value) throws ParameterNotFoundException;

    /**
     * java.sql.Time and java.sql.Timestamp extend java.util.Date, so they also compile against
     * setDate.
     */
    public void setDate(int index, Date value) throws ParameterNotFoundException;
    public void setDate(String name, Date value) throws ParameterNotFoundException;

    
    
    public void setCalendar(int index, Calendar value) throws ParameterNotFoundException;
    public void setCalendar(String name, Calendar value) throws ParameterNotFoundException;

    
    public void setDouble(int index, double value) throws ParameterNotFoundException;
    public void setDouble(int index, Double value) throws ParameterNotFoundException;
    public void setDouble(String name, double value) throws ParameterNotFoundException;
    public void setDouble(String name, Double value) throws ParameterNotFoundException;
    
    public void setFloat(int index, float value) throws ParameterNotFoundException;
    public void setFloat(int index, Float value) throws ParameterNotFoundException;
    public void setFloat(String name, float value) throws ParameterNotFoundException;
    public void setFloat(String name, Float value) throws ParameterNotFoundException;
    
    public void setInt(int index, int value) throws ParameterNotFoundException;
    public void setInt(int index, Integer value) throws ParameterNotFoundException;
    public void setInt(String name, int value) throws ParameterNotFoundException;
    public void setInt(String name, Integer value) throws ParameterNotFoundException;
    
    public void setLong(int index, long value) throws ParameterNotFoundException;
    public void setLong(int index, Long value) throws ParameterNotFoundException;
    public void setLong(String name, long value) throws ParameterNotFoundException;
    public void setLong(String name, Long value) throws ParameterNotFoundException;
    
    public void setNull(int index) throws ParameterNotFoundException;
    public void setNull(String name) throws ParameterNotFoundException;
    
    /**
     * Takes any value. The static type of the argument decides between this and a typed setter, so
     * an Integer held in an Object variable reaches setObject.
     */
    public void setObject(int index, Object value) throws ParameterNotFoundException;
    public void setObject(String name, Object value) throws ParameterNotFoundException;

    public void setShort(int index, short value) throws ParameterNotFoundException;
    public void setShort(int index, Short value) throws ParameterNotFoundException;
    public void setShort(String name, short value) throws ParameterNotFoundException;
    public void setShort(String name, Short value) throws ParameterNotFoundException;
    
    public void setString(int index, String value) throws ParameterNotFoundException;
    public void setString(String name, String value) throws ParameterNotFoundException;
    
    /**
     * WARNING: If you use the time value,
     * please take care of what you submit...
     * Only the time part will be submitted to the 
     * database. All other date values will be
     * set to default values.
     * 
     * @param index Index.
     * @param value Time - WARNING !!! The date value will
     * be ignored.
     * @throws ParameterNotFoundException
     */
    public void setTime(int index, Time value) throws ParameterNotFoundException;
    
    /**
     * WARNING: If you use the time value,
     * please take care of what you submit...
     * Only the time part will be submitted to the 
     * database. All other date values will be
     * set to default values.
     * 
     * @param name Name.
     * @param value Time - WARNING !!! The date value will
     * be ignored.
     * @throws ParameterNotFoundException
     */
    public void setTime(String name, Time value) throws ParameterNotFoundException;
    
    public void setTimestamp(String name, Timestamp value) throws ParameterNotFoundException;
    public void setTimestamp(int index, Timestamp value) throws ParameterNotFoundException;
    
}
