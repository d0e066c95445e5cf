package com.nd.paysdk.utils;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Logs to logcat in debug mode, and appends each line to the log file once a path is set.
 */
public class LogUtil {

	/**
	 * Static, so both settings apply to every tag in the process.
	 */
	private static boolean sDebug;
	private static String sLogPath;

	public static void setDebug(boolean debug) {
		sDebug = debug;
	}

	public static void setLogPath(String logPath) {
		sLogPath = logPath;
	}

	public static void d(String tag, String msg) {
		if (sDebug) {
			Log.d(tag, msg);
		}
		if (sLogPath != null) {
			// Writes whether or not debug is on. The file is opened in append mode and closed for
			// every line.
			try (FileWriter writer = new FileWriter(sLogPath, true)) {
				writer.write(tag + ": " + msg + "\n");
			} catch (IOException e) {
				// A write failure goes only to logcat and is never thrown.
				Log.w(tag, "log file: " + e);
			}
		}
	}
}
