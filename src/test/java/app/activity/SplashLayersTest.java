/*
 * Drives the launch activity's three splash layers in turn. The splash image is toggled by
 * showImageAd and hideAdImage. The splash view is shown by showSplash and hidden through the
 * activity's hideLogoView. The prompt dialog's positive button opens a web address as a new
 * activity.
 */
package app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import h9.AppActivity;
import h9.Host;
import resource.ids.ResourceIds;
import services.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashLayersTest {
    @Test
    public void splashImageSplashViewAndPromptDialog() {
        AppActivity activity = Host.start().get();
        // The launch activity from ServiceLocator works on the same views as the started activity,
        // so the image looked up on the activity is the one host toggles.
        LaunchActivity host = ServiceLocator.getLaunchActivity();

        // The splash screen is hidden first, so the image starts out GONE before the ad image is
        // shown.
        activity.hideSplashScreen();
        View image = activity.findViewById(ResourceIds.splashImage);
        assertEquals(View.GONE, image.getVisibility());
        host.showImageAd();
        assertEquals(View.VISIBLE, image.getVisibility());
        host.hideAdImage();
        assertEquals(View.GONE, image.getVisibility());

        host.showSplash();
        assertEquals(View.VISIBLE, host.splashView.getVisibility());
        activity.hideLogoView();
        assertEquals(View.GONE, host.splashView.getVisibility());

        host.showAdDialogAsync();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notice", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // One idle second lets the click's work run before the started intent is read.
        Host.idle(1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://www.example.com/event", opened.getDataString());
    }
}
