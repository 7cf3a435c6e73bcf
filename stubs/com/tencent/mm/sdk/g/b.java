/*
 * Stand-in for the WeChat SDK, which no registry serves: only what the app calls, written from
 * the app's callers. It registers nothing with WeChat and delivers nothing unless a test calls it.
 */
package com.tencent.mm.sdk.g;

/** Receives what WeChat sends back (obfuscated name): requests and responses. */
public interface b {

	void a(com.tencent.mm.sdk.d.a req);

	void a(com.tencent.mm.sdk.d.b resp);
}
