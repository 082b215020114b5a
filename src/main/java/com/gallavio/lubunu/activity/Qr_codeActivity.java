/*
 * Shows the app's QR code screen. The back row and the system back key both close it with the same
 * pair of animations, so either way out looks alike.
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
 * 应用二维码(关于 → 关于我们), 新旧两版的关于界面共用
 */
public class Qr_codeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_code);
		ViewUtils.inject(this);
		StatusBarUtil.setActionBar(this);
	}

	@OnClick(R.id.ll_back_qr_code)
	private void onClickBack(View v) {
		finish();
		// This must follow finish() to replace the default exit animation: the screen below stays
		// still while this one slides out to the right.
		overridePendingTransition(R.anim.anim_static, R.anim.out_to_right);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.anim_static, R.anim.out_to_right);
	}
}
