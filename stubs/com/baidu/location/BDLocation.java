/*
 * Stand-in for the Baidu location SDK (not served): one location fix.
 */
package com.baidu.location;

/**
 * A fix: its type (TypeNetWorkLocation when the device's position is known, TypeCriteriaException
 * when it is not; the SDK also gives TypeGpsLocation and TypeOffLineLocation fixes), coordinates,
 * and the address and city when they were asked for.
 */
public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeCriteriaException = 62;

	int locType = TypeCriteriaException;
	double latitude = Double.MIN_VALUE;
	double longitude = Double.MIN_VALUE;
	String addrStr;
	String city;

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}
}
