/*
 * Stand-in for the WeChat SDK, which no registry serves: only what the app calls, written from
 * the app's callers. It registers nothing with WeChat and delivers nothing unless a test calls it.
 */
package com.tencent.mm.sdk.d;

/** A request from WeChat (obfuscated name, handed to g.b.a(d.a)); the app reads nothing of it. */
public class a {
}
