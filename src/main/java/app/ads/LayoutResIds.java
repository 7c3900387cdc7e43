/*
 * Exposes the native banner layout resource id as a reassignable static field.
 */
package app.ads;

public abstract class LayoutResIds
{
    public static int resId = R.layout.layout_native_banner;
}
