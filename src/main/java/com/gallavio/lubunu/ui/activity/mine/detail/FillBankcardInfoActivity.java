/*
 * Form step for adding a bank card. Its only handled action is the "next" button, which opens
 * CompleteBankcardInfoActivity and finishes this form, so closing the result screen returns to
 * whatever opened the form. No field of the layout is read or sent here.
 */
package com.gallavio.lubunu.ui.activity.mine.detail;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.ui.base.BaseActivity;

public class FillBankcardInfoActivity extends BaseActivity {

	private Button btn_bankcard_info_next;

	@Override
	public int bindLayout() {
		return R.layout.activity_bankcard_info;
	}

	@Override
	public void initView(View view, Bundle savedInstanceState) {
		setCommonTitleStyle(R.string.action_back, R.string.bankcard_info, null, R.drawable.back, null,
				R.color.main_color, R.color.main_color);
		btn_bankcard_info_next = (Button) view.findViewById(R.id.btn_bankcard_info_next);
	}

	@Override
	public void setListener() {
		// Uses the title bar's touch listener, so presses reach onClick, which matches the
		// button's id.
		btn_bankcard_info_next.setOnTouchListener(commonTitleListener);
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
	public void centerTitleClick(View v, int touchMode) {}

	@Override
	public void rightTitleClick(View txtView, View imgView, int touchMode) {}

	@Override
	public void onClick(View v, int touchMode) {
		// Only touch actions other than ACTION_UP act; any unmatched id passes through with no
		// effect.
		switch (touchMode) {
		case MotionEvent.ACTION_UP:
			break;
		default:
			switch (v.getId()) {
			case R.id.btn_bankcard_info_next:
				startMyActivity(CompleteBankcardInfoActivity.class);
				finish();
				break;
			}
		}
	}

	@Override
	public Activity addToExitGroup() {
		return this;
	}

}
