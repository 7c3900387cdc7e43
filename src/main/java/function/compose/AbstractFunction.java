/*
 * Abstract base implementing ComposableFunction, adding no members of its own.
 */
package function.compose;

public abstract class AbstractFunction implements ComposableFunction {
}
