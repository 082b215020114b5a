/*
 * Stand-in for Baidu's com.baidu.mapapi.model.LatLng (map SDK, not served): a coordinate pair.
 */
package com.baidu.mapapi.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
