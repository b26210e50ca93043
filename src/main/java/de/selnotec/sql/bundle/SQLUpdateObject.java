package de.selnotec.sql.bundle;

import java.io.Externalizable;

public interface SQLUpdateObject extends Externalizable {
    
    public static final String INCREMENT = "INCREMENT";
    /**
     * Built by a method call, so DECREMENT is not a compile-time constant and is not copied into
     * callers, unlike INCREMENT.
     */
    public static final Object DECREMENT = createDecrement();
    
    static Object createDecrement() {
        return "DECREMENT";
    }
    
    /**
     * Returns the identifier.
     * 
     * @return The identifier.
     */
    public String getIdentifier();
    
    /**
     * Returns the value of the value object
     * 
     * @return The value of the value object
     */
    public Object getValue();
    
}
