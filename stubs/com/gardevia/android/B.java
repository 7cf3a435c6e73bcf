/*
 * Stand-in for a part of the Gardevia SDK, which no registry serves: only what its update prompt
 * (UpdateNotifyActivity) calls, written from that caller.
 */
package com.gardevia.android;

/** The SDK's session clock: when its screen last resumed and paused (ms). */
public class B {
	static long resumed;
	static long paused;

	public static void b(long time) {
		resumed = time;
	}

	public static void c(long time) {
		paused = time;
	}
}
