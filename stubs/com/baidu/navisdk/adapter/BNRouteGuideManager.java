/*
 * Stand-in for Baidu's com.baidu.navisdk.adapter.BNRouteGuideManager (navigation service's guidance
 * screen, not served). onCreate gives the view of the guidance for the route BaiduNaviManager planned
 * last: the nodes in order and the length of the route (great-circle legs between them).
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public class BNRouteGuideManager {
	private static final BNRouteGuideManager instance = new BNRouteGuideManager();
	static List<BNRoutePlanNode> route;

	public static BNRouteGuideManager getInstance() {
		return instance;
	}

	public View onCreate(Activity activity) {
		TextView view = new TextView(activity);
		if (route == null) {
			view.setText("没有规划好的路线");
			return view;
		}
		StringBuilder names = new StringBuilder();
		double metres = 0;
		for (int i = 0; i < route.size(); i++) {
			names.append(i == 0 ? "" : " → ").append(route.get(i).getName());
			if (i > 0) {
				metres += distance(route.get(i - 1), route.get(i));
			}
		}
		view.setText("路线：" + names + "\n全程约 " + String.format("%.1f", metres / 1000) + " 公里");
		return view;
	}

	private static double distance(BNRoutePlanNode a, BNRoutePlanNode b) {
		double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
		double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.getLatitude()))
				* Math.cos(Math.toRadians(b.getLatitude())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
