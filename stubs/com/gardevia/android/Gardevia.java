/*
 * Stand-in for the Gardevia analytics SDK, which no registry serves: only what the app calls,
 * written from the app's callers. It records and sends nothing.
 */
package com.gardevia.android;

import android.content.Context;

/** Analytics entry point; every call is a no-op. */
public class Gardevia {

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
