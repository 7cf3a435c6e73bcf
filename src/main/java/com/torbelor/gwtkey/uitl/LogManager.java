/*
 * Passes messages to android.util.Log at error, debug or info level, under the fixed tag or the
 * caller's own; String.valueOf turns a null message into the text "null".
 */
package com.torbelor.gwtkey.uitl;

import android.util.Log;

/**
 * Log output of the app through android.util.Log.
 */
public class LogManager {
	private static final String TAG = "GwtKey";

	/**
	 * 记录错误日志
	 * @param msg 错误信息，可为null
	 */
	public static void writeErrorLog(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void printErrorLog(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void printDebugLog(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void printInfoLog(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
