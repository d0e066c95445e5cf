/*
 * Shows the Google Play in-app review sheet when asked with "launchReview" and reports the outcome
 * through the caller's callback. It first checks that Play services are available, then requests
 * review info asynchronously and, on success, launches the review flow on the given context. Each
 * path ends in exactly one callback call, either SUCCESS or COMMON_FAILED with a message set. Any
 * other message is ignored.
 */
package com.nd.union.component.googleappreview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.nd.union.UnionCallback;
import com.nd.union.component.IComponent;
import com.nd.union.model.UnionStateCode;

public class GoogleAppReviewComponent implements IComponent {
    @Override
    public <T> boolean sendMessage(Context context, String msg, Bundle bundle, UnionCallback<T> callback) {
        // Only "launchReview" does anything; the method returns false in every case.
        switch (msg) {
            case "launchReview":
                launchReview(context, bundle, callback);
            default:
                break;
        }
        return false;
    }

    /**
     * Callback must be non-null, since every path calls it without a check.
     */
    private <T> void launchReview(Context context, Bundle bundle, UnionCallback<T> callback) {
        Log.d("GoogleAppReviewComp", "launchReview");
        // Without usable Play services, it fails at once with the localized "not available" text
        // instead of contacting Play.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
                != ConnectionResult.SUCCESS) {
            //没有GP，代表不能用
            Log.e("GoogleAppReviewComp", "launchReview->Google服务连接不上，请检查网络");
            callback.setMessage(context.getString(R.string.nduin_googleappreview_not_available));
            callback.callback(UnionStateCode.COMMON_FAILED, null);
            return;
        }
        // Two asynchronous stages: requestReviewFlow obtains ReviewInfo, then launchReviewFlow
        // shows the sheet using that info.
        final ReviewManager manager = ReviewManagerFactory.create(context);
        com.google.android.play.core.tasks.Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new com.google.android.play.core.tasks.OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(com.google.android.play.core.tasks.Task<ReviewInfo> task) {
                // We can get the ReviewInfo object
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();
                    Log.d("GoogleAppReviewComp", "requestReviewFlow->success,reviewInfo=" +
                            (reviewInfo != null ? reviewInfo.toString() : "null"));
                    com.google.android.play.core.tasks.Task<Void> flow =
                            manager.launchReviewFlow((Activity) context, reviewInfo);
                    flow.addOnCompleteListener(new com.google.android.play.core.tasks.OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(com.google.android.play.core.tasks.Task<Void> task) {
                            // Success means the flow completed; the Play review API does not
                            // report whether the user actually rated or reviewed.
                            if (task.isSuccessful()) {
                                Log.d("GoogleAppReviewComp", "launchReviewFlow->success");
                                callback.callback(UnionStateCode.SUCCESS, null);
                            } else {
                                Log.e("GoogleAppReviewComp", "launchReviewFlow->failed:" + task.getException());
                                // Uses the exception's message when there is one, otherwise a
                                // fixed fallback text.
                                callback.setMessage(task.getException() != null ?
                                        task.getException().getMessage() : "launchReviewFlow Failed");
                                callback.callback(UnionStateCode.COMMON_FAILED, null);
                            }
                        }
                    });
                } else {
                    // There was some problem, log or handle the error code.
                    Log.e("GoogleAppReviewComp", "requestReviewFlow->failed:" + task.getException());
                    // A failed info request reports the same localized text as missing Play
                    // services.
                    callback.setMessage(context.getString(R.string.nduin_googleappreview_not_available));
                    callback.callback(UnionStateCode.COMMON_FAILED, null);
                }
            }
        });
    }
}
