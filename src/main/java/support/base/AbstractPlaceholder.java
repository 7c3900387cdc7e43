/*
 * An abstract class with no fields, methods or constructors of its own.
 */
package support.base;

public abstract class AbstractPlaceholder {
}
