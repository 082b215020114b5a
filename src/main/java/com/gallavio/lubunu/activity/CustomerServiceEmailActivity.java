/*
 * Static contact-customer-service screen. It only loads its layout and styles the status bar.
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
 * 描述：联系客服
 */
public class CustomerServiceEmailActivity extends Activity {

    @ViewInject(R.id.ll_back_customer_service_email)
    private LinearLayout ll_back_customer_service_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service_email);
        ViewUtils.inject(this);
        StatusBarUtil.setActionBar(this);
    }

    /**
     * The back area and the system back key both close the screen with the same slide-out-to-right
     * transition. overridePendingTransition comes after finish so that it applies to this exit.
     */
    @OnClick(R.id.ll_back_customer_service_email)
    private void OnClickBackCustomerServiceEmail(View v) {
        this.finish();
        overridePendingTransition(R.anim.anim_static, R.anim.out_to_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        overridePendingTransition(R.anim.anim_static, R.anim.out_to_right);

    }
}
