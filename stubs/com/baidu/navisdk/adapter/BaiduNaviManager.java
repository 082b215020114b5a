/*
 * Stand-in for Baidu's com.baidu.navisdk.adapter.BaiduNaviManager (navigation service, not served).
 * It has no engine to download or start, so it is always initialised. launchNavigator plans the
 * route through the given nodes (the straight legs between them: one route whatever the preference)
 * for BNRouteGuideManager to show, then calls onJumpToNavigator() on the main looper; it calls
 * onRoutePlanFailed() instead when there are fewer than two nodes or a node is missing or off the
 * globe.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BaiduNaviManager {
	private static final BaiduNaviManager instance = new BaiduNaviManager();

	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}

	public static BaiduNaviManager getInstance() {
		return instance;
	}

	public static boolean isNaviInited() {
		return true;
	}

	public void launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference,
			boolean isGPSNav, final RoutePlanListener listener) {
		boolean planned = nodes != null && nodes.size() >= 2;
		for (int i = 0; planned && i < nodes.size(); i++) {
			BNRoutePlanNode n = nodes.get(i);
			planned = n != null && Math.abs(n.getLatitude()) <= 90 && Math.abs(n.getLongitude()) <= 180;
		}
		if (planned) {
			BNRouteGuideManager.route = new ArrayList<BNRoutePlanNode>(nodes);
		}
		final boolean ok = planned;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					listener.onJumpToNavigator();
				} else {
					listener.onRoutePlanFailed();
				}
			}
		});
	}
}
