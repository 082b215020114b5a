/*
 * Lists the user's bank cards in a ListView through BankcardAdapter. In onCreate the list is
 * filled with one fixed sample card and only then handed to the adapter. The add control opens
 * FillBankcardInfoActivity, and this activity does not refill its list when the user returns.
 */
package com.gallavio.lubunu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.adapter.BankcardAdapter;
import com.gallavio.lubunu.bean.Bankcard;
import com.gallavio.lubunu.util.GeneralMethodUtils;
import com.gallavio.lubunu.util.StatusBarUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class MyBankcardActivity extends Activity {
	@ViewInject(R.id.lv_my_bankcard)
	private ListView listView;
	/**
	 * The same list object is passed to the adapter, so any later change to it is what the adapter
	 * shows.
	 */
	private List<Bankcard> mList = new ArrayList<Bankcard>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bankcard);
		ViewUtils.inject(this);
		StatusBarUtil.setActionBar(this);
		
		//默认显示一个
		for(int i=0;i<1;i++){
			Bankcard bCard = new Bankcard();
			bCard.setName("中国建设银行");
			bCard.setTailNumber("0917");
			bCard.setType("储蓄卡");
			mList.add(bCard);
		}
		
		BankcardAdapter adapter = new BankcardAdapter(MyBankcardActivity.this,mList);
		listView.setAdapter(adapter);
	}
	
	@OnClick(R.id.ll_back_my_bankcard)
	private void onClickBack(View v){
		finish();
	}
	
	@OnClick(R.id.ll_add_bankcard)
	private void onClickAddBankcard(View v){
		GeneralMethodUtils.startActivity(this, FillBankcardInfoActivity.class);
	}
}
