/*
 * Lists push messages with a formatted time, nickname, content and avatar, hiding the time on
 * messages close to the last one that showed it. refreshData must fill isTimeHidden before rows
 * are bound, since convert reads it by position.
 */
package com.gallavio.lubunu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.adapter.common.CommonAdapter;
import com.gallavio.lubunu.adapter.common.ViewHolder;
import com.gallavio.lubunu.bean.JPushMessageBean;
import com.gallavio.lubunu.util.StringUtils;

import java.util.List;

public class MessageAdapter extends CommonAdapter<JPushMessageBean> {
	private Context context;
	private boolean[] isTimeHidden;
	
	@SuppressLint("SimpleDateFormat")
	private String format = "yyyy年MM月dd日 HH:mm:ss";
	
	public MessageAdapter(Context context, List<JPushMessageBean> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		this.context = context;
	}

	@Override
	public void convert(ViewHolder viewHolder, JPushMessageBean item,int position) {
		viewHolder.setText(R.id.tv_item_activity_board_time,StringUtils.getDate(item.getTime(),format));
		viewHolder.setText(R.id.tv_item_activity_board_name,item.getNickname());
		viewHolder.setText(R.id.tv_item_activity_board_content,item.getContent());
		// Type 1 messages use the default icon; other types load a round head image from the URL.
		if(item.getType()==1){
			viewHolder.setImageResource(R.id.iv_item_activity_board_img, R.drawable.comment_user_icon);
		}else{
			viewHolder.setRoundHeadImageByUrl(R.id.iv_item_activity_board_img,item.getHeadImgUrl());
		}
		if(isTimeHidden[position]){
			viewHolder.setViewVisibility(R.id.tv_item_activity_board_time, View.GONE);
		}else{
			viewHolder.setViewVisibility(R.id.tv_item_activity_board_time, View.VISIBLE);
		}
	}
	
	@Override
	public void refreshData(List<JPushMessageBean> mDatas) {
		// 与上一条显示时间相隔5分钟以内的消息不显示时间
		if(mDatas.size()>0){
			isTimeHidden = new boolean[mDatas.size()];
			long flagTime = mDatas.get(0).getTime();
			isTimeHidden[0] = false;
			for(int i=1;i<mDatas.size();i++){
				long tempTime = mDatas.get(i).getTime();
				// Times are in milliseconds, with 300000 being five minutes, and the gap is
				// measured from the last shown time, not from the previous message. With times
				// 1000000, 800000 and 650000, the second message is hidden because its gap is
				// 200000. The third is shown because its gap from the anchor 1000000 is 350000,
				// and it becomes the new anchor.
				if(flagTime - tempTime <= 300000){
					isTimeHidden[i] = true;
				}else{
					flagTime = tempTime;
					isTimeHidden[i] = false;
				}
			}
		}
		super.refreshData(mDatas);
	}

}
