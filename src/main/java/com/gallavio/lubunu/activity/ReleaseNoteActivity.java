/*
 * Shows the release-notes page with the app's version name in a label; a tap on the back row or
 * the back key closes it with a slide-out-to-right animation.
 */
package com.gallavio.lubunu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.util.StatusBarUtil;
import com.gallavio.lubunu.util.UpdateUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 版本更新日志
 */
public class ReleaseNoteActivity extends Activity {

	@ViewInject(R.id.ll_back_release_note)
	private LinearLayout ll_back_release_note;

	@ViewInject(R.id.tv_version)
	private TextView tv_version;
	private UpdateUtil updateUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_notes);
		// Must follow setContentView so the annotated views exist; tv_version would otherwise
		// still be null two lines below.
		ViewUtils.inject(this);
		StatusBarUtil.setActionBar(this);
		updateUtil = new UpdateUtil(this);
		// The label text comes from the static getVerName, given this activity as context.
		tv_version.setText(UpdateUtil.getVerName(this));
	}

	@OnClick({ R.id.ll_back_release_note })
	private void OnClickBackReleaseNote(View v) {
		finish();
		overridePendingTransition(R.anim.anim_static, R.anim.out_to_right);
	}

	/** 手机返回键 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Finishing first and then calling overridePendingTransition is the order the exit
		// animation needs to apply.
		finish();
		overridePendingTransition(R.anim.anim_static, R.anim.out_to_right);
	}

}
