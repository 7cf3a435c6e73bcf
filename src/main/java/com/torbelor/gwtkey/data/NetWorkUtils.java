/*
 * Checks whether mobile data or Wi-Fi is connected. The two checks are independent, so a phone
 * that is only on Wi-Fi gives false for the mobile check.
 */
package com.torbelor.gwtkey.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Checks whether the mobile data or the Wi-Fi network is connected.
 */
public class NetWorkUtils {

	/**
	 * 移动网络是否已连接
	 */
	public static boolean checkMobileNet(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	/**
	 * WIFI是否已连接
	 */
	public static boolean checkMobileWifi(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	private static boolean isConnected(Context context, int type) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo returns null when the device has no network of that type, and that counts
		// as not connected.
		NetworkInfo info = manager.getNetworkInfo(type);
		return info != null && info.isConnected();
	}
}
