// Stand-in for Play In-App Review (the Play Store is not on this host). A request gives a review
// ticket; launching it counts the flows shown, as the Play Store shows its card.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {
    public static int flowsLaunched;

    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        flowsLaunched++;
        return Tasks.forResult(null);
    }
}
