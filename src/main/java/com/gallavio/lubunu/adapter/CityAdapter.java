/*
 * Binds each City's name into tv_city through the shared CommonAdapter row handling; refreshData
 * adds nothing beyond handing the new list to the base class.
 */
package com.gallavio.lubunu.adapter;

import android.content.Context;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.adapter.common.CommonAdapter;
import com.gallavio.lubunu.adapter.common.ViewHolder;
import com.gallavio.lubunu.bean.City;

import java.util.List;

public class CityAdapter extends CommonAdapter<City> {

	public CityAdapter(Context context, List<City> mDatas, int itemLayoutId)
			 {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder viewHolder, City item, int position) {
		viewHolder.setText(R.id.tv_city, item.getCity_name());
	}
	
	@Override
	public void refreshData(List<City> mDatas) {
		super.refreshData(mDatas);
	}
}
