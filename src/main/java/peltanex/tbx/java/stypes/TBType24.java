/*
 * Adds nothing to TBUnsignedShort beyond its two constructors.
 */
package peltanex.tbx.java.stypes;

public class TBType24 extends TBUnsignedShort
{
    public TBType24()
    {
    }

    public TBType24(int value)
    {
        super(value);
    }
}
