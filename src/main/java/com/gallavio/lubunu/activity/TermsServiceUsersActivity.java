/*
 * Shows the terms-of-use page from its layout; the back row and the system back key both close it
 * with a slide-out-to-right animation.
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
 * 使用条款
 */
public class TermsServiceUsersActivity extends Activity {

	@ViewInject(R.id.ll_back_terms_service_users)
	private LinearLayout ll_back_terms_service_users;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_service_users);
		// Has to follow setContentView so the @ViewInject field and the @OnClick handler find
		// their views in the inflated layout.
		ViewUtils.inject(this);
		StatusBarUtil.setActionBar(this);
	}
	
	
	@OnClick({R.id.ll_back_terms_service_users})
	private void OnClickBackTermsServiceUsers(View v) {
		finish();
		overridePendingTransition(R.anim.anim_static, R.anim.out_to_right);
	}

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        finish();
        // The transition override comes right after finish, the order the exit animation needs to
        // apply.
        overridePendingTransition(R.anim.anim_static,R.anim.out_to_right);
    }
}
