package resource.ids;

/**
 * Not final, so the value can be reassigned at runtime and is not inlined into callers.
 */
public abstract class LayoutResIds {
    public static int layoutResId = 2130969085;
}
