/*
 * Stand-in for the WeChat SDK, which no registry serves: only what the app calls, written from
 * the app's callers. It registers nothing with WeChat and delivers nothing unless a test calls it.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * A response from WeChat: {@link #errCode} is 0 on success, -1 on error and -2 when cancelled;
 * {@link #getType()} is the type of the answered request (5 = pay).
 */
public class BaseResp {

	public int errCode;

	private final int type;

	public BaseResp(int type, int errCode) {
		this.type = type;
		this.errCode = errCode;
	}

	public int getType() {
		return type;
	}
}
