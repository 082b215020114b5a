/*
 * Base for list adapters that bind one item type. getView gets a new or recycled ViewHolder for
 * the item layout, passes it to the subclass's convert with the item and its position, and returns
 * the holder's root view. refreshData replaces the list and tells the attached view to redraw.
 */
package com.gallavio.lubunu.adapter.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器: 子类只需在 convert 中把一项数据填进 ViewHolder
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mDatas;
	private int mItemLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		// convert runs for new and recycled rows alike, so it must set every view it uses, or a
		// recycled row keeps values from its earlier item.
		convert(viewHolder, getItem(position), position);
		return viewHolder.getConvertView();
	}

	public abstract void convert(ViewHolder viewHolder, T item, int position);

	/** 换成新数据并刷新列表 */
	public void refreshData(List<T> mDatas) {
		// The caller's list is kept by reference; later changes to it show on the next redraw.
		this.mDatas = mDatas;
		notifyDataSetChanged();
	}
}
