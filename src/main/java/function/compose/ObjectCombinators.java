/*
 * chain runs f first and passes its result to g as the third argument, with a and s unchanged, so
 * chain(f, g).apply(a, s, b) equals g.apply(a, s, f.apply(a, s, b)).
 */
package function.compose;

public abstract class ObjectCombinators {
  public static ObjectTriFunction chain(ObjectTriFunction f, ObjectTriFunction g) {
    return (a, s, b) -> g.apply(a, s, f.apply(a, s, b));
  }
}
