/*
 * Holds the default native ad style resource id in a reassignable static field.
 */
package app.ads;

public abstract class StyleResIds
{
    public static int resId = R.style.ApplovinMaxAdStyle_NativeAD_Default;

}
