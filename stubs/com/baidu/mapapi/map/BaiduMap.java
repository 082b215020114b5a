/*
 * Stand-in for Baidu's com.baidu.mapapi.map.BaiduMap (map SDK, not served): the state of one
 * MapView (traffic layer, "my location" point, centre and zoom). Each change redraws the view;
 * a status update is applied at once, without animation.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	private final MapView view;
	boolean trafficEnabled;
	boolean myLocationEnabled;
	MyLocationData myLocationData;
	LatLng target;
	float zoom = 12;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.invalidate();
	}

	/** Only the normal map is drawn, the one type the app asks for. */
	public void setMapType(int type) {
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
		view.invalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		view.invalidate();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		target = update.target;
		zoom = update.zoom;
		view.invalidate();
	}
}
