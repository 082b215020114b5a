/*
 * Shows a static page from its layout; a tap on the back row or the system back key closes the
 * screen with a slide-out-to-right exit animation.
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

/**
 *官方网站
 */
public class OfficialWebsiteActivity extends Activity {

	@ViewInject(R.id.ll_back_official_website)
	private LinearLayout ll_back_official_website;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_official_website);
		// Injection has to follow setContentView, because the @ViewInject field and the @OnClick
		// handler are bound to views in the inflated layout.
		ViewUtils.inject(this);
		StatusBarUtil.setActionBar(this);
	}
	
	
	@OnClick({R.id.ll_back_official_website})
	private void OnClickBackOfficialWebsite(View v) {
		finish();
		// overridePendingTransition takes effect only when called right after finish, which is why
		// it comes second.
		overridePendingTransition(R.anim.anim_static, R.anim.out_to_right);
	}

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.anim_static,R.anim.out_to_right);
    }
}
