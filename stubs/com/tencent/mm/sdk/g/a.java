/*
 * Stand-in for the WeChat SDK, which no registry serves: only what the app calls, written from
 * the app's callers. It registers nothing with WeChat and delivers nothing unless a test calls it.
 */
package com.tencent.mm.sdk.g;

import android.content.Intent;

/** Handle on WeChat (obfuscated name, used by WXPayEntryActivity). */
public interface a {

	/**
	 * Hands the response carried by the intent to the handler; answers false when the intent
	 * carries none.
	 */
	boolean a(Intent intent, b handler);
}
