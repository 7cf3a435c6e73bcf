/*
 * Stand-in for the Baidu map SDK (not served): how the map shows the device's own position.
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL, FOLLOWING, COMPASS
	}
}
