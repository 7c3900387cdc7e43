/*
 * WebView subclass that forwards each scroll-position change to one optional listener. Callers
 * register a ScrollCallback through the setter. onScrollChanged runs the normal WebView handling
 * first and then reports the new horizontal and vertical offsets, so the listener sees positions
 * the view has already applied.
 */
package com.nf.view.webView;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MyWebView extends WebView {

    /**
     * Public and unguarded. Null means no listener, and a second set replaces the first.
     */
    public ScrollCallback scrollCallback;

    public ScrollCallback getOnScrollChangedCallback() {
        return scrollCallback;
    }

    public void setOnScrollChangedCallback(ScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    public MyWebView(@NonNull Context context) {
        super(context);
    }

    public MyWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MyWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The old offsets are not passed on; only the new scrollX and scrollY reach the listener.
        if (scrollCallback != null)
            scrollCallback.onScrolled(l, t);
    }

    public interface ScrollCallback {
        void onScrolled(int scrollX, int scrollY);
    }
}
