package function.compose;

/**
 * The marker every composable function type extends.
 */
public interface ComposableFunction {
}
