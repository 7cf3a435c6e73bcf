/*
 * Stand-in for the WeChat SDK, which no registry serves: only what the app calls, written from
 * the app's callers. It registers nothing with WeChat and delivers nothing unless a test calls it.
 */
package com.tencent.mm.sdk.d;

/**
 * A response from WeChat (obfuscated name): field {@link #a} is the error code (0 success, -1
 * error, -2 cancelled) and {@link #a()} the type of the answered request (5 = pay).
 */
public class b {

	/** Error code. */
	public int a;

	private final int type;

	public b(int type, int errCode) {
		this.type = type;
		this.a = errCode;
	}

	/** Type of the answered request. */
	public int a() {
		return type;
	}
}
