/*
 * Shows one car's traffic violations: the plate number from the intent, the totals for fines,
 * points and violation count, and a list of each violation, all read through query.weiZhangInfo.
 * initView fills the header, sorts the violation history in place from newest to oldest, and hands
 * that same list to PeccancyAdapter. The back icon closes the screen, and the other title and
 * click callbacks do nothing.
 */
package com.gallavio.lubunu.ui.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cheshouye.api.client.json.WeizhangResponseHistoryJson;
import com.gallavio.lubunu.R;
import com.gallavio.lubunu.adapter.PeccancyAdapter;
import com.gallavio.lubunu.ui.base.BaseActivity;

/**
 * <p>标题: PeccancyActivity</p>
 * <p>功能:交通违章详情页</p>
 */
public class PeccancyActivity extends BaseActivity{

	/** 传递过来的数据-车牌号码 **/
	private TextView tv_number;
	/** 传递过来的数据 -违章总数**/
	private TextView tv_peccancy_number;
	/** 传递过来的数据 -罚款总金额 **/
	private TextView tv_fine_number;
	/** 传递过来的数据 -违章总扣分**/
	private TextView tv_points_number;
	/** 数据列表 **/
	private ListView listView;
	private PeccancyAdapter pAdapter;
	private QueryTrafficViolationsActivity query;
	/**
	 * Temporary holder for swapping two entries during the sort.
	 */
	private  WeizhangResponseHistoryJson t;
	@Override
	public int bindLayout() {
		return R.layout.activity_peccancy_details;
	}
	@Override
	public Activity addToExitGroup() {
		return this;
	}

	@Override
	public void initView(View mainView, Bundle savedInstanceState) {
		 setCommonTitleStyle(R.string.action_back, R.string.my_information, null, R.drawable.back, null, R.color.main_color, R.color.main_color);
		 tv_number = (TextView) mainView.findViewById(R.id.tv_number);
		 tv_peccancy_number = (TextView) mainView.findViewById(R.id.tv_peccancy_number);
		 tv_fine_number = (TextView) mainView.findViewById(R.id.tv_fine_number);
		 tv_points_number = (TextView) mainView.findViewById(R.id.tv_points_number);
		 listView = (ListView) mainView.findViewById(R.id.lv_peccancy);
		
		 // Inserts "·" after the second character, so a seven-character plate is shown as eight
		 // characters, and the extra must have at least two characters.
		 StringBuilder carNum =  new StringBuilder(getIntent().getStringExtra("carNum"));
		 carNum.insert(2, "·");
		 tv_number.setText(carNum);
		 // The totals are shown as plain numbers with no unit or formatting added.
		 tv_fine_number.setText(query.weiZhangInfo.getTotal_money()+"");
		 tv_points_number.setText(query.weiZhangInfo.getTotal_score()+"");
		 tv_peccancy_number.setText(query.weiZhangInfo.getCount()+"");
		 // 按违章日期从新到旧排序
		 for (int i = 0; i < query.weiZhangInfo.getHistorys().size()-1; i++) {
	            for (int j = 0; j < query.weiZhangInfo.getHistorys().size()-i-1; j++) {
	                // A pair is swapped when the earlier entry's date sorts before the later
	                // one's, which gives descending order.
	                if(query.weiZhangInfo.getHistorys().get(j).getOccur_date().compareTo(query.weiZhangInfo.getHistorys().get(j+1).getOccur_date())<0){
	                    t = query.weiZhangInfo.getHistorys().get(j);
	                    query.weiZhangInfo.getHistorys().set(j, query.weiZhangInfo.getHistorys().get(j+1));
	                    query.weiZhangInfo.getHistorys().set(j+1, t);
	                }
	            }
	        }
		 // The adapter receives the list that was sorted in place, so its rows follow newest-first
		 // order.
		 pAdapter = new PeccancyAdapter(PeccancyActivity.this, query.weiZhangInfo.getHistorys(), R.layout.peccancy_list_item);
		 listView.setAdapter(pAdapter);
	}

	@Override
	public void setListener() {
	
	}

	@Override
	public void leftTitleClick(View tvLeft, View imgLeft, int leftMode) {
		// An ACTION_UP mode does nothing, and any other mode closes the screen.
		switch (leftMode) {
		case MotionEvent.ACTION_UP://返回按钮被点击
			break;

		default://左边图标被点击，直接关闭当前界面
			finishMyActivity();
			break;
		}
	}

	@Override
	public void centerTitleClick(View tvCenter, int centerMode) {
		
	}

	@Override
	public void rightTitleClick(View tvRight, View imgRight, int rightMode) {
		
	}

	@Override
	public void onClick(View view, int clickMode) {
		
	}
	
 
}
