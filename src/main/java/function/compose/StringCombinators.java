/*
 * chain runs f first, and its String result replaces s when g is called, while a and b reach both
 * functions unchanged.
 */
package function.compose;

public abstract class StringCombinators {
  public static StringTriFunction chain(StringTriFunction f, StringTriFunction g) {
    return (a, s, b) -> g.apply(a, f.apply(a, s, b), b);
  }
}
