/*
 * Stand-in for the WeChat SDK, which no registry serves: only what the app calls, written from
 * the app's callers. It registers nothing with WeChat and delivers nothing unless a test calls it.
 */
package com.tencent.mm.sdk.modelbase;

/** A request to or from WeChat; the app reads nothing of it. */
public class BaseReq {
}
