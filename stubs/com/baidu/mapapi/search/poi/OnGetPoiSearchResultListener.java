/*
 * Stand-in for Baidu's com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener (map search SDK,
 * not served): the answer of a PoiSearch, delivered on the main thread.
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);
}
