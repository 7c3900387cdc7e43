package math.doubles;

import util.Preconditions;

abstract class DoubleBits {
  /**
   * The result carries 53 bits with the implicit leading one; the mask drops the sign and
   * exponent.
   */
  static long significandBits(double x) {
    Preconditions.checkArgument(isFiniteDouble(x), "not a normal value");
    int exponent = Math.getExponent(x);
    long bits = Double.doubleToRawLongBits(x);
    bits &= SIGNIFICAND_MASK;
    // subnormal values carry no implicit leading bit
    return (exponent == -1023)
        ? bits << 1
        : bits | IMPLICIT_BIT;
  }

  /**
   * Returns {@code true} if {@code x} is a normal or subnormal value, and {@code false} if it is
   * infinite or an NaN.
   */
  static boolean isFiniteDouble(double x) {
    // Math.getExponent returns 1024 for infinity and NaN.
    return Math.getExponent(x) <= 1023;
  }

  /**
   * Bitmask selecting the significand digits of a normalized double precision value.
   */
  private static final long SIGNIFICAND_MASK = 0x000fffffffffffffL;

  /**
   * This is 2^52, the bit just above the stored significand.
   */
  private static final long IMPLICIT_BIT = SIGNIFICAND_MASK + 1;
}
