/*
 * Stand-in for the Baidu map SDK (not served): which gestures a map takes.
 */
package com.baidu.mapapi.map;

public class UiSettings {
	private boolean zoom = true;
	private boolean scroll = true;
	private boolean overlooking = true;
	private boolean rotate = true;

	public void setZoomGesturesEnabled(boolean enabled) {
		zoom = enabled;
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		scroll = enabled;
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
		overlooking = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotate = enabled;
	}
}
