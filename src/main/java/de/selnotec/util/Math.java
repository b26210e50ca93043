package de.selnotec.util;

import java.math.BigDecimal;

/**
 * This class implements a very special helper structure for null tolerant
 * arithmetics. A <code>null</code> operand is treated as absent, so the sum
 * of both operands is the one not <code>null</code>, or <code>null</code>
 * if both are <code>null</code>.
 */

public class Math {
  /**
   * A null operand counts as absent: add(null, 5) is 5, and add(null, null) is null. When one
   * operand is null, the other is returned as the same instance.
   */
  public static BigDecimal add(BigDecimal bd1, BigDecimal bd2) {
    BigDecimal res = bd1;

    if (bd2 != null) {
      if (res != null)
        res = res.add(bd2);
      else
        res = bd2;
    }

    return res;
  }

}
