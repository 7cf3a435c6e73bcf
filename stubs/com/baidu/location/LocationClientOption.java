/*
 * Stand-in for the Baidu location SDK (not served): what a LocationClient is asked for.
 */
package com.baidu.location;

public class LocationClientOption {
	/** "bd09ll" (Baidu's coordinates) or "gcj02", the SDK's default for any other value. */
	String coorType = "gcj02";
	boolean needAddress;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** The stand-in gives one fix per start, which is what a span of 0 asks for. */
	public void setScanSpan(int span) {
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	/** The stand-in's fix does not depend on GPS. */
	public void setOpenGps(boolean openGps) {
	}

	public void setLocationNotify(boolean notify) {
	}
}
