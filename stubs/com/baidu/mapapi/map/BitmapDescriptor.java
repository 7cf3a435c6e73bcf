/*
 * Stand-in for the Baidu map SDK (not served): a marker's picture, by its resource id.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
	final int resId;
	boolean recycled;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	public void recycle() {
		recycled = true;
	}
}
