/*
 * A three-argument function that takes an Object, a String and an Object and returns a String.
 */
package function.compose;

public interface StringTriFunction extends ComposableFunction {
  String apply(Object a, String s, Object b);
}
