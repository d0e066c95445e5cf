package com.nd.paysdk.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

	/**
	 * Runs at once when called on the UI thread, otherwise posts to it.
	 */
	public static void runOnUiThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// Runs synchronously, so the caller waits until it finishes.
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

	/**
	 * Runs on a new background thread.
	 */
	public static void runOnSubThread(Runnable runnable) {
		// Each call starts its own unpooled thread.
		new Thread(runnable).start();
	}
}
