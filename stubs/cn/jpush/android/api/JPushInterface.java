/*
 * Stand-in for the JPush SDK, which no registry serves: only what the app calls, written from
 * the app's callers. No network: nothing is registered with a push server, and a message only
 * arrives when a test or the runner calls deliverMessage.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Push entry point. It keeps the alias and the stopped flag in memory, and hands pushed messages to
 * the app as a broadcast inside the app's own package.
 */
public class JPushInterface {

	/** Action of the broadcast that carries a pushed message. */
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";

	/** Extra holding the text of a pushed message (read by MessageDetailActivity). */
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	private static String sAlias;
	private static boolean sStopped;

	public static void setDebugMode(boolean debug) {
		// No log output to switch on or off.
	}

	public static void init(Context context) {
		// Nothing to connect to.
	}

	/** Keeps the alias and answers the callback with code 0 on the main looper. */
	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		sAlias = alias;
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				callback.gotResult(0, alias, null);
			}
		});
	}

	public static void stopPush(Context context) {
		sStopped = true;
	}

	public static void resumePush(Context context) {
		sStopped = false;
	}

	public static boolean isPushStopped(Context context) {
		return sStopped;
	}

	/** The alias last given to setAlias, or null. Only a test calls this. */
	public static String getAlias() {
		return sAlias;
	}

	/**
	 * Delivers a pushed message to the app the way the push service would: a broadcast with action
	 * {@link #ACTION_NOTIFICATION_RECEIVED} and the text under {@link #EXTRA_ALERT}, sent to the
	 * app's package. Nothing is sent while push is stopped. Only a test or the runner calls this.
	 */
	public static void deliverMessage(Context context, String alert) {
		if (sStopped) {
			return;
		}
		Intent intent = new Intent(ACTION_NOTIFICATION_RECEIVED);
		intent.putExtra(EXTRA_ALERT, alert);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
