/*
 * Stand-in for xUtils 2, which no registry serves with this API: only what the app calls, written
 * from the app's callers (DownGFTService and its DownloadCallback).
 */
package com.lidroid.xutils.http.callback;

import java.io.IOException;

/**
 * Hears how a request goes, always on the main looper and in this order: onStart, onLoading any
 * number of times, then onSuccess or onFailure.
 */
public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	/** current bytes of total have arrived; total is -1 when the server does not tell it. */
	public void onLoading(long total, long current) {
	}

	public abstract void onSuccess(T result);

	public abstract void onFailure(IOException error);
}
