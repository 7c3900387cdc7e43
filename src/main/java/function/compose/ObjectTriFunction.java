/*
 * A three-argument function taking an Object, a String and an Object and returning an Object.
 */
package function.compose;

public interface ObjectTriFunction extends ComposableFunction {
  Object apply(Object a, String s, Object b);
}
