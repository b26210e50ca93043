/*
 * Integer stream type that reuses TBInteger for all of its behaviour.
 */
package peltanex.tbx.java.stypes;

public class TBTypeTo extends TBInteger {

  public TBTypeTo() {
    super();
  }


  public TBTypeTo(int value) {
    super(value);
  }

}
