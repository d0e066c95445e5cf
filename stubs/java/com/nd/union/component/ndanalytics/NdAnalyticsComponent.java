/*
 * Stand-in for the analytics component (an outside analytics service; only its R.java is in the
 * tree). Loaded from the component list like the others: keeps its init settings and every event
 * and exception report it receives, logs each (tag "NdAnalytics") and answers the callback; sends
 * nothing.
 */
package com.nd.union.component.ndanalytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.nd.union.UnionCallback;
import com.nd.union.component.IComponent;

import java.util.ArrayList;
import java.util.List;

public class NdAnalyticsComponent implements IComponent {
    private static final String TAG = "NdAnalytics";

    private Bundle settings;
    private final List<Bundle> reports = new ArrayList<>();

    @Override
    public <T> boolean sendMessage(Context context, String action, Bundle extraData, UnionCallback<T> callback) {
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        switch (action) {
            case "initNdAnalytics":
                settings = extraData;
                break;
            case "onEvent":
            case "unionInnerEvent":
            case "onException":
                reports.add(extraData);
                break;
            default:
                return false;
        }
        Log.d(TAG, action + " " + extraData);
        if (callback != null) {
            callback.callback(0, null);
        }
        return false;
    }
}
