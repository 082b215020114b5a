/*
 * Fills a traffic-violation history row from each WeizhangResponseHistoryJson record, writing
 * date, city, place, description, fine, points and officer into fixed text views, and showing the
 * record's status as processed or unprocessed.
 */
package com.gallavio.lubunu.adapter;

import android.content.Context;

import com.cheshouye.api.client.json.WeizhangResponseHistoryJson;
import com.gallavio.lubunu.R;
import com.gallavio.lubunu.adapter.common.CommonAdapter;
import com.gallavio.lubunu.adapter.common.ViewHolder;

import java.util.List;

/**交通违章列表适配器
 */
public class PeccancyAdapter extends CommonAdapter<WeizhangResponseHistoryJson> {
    public PeccancyAdapter(Context context, List<WeizhangResponseHistoryJson> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder viewHolder, WeizhangResponseHistoryJson item, int position) {
        // Appending "" turns a null field into the text "null" instead of passing null to setText.
        viewHolder.setText(R.id.tv_time, mDatas.get(position).getOccur_date() + "");
        viewHolder.setText(R.id.tv_area, mDatas.get(position).getCity_name() + "");
        // Only the status "Y" counts as processed; any other value shows as unprocessed, and a
        // null status throws here.
        if (mDatas.get(position).getStatus().equals("Y")) {
            viewHolder.setText(R.id.tv_state, "已处理");
            viewHolder.setTextColor(R.id.tv_state, "#11df2d");
        } else {
            viewHolder.setText(R.id.tv_state, "未处理");
        }

        viewHolder.setText(R.id.tv_detail_area, mDatas.get(position).getOccur_area() + "");
        viewHolder.setText(R.id.tv_content, mDatas.get(position).getInfo() + "");
        viewHolder.setText(R.id.tv_fine_money, mDatas.get(position).getMoney() + "");
        viewHolder.setText(R.id.tv_points, mDatas.get(position).getFen() + "");

        // The officer may come as null or as the literal text "null"; both show as an empty field.
        if (mDatas.get(position).getOfficer() == null || mDatas.get(position).getOfficer().equals("null")) {
            viewHolder.setText(R.id.tv_police, "");
        } else {
            viewHolder.setText(R.id.tv_police, mDatas.get(position).getOfficer() + "");
        }
    }

    @Override
    public void refreshData(List<WeizhangResponseHistoryJson> data) {
        super.refreshData(data);
    }
}
