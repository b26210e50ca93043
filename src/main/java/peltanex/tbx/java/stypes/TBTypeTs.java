/*
 * Integer stream type that reuses TBInteger for all of its behaviour.
 */
package peltanex.tbx.java.stypes;

public class TBTypeTs extends TBInteger {

  public TBTypeTs() {
    super();
  }


  public TBTypeTs(int timeStamp) {
    super(timeStamp);
  }

}
