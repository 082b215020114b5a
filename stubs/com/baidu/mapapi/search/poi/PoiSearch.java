/*
 * Stand-in for Baidu's com.baidu.mapapi.search.poi.PoiSearch (map search SDK over Baidu's place
 * service, not served). A nearby search asks the place service over HTTP
 * (GET http://api.map.baidu.com/place/v2/search?query=&location=<lat>,<lng>&radius=&output=json,
 * answered {"status":0,"results":[{"name","address","location":{"lat","lng"}}]}) on a worker thread;
 * the JVM's proxy settings route it to the replacement server. The result reaches the listener on
 * the main looper.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Each nearby search runs on a new thread of its own and posts its result to the main looper;
 * unlike Baidu's, searchNearby returns nothing instead of whether the request was sent.
 */
public class PoiSearch {
	private static final String PLACE_SEARCH = "http://api.map.baidu.com/place/v2/search";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public void searchNearby(final PoiNearbySearchOption option) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final PoiResult result = new PoiResult(search(option));
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onGetPoiResult(result);
						}
					}
				});
			}
		}).start();
	}

	private static List<PoiInfo> search(PoiNearbySearchOption option) {
		try {
			URL url = new URL(PLACE_SEARCH + "?query=" + URLEncoder.encode(option.keyword, "UTF-8")
					+ "&location=" + option.location.latitude + "," + option.location.longitude
					+ "&radius=" + option.radius + "&output=json");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			JSONObject json = new JSONObject(out.toString("UTF-8"));
			JSONArray results = json.optJSONArray("results");
			// A failure and a search with no places both give a null list, with no error code such
			// as Baidu's result carries.
			if (json.optInt("status", -1) != 0 || results == null || results.length() == 0) {
				return null;
			}
			List<PoiInfo> pois = new ArrayList<PoiInfo>();
			for (int i = 0; i < results.length(); i++) {
				JSONObject r = results.getJSONObject(i);
				JSONObject loc = r.getJSONObject("location");
				PoiInfo poi = new PoiInfo();
				poi.name = r.getString("name");
				poi.address = r.optString("address");
				poi.location = new LatLng(loc.getDouble("lat"), loc.getDouble("lng"));
				pois.add(poi);
			}
			return pois;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
