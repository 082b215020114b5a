/*
 * Result screen for the bank-card flow. It only loads its layout, applies the status-bar styling
 * and closes when the back area is tapped.
 */
package com.gallavio.lubunu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.util.StatusBarUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class CompleteBankcardInfoActivity extends Activity {
	@ViewInject(R.id.ll_back_complete_bankcard_info)
	private LinearLayout ll_back_complete_bankcard_info;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankcard_result);
		ViewUtils.inject(this);
		StatusBarUtil.setActionBar(this);
	}
	

	@OnClick(R.id.ll_back_complete_bankcard_info)
	private void OnClickBackCompleteBankcardInfo(View v){
		// Closes without a custom transition, unlike the screens that slide out to the right.
		this.finish();
	}
}
