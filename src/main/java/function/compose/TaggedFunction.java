/*
 * Subinterface of ComposableFunction that declares no methods of its own.
 */
package function.compose;

public interface TaggedFunction extends ComposableFunction {
}
