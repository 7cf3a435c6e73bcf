/*
 * Stand-in for a part of the Gardevia SDK, which no registry serves: only what its update prompt
 * (UpdateNotifyActivity) calls, written from that caller.
 */
package com.gardevia.android;

/** The SDK's update state: whether its prompt is in front, and whether an update is under way. */
public class z {
	static boolean promptShowing;
	static boolean updating;

	public static void d(boolean showing) {
		promptShowing = showing;
	}

	public static void c(boolean active) {
		updating = active;
	}
}
