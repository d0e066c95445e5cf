/*
 * Stand-in for Play In-App Review's ReviewManager (outside store service): a review flow can be
 * requested when the Play Store app is installed; launching it shows nothing here, logs the
 * launch (tag "PlayReview") and finishes.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {
    private static final String PLAY_STORE = "com.android.vending";

    private final Context context;

    ReviewManager(Context context) {
        this.context = context;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        try {
            context.getPackageManager().getPackageInfo(PLAY_STORE, 0);
            return new Task<>(new ReviewInfo(), null);
        } catch (PackageManager.NameNotFoundException e) {
            return new Task<>(null, new IllegalStateException("The Play Store app is not installed"));
        }
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        if (reviewInfo == null) {
            return new Task<>(null, new IllegalArgumentException("No ReviewInfo"));
        }
        Log.d("PlayReview", "launchReviewFlow " + activity.getClass().getName());
        return new Task<>(null, null);
    }
}
