/*
 * Lets an object carry a validity flag and an int marking; NONE (0) through ACTIVE (7) name the
 * marking values, but nothing here enforces that range.
 */
package de.selnotec.sql.container;

public interface Markable {
	public static final int NONE=0;
	public static final int TOTAL=1;
	public static final int SUBTOTAL=2;
	public static final int INVERSE=3;
	public static final int REDUCTION=4;
	public static final int ODD=5;
	public static final int EVEN=6;
	public static final int ACTIVE=7;
	
	public boolean isValid();
	public void setValid(boolean valid);
	public int getMarking();
	public void setMarking(int marking);
}
