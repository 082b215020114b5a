/*
 * Stand-in for Baidu's com.baidu.mapapi.search.poi.PoiResult (map search SDK, not served).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {
	private final List<PoiInfo> pois;

	PoiResult(List<PoiInfo> pois) {
		this.pois = pois;
	}

	/** The places found, nearest first as the service ranks them; null when none was found or the search failed. */
	public List<PoiInfo> getAllPoi() {
		return pois;
	}
}
