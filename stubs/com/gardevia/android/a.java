/*
 * Stand-in for a part of the Gardevia SDK, which no registry serves: only what its update prompt
 * (UpdateNotifyActivity) calls, written from that caller.
 */
package com.gardevia.android;

import android.content.Context;

/** The SDK's texts, kept as the app's string resources. */
public class a {

	/** The app's string with this resource name. */
	public static String a(Context context, String name) {
		return context.getString(y.a(context, "string", name));
	}
}
