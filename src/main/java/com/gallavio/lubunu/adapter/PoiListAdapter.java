/*
 * Lists points of interest from a map search; each row shows a name, an address and a button that
 * starts turn-by-turn navigation. A tap builds a route from the current position, held in
 * NavigationFragment's static longitude and latitude, to the row's location, both in BD09LL
 * coordinates. It then asks the navigation manager to plan the route, and nothing happens if the
 * navigation SDK is not initialized yet. On success the listener opens NavigateGuideActivity with
 * the start node under ROUTE_PLAN_NODE; on failure it shows a toast. The context must be an
 * Activity for launchNavigator.
 */
package com.gallavio.lubunu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.gallavio.lubunu.R;
import com.gallavio.lubunu.activity.NavigateGuideActivity;
import com.gallavio.lubunu.fragment.NavigationFragment;

import java.util.ArrayList;
import java.util.List;

public class PoiListAdapter extends BaseAdapter {
	private Context context;
	private List<PoiInfo> mList;

	public PoiListAdapter(List<PoiInfo> poiInfoList, Context context) {
		this.mList = poiInfoList;
		this.context = context;

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_poilist, null);
			viewHolder = new ViewHolder();
			viewHolder.poiName = (TextView) convertView
					.findViewById(R.id.tv_poiname_poilist);
			viewHolder.poiAddress = (TextView) convertView
					.findViewById(R.id.tv_poiaddress_poilist);
			viewHolder.navigation = (Button) convertView
					.findViewById(R.id.btn_navigation_poilist);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.poiName.setText(mList.get(position).name);
		viewHolder.poiAddress.setText(mList.get(position).address);
		// The listener is bound again on every call so it uses the position this row shows now.
		viewHolder.navigation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 导航
				if (BaiduNaviManager.isNaviInited()) {
					BNRoutePlanNode sNode = new BNRoutePlanNode(
							NavigationFragment.longitude, NavigationFragment.latitude, "当前位置", null,
							BNRoutePlanNode.CoordinateType.BD09LL);
					BNRoutePlanNode eNode = new BNRoutePlanNode(
							mList.get(position).location.longitude,
							mList.get(position).location.latitude, mList.get(position).name,
							null, BNRoutePlanNode.CoordinateType.BD09LL);
					List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
					list.add(sNode);
					list.add(eNode);
					// The start node also goes to the listener, so the guide screen receives it
					// once planning finishes.
					BaiduNaviManager.getInstance().launchNavigator(
							(Activity)context, list, 1, true,
							new myRoutePlanListener(sNode));
				}

			}
		});

		return convertView;
	}
	
	public class myRoutePlanListener implements
	BaiduNaviManager.RoutePlanListener {
		/**
		 * Start node passed on to the guide screen when the route is ready.
		 */
		private BNRoutePlanNode mBNRoutePlanNode = null;

		public myRoutePlanListener(BNRoutePlanNode node) {
			mBNRoutePlanNode = node;
		}

		@Override
		public void onJumpToNavigator() {
			Intent intent = new Intent(context, NavigateGuideActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
			intent.putExtras(bundle);
			context.startActivity(intent);

		}

		@Override
		public void onRoutePlanFailed() {
			Toast.makeText(context, "算路失败", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Extra keys for the guide screen; this adapter puts only ROUTE_PLAN_NODE.
	 */
	public static final String ROUTE_PLAN_NODE = "routePlanNode";
	public static final String SHOW_CUSTOM_ITEM = "showCustomItem";
	public static final String RESET_END_NODE = "resetEndNode";
	public static final String VOID_MODE = "voidMode";

	public class ViewHolder {
		TextView poiName;
		TextView poiAddress;
		Button navigation;
	}

}
