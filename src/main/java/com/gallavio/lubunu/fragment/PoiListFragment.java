/*
 * Shows nearby search results in a ListView through PoiListAdapter. setPoiList may be called
 * before or after the view exists, since the list is kept and bound in onCreateView when the view
 * is created later.
 */
package com.gallavio.lubunu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.gallavio.lubunu.R;
import com.gallavio.lubunu.adapter.PoiListAdapter;

import java.util.List;

/**
 * 地点搜索结果列表, 由 NavigationFragment 显示在地图上
 */
public class PoiListFragment extends Fragment {

	private ListView listView;
	private List<PoiInfo> poiList;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The layout's root must be a ListView, since the inflated view is cast to it and returned
		// as the fragment's view.
		listView = (ListView) inflater.inflate(R.layout.fragment_poi_list, container, false);
		if (poiList != null) {
			listView.setAdapter(new PoiListAdapter(poiList, getActivity()));
		}
		return listView;
	}

	/**
	 * 换成新的搜索结果; 列表还没创建时, 创建时再显示
	 */
	public void setPoiList(List<PoiInfo> poiList) {
		this.poiList = poiList;
		if (listView != null) {
			listView.setAdapter(new PoiListAdapter(poiList, getActivity()));
		}
	}
}
