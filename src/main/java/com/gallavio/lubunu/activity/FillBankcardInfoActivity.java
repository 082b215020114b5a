package com.gallavio.lubunu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.util.GeneralMethodUtils;
import com.gallavio.lubunu.util.StatusBarUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * First step of a bank-card form. Back closes this screen, and the next button opens
 * CompleteBankcardInfoActivity on top of it.
 */
public class FillBankcardInfoActivity extends Activity {
	@ViewInject(R.id.ll_back_fill_bankcard_info)
	private LinearLayout ll_back_fill_bankcard_info;
	@ViewInject(R.id.btn_bankcard_info_next)
	private Button btn_bankcard_info_next;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankcard_info);
		ViewUtils.inject(this);
		StatusBarUtil.setActionBar(this);
	}
	
	@OnClick(R.id.ll_back_fill_bankcard_info)
	public void OnClickBackFillBankcardInfo(View v){
		this.finish();
	}
	@OnClick(R.id.btn_bankcard_info_next)
	public void OnClickBankcardInfoNext(View v){
		// No input is read or checked before moving to the next screen.
		GeneralMethodUtils.startActivity(this, CompleteBankcardInfoActivity.class);
	}
}
