/*
 * Stand-in for Baidu's com.baidu.mapapi.map.MyLocationConfiguration (map SDK, not served).
 * The app only names its LocationMode (the "my location" point is drawn, not followed).
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL
	}
}
