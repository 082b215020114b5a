/*
 * Shows the user's bank cards in a ListView through BankcardAdapter and offers an add entry that
 * opens FillBankcardInfoActivity. The list is not loaded from anywhere: initView builds it from
 * one hard-coded card before setting the adapter, so the first draw already shows that card.
 */
package com.gallavio.lubunu.ui.activity.mine.detail;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.adapter.BankcardAdapter;
import com.gallavio.lubunu.bean.Bankcard;
import com.gallavio.lubunu.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MyBankcardActivity extends BaseActivity {

	private ListView listView;
	private View addBank;
	/**
	 * Filled once in initView; nothing here adds to it later or refreshes the adapter.
	 */
	private List<Bankcard> mList = new ArrayList<Bankcard>();

	@Override
	public int bindLayout() {
		return R.layout.activity_my_bankcard;
	}

	@Override
	public void initView(View view, Bundle savedInstanceState) {
		setCommonTitleStyle(R.string.action_back, R.string.my_bankcard, null, R.drawable.back, null, R.color.main_color, R.color.main_color);
		listView = (ListView) view.findViewById(R.id.lv_my_bankcard);
		addBank = view.findViewById(R.id.add_bankcard);
		// The loop runs once, for i = 0 only, and adds a single card with a fixed bank name, tail
		// number "0917" and card type.
		for (int i = 0; i < 1; i++) {
			Bankcard bCard = new Bankcard();
			bCard.setName("中国建设银行");
			bCard.setTailNumber("0917");
			bCard.setType("储蓄卡");
			mList.add(bCard);
		}
		BankcardAdapter adapter = new BankcardAdapter(this, mList);
		listView.setAdapter(adapter);
	}

	@Override
	public void setListener() {
		addBank.setOnTouchListener(commonTitleListener);
	}

	@Override
	public void leftTitleClick(View txtView, View imgView, int touchMode) {
		switch (touchMode) {
		case MotionEvent.ACTION_UP:
			break;
		default:
			finishMyActivity();
			break;
		}
	}

	@Override
	public void centerTitleClick(View v, int touchMode) {
		
	}

	@Override
	public void rightTitleClick(View txtView, View imgView, int touchMode) {
		
	}

	@Override
	public void onClick(View v, int touchMode) {
		// Acts on any touch action except ACTION_UP, so the add entry responds on the press.
		switch(touchMode){
		case MotionEvent.ACTION_UP:
			break;
		default:
			switch (v.getId()) {
			case R.id.add_bankcard:
				// This screen stays open beneath the flow, so finishing the result screen lands
				// back here, with the list unchanged.
				startMyActivity(FillBankcardInfoActivity.class);
				break;
			}
			break;
		}
	}

	@Override
	public Activity addToExitGroup() {
		return this;
	}

}
