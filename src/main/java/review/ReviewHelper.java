/*
 * Runs Google Play's two-step review: request a ReviewInfo, then launch the flow with it.
 */
package review;

import android.app.Activity;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import logging.Logger;

/**
 * Asks Google Play for the in-app review flow and launches it.
 */
public class ReviewHelper {
    public void requestReview(Activity activity) {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        // The request runs asynchronously, so requestReview returns before anything is shown.
        manager.requestReviewFlow().addOnCompleteListener(request -> {
            if (request.isSuccessful()) {
                // The finish is logged on completion, whether or not the user left a review.
                manager.launchReviewFlow(activity, request.getResult())
                        .addOnCompleteListener(flow -> Logger.info("sd_google_play_core", "review flow finished"));
            } else {
                // On failure nothing is launched and only the exception is logged.
                Logger.warn("sd_google_play_core", "review request failed: ", request.getException());
            }
        });
    }
}
