/*
 * Pager adapter over prebuilt page views; it adds nothing to AlbumInternetViewPagerAdapter and
 * only passes the view list to it.
 */
package com.gallavio.lubunu.ui.activity.album;

import android.view.View;

import com.gallavio.lubunu.adapter.AlbumInternetViewPagerAdapter;

import java.util.List;

/**
 * 相册大图浏览: 每页为一个已建好的 View（与 AlbumInternetViewPagerAdapter 同一做法）
 */
public class ShowAlbumAdapter extends AlbumInternetViewPagerAdapter {

	public ShowAlbumAdapter(List<View> views) {
		super(views);
	}
}
