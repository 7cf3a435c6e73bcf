/*
 * Stand-in for a part of the Gardevia SDK, which no registry serves: only what its update prompt
 * (UpdateNotifyActivity) calls, written from that caller.
 */
package com.gardevia.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The SDK's lookups: the app's resources by name, and the network the device is on. */
public class y {

	/** The id of the app's resource of this type ("layout", "id", "string") and name, 0 if none. */
	public static int a(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/** The type name of the active network ("WIFI", "MOBILE", ...), null when offline. */
	public static String q(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info == null ? null : info.getTypeName();
	}

	/** Whether a network type name from q is Wi-Fi. */
	public static boolean a(String networkType) {
		return "WIFI".equals(networkType);
	}
}
