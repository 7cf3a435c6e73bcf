/*
 * Stand-in for the WeChat SDK, which no registry serves: only what the app calls, written from
 * the app's callers. It registers nothing with WeChat and delivers nothing unless a test calls it.
 */
package com.tencent.mm.sdk.openapi;

/** Handle on WeChat (public names, used by WxAppRegister). */
public interface IWXAPI {

	/** Registers the app id with WeChat; the stand-in registers nothing and answers false. */
	boolean registerApp(String appId);
}
