/*
 * Shows the bind-phone screen. onCreate sets the layout and then injects it, which binds the
 * @OnClick methods so the back row finishes the activity. Injection has to follow setContentView
 * because it looks the ids up in that layout.
 */
package com.gallavio.lubunu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.util.StatusBarUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 绑定手机号界面
 */
public class BindingPhoneActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_phone);
		ViewUtils.inject(BindingPhoneActivity.this);
		StatusBarUtil.setActionBar(this);
	}
	
	@OnClick(R.id.ll_back_binding_phone)
	private void onClickBack(View v) {
		finish();
	}
	
	@OnClick(R.id.tv_save_binding_phone)
	private void onClickSave(View v) {
		
	}
}
