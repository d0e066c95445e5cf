package com.nd.overseas.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.nd.overseas.sdk.NdCallbackListener;

/**
 * Short toasts, shown on the UI thread whatever thread asks.
 */
public class NdToast {

    public static void showToast(Context context, int resId) {
        // The string is resolved on the calling thread.
        showToast(context, context.getString(resId));
    }

    public static void showToast(final Context context, final String text) {
        // Posting to the main looper lets worker threads call this; the toast shows after the main
        // thread's current work, even when called from it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the server's message that the listener carries, or the fallback text when it has
     * none.
     */
    public static void httpToast(Context context, NdCallbackListener<?> listener, int fallbackResId) {
        String result = listener.getResult();
        // An empty result counts as none, so the fallback shows.
        showToast(context, TextUtils.isEmpty(result) ? context.getString(fallbackResId) : result);
    }
}
