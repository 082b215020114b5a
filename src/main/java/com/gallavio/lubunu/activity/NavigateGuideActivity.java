/*
 * Shows where a route starts and hosts the navigation SDK's guidance view. onCreate inflates the
 * layout and lets xUtils inject the annotated views. It then reads the route node passed under
 * PoiListAdapter.ROUTE_PLAN_NODE, fills the two labels from it, and adds the SDK's view into the
 * frame. The back row only finishes the activity.
 */
package com.gallavio.lubunu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.gallavio.lubunu.R;
import com.gallavio.lubunu.adapter.PoiListAdapter;
import com.gallavio.lubunu.util.StatusBarUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 导航引导: 起点(Bundle "routePlanNode")的名称和说明, 下面是导航服务给出的路线引导
 */
public class NavigateGuideActivity extends Activity {

	@ViewInject(R.id.tv_name_navigate_guide)
	private TextView tv_name;
	@ViewInject(R.id.tv_description_navigate_guide)
	private TextView tv_description;
	@ViewInject(R.id.fl_guide_navigate_guide)
	private FrameLayout fl_guide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigate_guide);
		// Injection must follow setContentView, because it looks up the @ViewInject ids in the
		// inflated layout; until it runs, the three fields are null.
		ViewUtils.inject(this);
		StatusBarUtil.setActionBar(this);

		// The extras must hold a BNRoutePlanNode serialized under this key.
		BNRoutePlanNode node = (BNRoutePlanNode) getIntent().getExtras()
				.getSerializable(PoiListAdapter.ROUTE_PLAN_NODE);
		// A node named X shows as "起点：X".
		tv_name.setText("起点：" + node.getName());
		tv_description.setText(node.getDescription());
		// The guidance view comes from the SDK singleton, created with this activity as its
		// context.
		fl_guide.addView(BNRouteGuideManager.getInstance().onCreate(this));
	}

	@OnClick(R.id.ll_back_navigate_guide)
	private void onClickBack(View v) {
		finish();
	}
}
