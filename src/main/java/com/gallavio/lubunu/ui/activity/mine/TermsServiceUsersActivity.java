/*
 * Shows the terms of service page, whose content comes entirely from the layout. The only
 * behaviour is the back title, which closes the page, and the other title and click callbacks do
 * nothing.
 */
package com.gallavio.lubunu.ui.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.ui.base.BaseActivity;

public class TermsServiceUsersActivity extends BaseActivity {

	@Override
	public int bindLayout() {
		return R.layout.activity_terms_service_users;
	}

	@Override
	public Activity addToExitGroup() {
		return this;
	}

	@Override
	public void initView(View view, Bundle savedInstanceState) {
		// Uses the same back title style and main color as the other pages in this package.
		setCommonTitleStyle(R.string.action_back, R.string.Terms_service_users,
				null, R.drawable.back, null, R.color.main_color, R.color.main_color);
	}

	@Override
	public void setListener() {

	}

	@Override
	public void leftTitleClick(View txtView, View imgView, int touchMode) {
		// Closes only when touchMode is not ACTION_UP, as in the other pages.
		if(touchMode != MotionEvent.ACTION_UP){
			finishMyActivity();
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
		
	}

}
