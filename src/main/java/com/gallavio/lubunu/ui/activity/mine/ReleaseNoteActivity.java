/*
 * Shows the release notes page with a back title and puts the app's version name, taken from
 * APPUtils.getVersionName, into the tv_version text view; the rest of the page comes from the
 * layout.
 */
package com.gallavio.lubunu.ui.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.ui.base.BaseActivity;
import com.gallavio.lubunu.util.APPUtils;

public class ReleaseNoteActivity extends BaseActivity {

	private TextView tv_version;

	@Override
	public int bindLayout() {
		return R.layout.activity_release_notes;
	}

	@Override
	public Activity addToExitGroup() {
		return this;
	}

	@Override
	public void initView(View view, Bundle savedInstanceState) {
		setCommonTitleStyle(R.string.action_back, R.string.Release_notes, null,
				R.drawable.back, null, R.color.main_color, R.color.main_color);
		tv_version = (TextView) view.findViewById(R.id.tv_version);
		// The version text is set once when the view is built and is not refreshed afterwards.
		tv_version.setText(APPUtils.getVersionName(this));
	}

	@Override
	public void setListener() {

	}

	@Override
	public void leftTitleClick(View txtView, View imgView, int touchMode) {
		// Closes only when touchMode is not ACTION_UP, as in the other pages.
		if (touchMode != MotionEvent.ACTION_UP) {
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
