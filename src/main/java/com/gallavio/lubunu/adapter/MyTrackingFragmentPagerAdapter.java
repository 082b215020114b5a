/*
 * Serves prebuilt fragments to a ViewPager by index. FragmentPagerAdapter keeps each created
 * fragment in the FragmentManager, so getItem is asked for a position only the first time that
 * page is needed.
 */
package com.gallavio.lubunu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 案件跟踪各页的 Fragment 适配器, 页序即列表顺序
 */
public class MyTrackingFragmentPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments;

	public MyTrackingFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
