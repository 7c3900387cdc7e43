/*
 * Rounds finite doubles to integral values under a RoundingMode and converts them to long with a
 * range check. roundToIntegral rejects infinity and NaN first, and roundToLong builds on it.
 * isIntegerValued reads the significand bits through DoubleBits to decide whether any fractional
 * bit is set.
 */
package math.doubles;

import java.math.RoundingMode;

public abstract class DoubleRounding {
  /**
   * @throws ArithmeticException if {@code x} is infinite or NaN
   */
  static double roundToIntegral(double x, RoundingMode mode) {
    if (!DoubleBits.isFiniteDouble(x)) {
      throw new ArithmeticException("input is infinite or NaN");
    }
    switch (mode) {
      case UNNECESSARY:
        RoundingChecks.checkNoRounding(isIntegerValued(x));
        return x;
      case FLOOR:
        // Only non-integers reach the cast, and those lie below 2^52 in magnitude, so (long) x
        // truncates exactly: -2.5 becomes -2, then -3.
        return (x >= 0.0 || isIntegerValued(x)) ? x : ((long) x - 1L);
      case CEILING:
        return (x <= 0.0 || isIntegerValued(x)) ? x : ((long) x + 1L);
      case DOWN:
        return x;
      case UP:
        return isIntegerValued(x) ? x : ((long) x + ((x > 0.0) ? 1 : -1));
      case HALF_EVEN:
        return Math.rint(x);
      case HALF_UP:
        {
          double z = Math.rint(x);
          if (Math.abs(x - z) == 0.5) {
            // rint breaks ties toward even, so ties are pushed away from zero here: 2.5 gives rint
            // 2.0 with a difference of 0.5, and the result is 3.0.
            return x + Math.copySign(0.5, x);
          } else {
            return z;
          }
        }
      case HALF_DOWN:
        {
          double z = Math.rint(x);
          if (Math.abs(x - z) == 0.5) {
            return x;
          } else {
            return z;
          }
        }
      default:
        throw new AssertionError();
    }
  }

  public static long roundToLong(double x, RoundingMode mode) {
    double z = roundToIntegral(x, mode);
    // The bounds are -2^63 ≤ z < 2^63. Either & operand may fail: 9.3e18 exceeds 2^63 (about
    // 9.22e18) and is rejected.
    RoundingChecks.checkInRange(
        ((MIN_LONG_AS_DOUBLE - z) < 1.0) & (z < MAX_LONG_AS_DOUBLE_PLUS_ONE), x, mode);
    return (long) z;
  }

  private static final double MIN_LONG_AS_DOUBLE = -0x1p63;

  private static final double MAX_LONG_AS_DOUBLE_PLUS_ONE = 0x1p63;

  
  public static boolean isIntegerValued(double x) {
    return DoubleBits.isFiniteDouble(x)
        && (x == 0.0 || ((52 - Long.numberOfTrailingZeros(DoubleBits.significandBits(x))) <= Math.getExponent(x)));
  }

  private static final double LN_2 = Math.log(2.0);

  static final double[] EXACT_LIMITS = {
      1.0, 2.0922789888E13, 2.631308369336935E35, 1.2413915592536073E61, 1.2688693218588417E89,
      7.156945704626381E118, 9.916779348709496E149, 1.974506857221074E182, 3.856204823625804E215,
      5.5502938327393044E249, 4.7147236359920616E284
  };
}
