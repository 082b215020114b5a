/*
 * Stand-in for Baidu's com.baidu.navisdk.adapter.BNRoutePlanNode (navigation SDK, not served): one
 * point of a route to plan, passed between screens as a Serializable. Every node the app makes is
 * in BD09LL, the system the location stand-in reports, so the type is taken as given.
 */
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {
	private final double longitude;
	private final double latitude;
	private final String name;
	private final String description;

	public enum CoordinateType {
		BD09LL
	}

	public BNRoutePlanNode(double longitude, double latitude, String name, String description,
			CoordinateType coordinateType) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = name;
		this.description = description;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
