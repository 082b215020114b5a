/*
 * Stand-in for Baidu's location result com.baidu.location.BDLocation (location SDK, not served).
 * Only what the app reads: one fix's latitude, longitude, address and accuracy radius.
 */
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String addrStr;
	private final float radius;

	BDLocation(double latitude, double longitude, String addrStr, float radius) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
		this.radius = radius;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The address, or null when the option did not ask for it (setIsNeedAddress). */
	public String getAddrStr() {
		return addrStr;
	}

	/** Accuracy of the fix in metres. */
	public float getRadius() {
		return radius;
	}
}
