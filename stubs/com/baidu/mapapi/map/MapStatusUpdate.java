/*
 * Stand-in for Baidu's com.baidu.mapapi.map.MapStatusUpdate (map SDK, not served): a new centre and
 * zoom level for a BaiduMap, made by MapStatusUpdateFactory.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	final LatLng target;
	final float zoom;

	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
