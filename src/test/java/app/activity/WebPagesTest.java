/*
 * Covers three ways a web page is shown. First, the privacy overlay the game opens through
 * customMethod with one of two StringTable keys. Second, a WebOverlay shown again after its close
 * button closed it. Third, the standalone WebviewActivity started with url and closeMode extras.
 * The overlay tests check the loaded address, the title and that closing takes the web view out of
 * the activity; the screen test checks both cases of the back button.
 */
package app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.nf.webview.WebviewActivity;
import com.sd.jni.SDJniService;

import app.splash.WebOverlay;
import event.codes.StringTable;
import h9.AppActivity;
import h9.Host;
import resource.ids.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    @Test
    public void privacyOverlayOpensClosesAndOpensAgain() {
        AppActivity activity = Host.start().get();
        // The primary key loads the subscription page titled Subscription; the secondary key below
        // loads the privacy page titled Privacy Policy.
        SDJniService.customMethod("PrivacyPolicy", StringTable.PRIVACY_POLICY_PRIMARY);
        Host.idle(1);
        WebView page = activity.findViewById(ResourceIds.webView);
        assertEquals("https://www.example.com/subscribe", shadowOf(page).getLastLoadedUrl());
        assertEquals("Subscription", ((TextView) activity.findViewById(ResourceIds.titleText)).getText().toString());
        View close = activity.findViewById(ResourceIds.closeButton);
        close.performClick();
        // Closing removes the overlay's views rather than hiding them, so findViewById returns
        // null.
        assertNull(activity.findViewById(ResourceIds.webView));

        SDJniService.customMethod("PrivacyPolicy", StringTable.PRIVACY_POLICY_SECONDARY);
        Host.idle(1);
        page = activity.findViewById(ResourceIds.webView);
        assertEquals("https://www.example.com/privacy", shadowOf(page).getLastLoadedUrl());
        assertEquals("Privacy Policy", ((TextView) activity.findViewById(ResourceIds.titleText)).getText().toString());
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    @Test
    public void oneOverlayShowsAgainAfterItIsClosed() {
        AppActivity activity = Host.start().get();
        WebOverlay overlay = new WebOverlay();
        // An empty title and a null last argument are accepted here.
        overlay.showWebOverlay(activity, "https://www.example.com/privacy", "", null);
        activity.findViewById(ResourceIds.closeButton).performClick();
        // The same overlay object must show again after it was closed, with its web view visible.
        overlay.showWebOverlay(activity, "https://www.example.com/privacy", "", null);
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.webView).getVisibility());
    }

    @Test
    public void webScreenLoadsGoesBackAndCloses() {
        // With closeMode 1 the back button is visible and the close button is GONE, as the asserts
        // below check.
        Intent intent = new Intent().putExtra("url", "https://www.example.com/help").putExtra("closeMode", 1);
        ActivityController<WebviewActivity> screen = Robolectric.buildActivity(WebviewActivity.class, intent).setup();
        WebviewActivity activity = screen.get();
        assertEquals("https://www.example.com/help", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.backButton.getVisibility());
        assertEquals(View.GONE, activity.closeButton.getVisibility());
        // While the page has history, the back button steps the web view back once. Without
        // history, the same click finishes the activity.
        shadowOf(activity.webView).setCanGoBack(true);
        activity.backButton.performClick();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        shadowOf(activity.webView).setCanGoBack(false);
        activity.backButton.performClick();
        assertTrue(activity.isFinishing());
    }
}
