/*
 * Stand-in for the WeChat SDK, which no registry serves: only what the app calls, written from
 * the app's callers. It registers nothing with WeChat and delivers nothing unless a test calls it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Handle on WeChat. */
public interface IWXAPI {

	/** Registers the app id with WeChat; the stand-in registers nothing and answers false. */
	boolean registerApp(String appId);

	/** Whether the WeChat app is on the device. */
	boolean isWXAppInstalled();

	/** Sends a request (a payment) to WeChat; the stand-in has no WeChat and answers false. */
	boolean sendReq(BaseReq req);

	/**
	 * Hands the response carried by the intent to the handler; answers false when the intent
	 * carries none.
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
