/*
 * Shows three case-tracking lists in a ViewPager, with a RadioGroup of three tabs above it, and
 * keeps the two in step. Checking a button moves the pager to page 0, 1 or 2. Swiping runs
 * MyOnPageChangeListener, which checks the matching button. Either path first clears all
 * highlights with initBackground and then highlights one button with track_selected. Each page is
 * a TestListFragment built in onCreate from a title and its own parameter map.
 */
package com.gallavio.lubunu.activity;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.adapter.MyTrackingFragmentPagerAdapter;
import com.gallavio.lubunu.fragment.TestListFragment;
import com.gallavio.lubunu.util.StatusBarUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 案情跟踪界面
 */
public class CaseTrackingActivity extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener {
	
	@ViewInject(R.id.ll_back_case_tracking)
	private LinearLayout ll_back_case_tracking;
	
	@ViewInject(R.id.rb_all)
	private RadioButton rb_all;
	
	@ViewInject(R.id.rb_hasHandle)
	private RadioButton rb_hasHandle;
	
	@ViewInject(R.id.rb_not_handle)
	private RadioButton rb_not_handle;

	@ViewInject(R.id.vp_case_tracking)
	private ViewPager vp_case_tracking;
	
	@ViewInject(R.id.rg_case_tracking)
	private RadioGroup rg_case_tracking;
	
	@ViewInject(R.id.tv_track_number)
	private TextView tv_track_number;
	
	//存放要展示的Fragment
	private ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
	private Resources resources;
	
	// 用于判断滑动过程中页面的跳转情况
	private int currIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature above has to run before this call, because window features cannot
		// be requested once content is set.
		setContentView(R.layout.activity_case_tracking);
		
		ViewUtils.inject(this);
		StatusBarUtil.setActionBar(this);
		
		resources = getResources();
		
		// 设置单选按钮点击事件
		rg_case_tracking.setOnCheckedChangeListener(this);

		// 模拟传递数据
		Map<String, Object> trackingAllParams = new HashMap<String, Object>();
		trackingAllParams.put("userid", "阿青");
		trackingAllParams.put("age", 23);
		Map<String, Object> hasHandleParams = new HashMap<String, Object>();
		hasHandleParams.put("userid", "kelvo");
		hasHandleParams.put("age", 24);
		Map<String, Object> notHandleParams = new HashMap<String, Object>();
		notHandleParams.put("userid", "小明");
		notHandleParams.put("age", 25);

		Fragment trackingAllFragment = TestListFragment.newInstance("Hello Activity.", trackingAllParams);
		Fragment hasHandleFragment = TestListFragment.newInstance("Hello Group.", hasHandleParams);
		Fragment notHandleFragment = TestListFragment.newInstance("Hello Friends.", notHandleParams);
		
		// The add order sets each fragment's page index. Both listeners assume 0 is all, 1 is
		// handled and 2 is not handled.
		fragmentsList.add(trackingAllFragment);
		fragmentsList.add(hasHandleFragment);
		fragmentsList.add(notHandleFragment);
		
		vp_case_tracking.setAdapter(new MyTrackingFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
		vp_case_tracking.setCurrentItem(0);
		// Registered after setCurrentItem(0), so the initial page does not pass through
		// onPageSelected.
		vp_case_tracking.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	//返回按钮监听事件
	@OnClick({R.id.ll_back_case_tracking})
    private void OnClickBackCaseTracking(View view){
    	finish();
    }
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkID) {
		// Clearing all three first leaves exactly one button highlighted when checkID is one of
		// the three ids; any other id leaves none.
		initBackground();
		// setCurrentItem fires onPageSelected when the page changes, and that checks the same
		// button again. Because that button is already checked, the RadioGroup does not call back,
		// so the two listeners do not loop.
		switch (checkID) {
		case R.id.rb_all:
			vp_case_tracking.setCurrentItem(0);
			rb_all.setBackgroundResource(R.drawable.track_selected);
			break;
		case R.id.rb_hasHandle:
			vp_case_tracking.setCurrentItem(1);
			rb_hasHandle.setBackgroundResource(R.drawable.track_selected);
			break;
		case R.id.rb_not_handle:
			vp_case_tracking.setCurrentItem(2);
			rb_not_handle.setBackgroundResource(R.drawable.track_selected);
			break;
		}
	}
	
	/**
	 * 初始化背景
	 */
	private void initBackground() {
		// A transparent colour replaces the track_selected drawable that any of the buttons may
		// hold.
		rb_all.setBackgroundColor(Color.TRANSPARENT);
		rb_hasHandle.setBackgroundColor(Color.TRANSPARENT);
		rb_not_handle.setBackgroundColor(Color.TRANSPARENT);
	}
	
	// ViewPager的监听事件
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Receives the index of the newly shown page and applies the same highlight rule as
		 * onCheckedChanged, so swipes and taps end in the same state.
		 */
		@Override
		public void onPageSelected(int position) {
			initBackground();
			switch (position) {
			case 0:
				if (currIndex == 1) {
				}
				rb_all.setBackgroundResource(R.drawable.track_selected);
				break;
			case 1:
				if (currIndex == 0) {
				}
				rb_hasHandle.setBackgroundResource(R.drawable.track_selected);
				break;
			case 2:
				if (currIndex == 0) {
				}
				rb_not_handle.setBackgroundResource(R.drawable.track_selected);
				break;
			}
			((RadioButton) rg_case_tracking.getChildAt(position)).setChecked(true);
			currIndex = position;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
