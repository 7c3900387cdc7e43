/*
 * Holds one public, non-final style resource id that any code can reassign.
 */
package app.res;

public abstract class ResIds {
    public static int styleRes = 2132082699;
}
