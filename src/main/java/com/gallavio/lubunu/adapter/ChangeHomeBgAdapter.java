/*
 * Shows a grid of home background choices loaded from their image sources; the last two entries
 * get special treatment, and one chosen entry carries a check mark.
 */
package com.gallavio.lubunu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.adapter.common.CommonAdapter;
import com.gallavio.lubunu.adapter.common.ViewHolder;

import java.util.List;

public class ChangeHomeBgAdapter extends CommonAdapter<String>{

	/**
	 * Taken once from the list in the constructor, and the last-item and second-to-last rules
	 * compare against it. For example, with 6 entries, position 5 is centred and position 4 shows
	 * tv_tag.
	 */
	private int size = 0;
	/**
	 * 被选中项的下标
	 */
	private int choosedPosition = -1;
	
	public ChangeHomeBgAdapter(Context context, List<String> mDatas,
			int itemLayoutId)  {
		super(context, mDatas, itemLayoutId);
		size = mDatas.size();
	}

	@Override
	public void convert(ViewHolder viewHolder, String item,int position) {
		viewHolder.setImageByLoad(R.id.iv_item_bg, item);
		if (position == size - 1) {
			//最后一项
			viewHolder.setImageType(R.id.iv_item_bg, ImageView.ScaleType.CENTER);
		}else{
			viewHolder.setImageType(R.id.iv_item_bg, ImageView.ScaleType.CENTER_CROP);
		}
		if (position == size - 2) {
			//倒数第二项
			viewHolder.setViewVisibility(R.id.tv_tag, View.VISIBLE);
		}else{
			viewHolder.setViewVisibility(R.id.tv_tag, View.GONE);
		}
		if (position == choosedPosition) {
			viewHolder.setViewVisibility(R.id.iv_choosed, View.VISIBLE);
		}else{
			viewHolder.setViewVisibility(R.id.iv_choosed, View.GONE);
		}
	}
	
	/**
	 * Redraws every row so the old mark clears and the new one shows; -1 shows no mark.
	 */
	public void setChoosedPosition(int position){
		this.choosedPosition = position;
		super.notifyDataSetChanged();
		
	}

}
