/*
 * Stand-in for Baidu's com.baidu.mapapi.search.core.PoiInfo (map search SDK, not served): one place
 * a POI search found.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String name;
	public String address;
	public LatLng location;
}
