package math.doubles;

import java.math.RoundingMode;

/**
 * The checks rounding makes before it hands back a value.
 */
final class RoundingChecks {
  private RoundingChecks() {}

  /** @throws ArithmeticException if rounding was needed under UNNECESSARY */
  static void checkNoRounding(boolean condition) {
    if (!condition) {
      throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
    }
  }

  /** @throws ArithmeticException if the rounded value of x does not fit */
  static void checkInRange(boolean condition, double x, RoundingMode mode) {
    if (!condition) {
      throw new ArithmeticException("rounded value is out of range for input " + x + " and rounding mode " + mode);
    }
  }
}
