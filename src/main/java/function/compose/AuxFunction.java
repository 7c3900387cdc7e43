/*
 * Subinterface of ComposableFunction that declares no methods of its own.
 */
package function.compose;

public interface AuxFunction extends ComposableFunction{
}
