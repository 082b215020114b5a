/*
 * Pages a ViewPager over a list of views the caller builds. Each page's key object is the View
 * itself, so isViewFromObject compares by identity and destroyItem casts the key back to a View.
 */
package com.gallavio.lubunu.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 网络相册浏览: 每页为一个已建好的 View
 */
public class AlbumInternetViewPagerAdapter extends PagerAdapter {
	private List<View> views;

	public AlbumInternetViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The stored instance is added and returned as is; it must not already have a parent, or
		// addView throws.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
