/*
 * Stand-in for the Umeng analytics SDK, which no registry serves: only what the app calls,
 * written from the app's callers. It records and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

/** Analytics entry point: screen and page visits; every call is a no-op. */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
