/*
 * Stand-in for Firebase Dynamic Links (outside link service): reads the link from the intent that
 * opened the app, i.e. its "link" query parameter, or the intent's own URI; no intent data means
 * no pending link.
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return new Task<>(null, null);
        }
        String link = data.isHierarchical() ? data.getQueryParameter("link") : null;
        return new Task<>(new PendingDynamicLinkData(link == null ? data : Uri.parse(link)), null);
    }
}
