package com.nd.paysdk.handler;

import android.content.Context;

import com.nd.paysdk.model.INotifyUploadLog;
import com.nd.paysdk.utils.LogUtil;
import com.nd.paysdk.utils.StreamUtils;
import com.nd.paysdk.utils.ThreadUtils;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts purchases to their order's check URL. The checks run one after another on one background
 * thread, so they reach the server in the order they were posted.
 */
public class Request {

	private static final String TAG = "Request";
	/**
	 * One thread keeps the checks in posting order. A slow request delays every check behind it,
	 * by up to about 30 s each (15 s connect plus 15 s read).
	 */
	private static final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Shared by all requests and read on the UI thread when each result arrives.
	 */
	private static INotifyUploadLog mNotifyUploadLog;

	public interface RequestCallback {
		void onResult(int responseCode, String responseMsg, String orderId);
	}

	public static void setNotifyUploadLog(INotifyUploadLog notifyUploadLog) {
		mNotifyUploadLog = notifyUploadLog;
	}

	/**
	 * Posts the purchase as JSON and answers on the UI thread with the server's code, message and
	 * order id; a request that fails answers -1 with the error. Any code but 1 is also handed to
	 * the upload-log listener.
	 */
	public static void notifyPaySuccess(Context context, final String checkUrl, final String cooOrderSerial,
			final String googleOrderSerial, final String purchaseData, final String purchaseSign,
			final RequestCallback callback) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Stays -1 when building, posting or parsing throws, and when the answer carries
				// no code.
				int code = -1;
				String msg;
				String orderId = "";
				try {
					JSONObject body = new JSONObject();
					body.put("cooOrderSerial", cooOrderSerial);
					body.put("googleOrderSerial", googleOrderSerial);
					body.put("purchaseData", purchaseData);
					body.put("purchaseSign", purchaseSign);
					JSONObject answer = new JSONObject(post(checkUrl, body.toString()));
					code = answer.optInt("code", -1);
					msg = answer.optString("msg");
					orderId = answer.optString("orderId");
				} catch (Exception e) {
					// The exception text becomes the message handed back.
					msg = e.toString();
				}
				LogUtil.d(TAG, "notifyPaySuccess->code=" + code + ",msg=" + msg + ",orderId=" + orderId);
				final int responseCode = code;
				final String responseMsg = msg;
				final String responseOrderId = orderId;
				// Both the log hand-off and the callback run on the UI thread.
				ThreadUtils.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only code 1 counts as success, so a failed request (-1) is uploaded too.
						if (responseCode != 1 && mNotifyUploadLog != null) {
							mNotifyUploadLog.upload(checkUrl, cooOrderSerial, googleOrderSerial, String.valueOf(responseCode));
						}
						// Called unconditionally, so callback must not be null.
						callback.onResult(responseCode, responseMsg, responseOrderId);
					}
				});
			}
		});
	}

	private static String post(String url, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			// Closing the output stream ends the request body before the response is read.
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes("UTF-8"));
			}
			// An error status (400 and above) makes getInputStream throw, so the caller answers
			// -1.
			return new String(StreamUtils.readAll(connection.getInputStream()), "UTF-8");
		} finally {
			// Runs even when writing or reading throws.
			connection.disconnect();
		}
	}
}
