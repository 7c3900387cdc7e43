package resource.ids;

/**
 * Fields are not final, so they can be reassigned at runtime and are not inlined into callers.
 */
public abstract class ResourceIds {
    public static int resIdFirst = 2131165408;

    public static int resIdSecond = 2131165409;
    public static int resIdThird = 2131165410;

}
