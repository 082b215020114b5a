/*
 * Fills a grid or list with one string per cell. getView inflates layoutId only when no recycled
 * view is passed, then sets the text on the root view, so that layout's root must be a TextView or
 * the cast fails.
 */
package com.gallavio.lubunu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 车牌省份简称网格; 每格的布局根控件即显示简称的 TextView
 */
public class CityShortNameAdapter extends BaseAdapter {
	private Context context;
	private List<String> data;
	private int layoutId;

	public CityShortNameAdapter(Context context, List<String> data, int layoutId) {
		this.context = context;
		this.data = data;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// With no ids of their own, the strings use their position as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// attachToRoot is false: the parent's layout params apply, but the AdapterView
			// attaches the view itself.
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		((TextView) convertView).setText(data.get(position));
		return convertView;
	}
}
