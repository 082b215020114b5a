/*
 * Shows each Province's name in the tv_province view of a row laid out and recycled by
 * CommonAdapter.
 */
package com.gallavio.lubunu.adapter;

import android.content.Context;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.adapter.common.CommonAdapter;
import com.gallavio.lubunu.adapter.common.ViewHolder;
import com.gallavio.lubunu.bean.Province;

import java.util.List;

/**省份列表适配器
 */
public class ProvinceAdapter extends CommonAdapter<Province> {
    public ProvinceAdapter(Context context, List<Province> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder viewHolder, Province item, int position) {
        viewHolder.setText(R.id.tv_province, item.getProvince_name());
    }

    /**
     * Passes the new list to CommonAdapter unchanged.
     */
    @Override
    public void refreshData(List<Province> mDatas) {
        super.refreshData(mDatas);
    }
}
