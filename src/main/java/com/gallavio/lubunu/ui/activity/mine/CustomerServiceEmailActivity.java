/*
 * Screen content comes entirely from the activity_customer_service_email layout. initView only
 * sets up the shared title bar with the back text, the back icon and the customer_service_email
 * title in main_color.
 */
package com.gallavio.lubunu.ui.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.ui.base.BaseActivity;

/**
 * Static page showing only its layout and the common title bar. Only the back button does
 * anything: any touchMode other than ACTION_UP closes the page.
 */
public class CustomerServiceEmailActivity extends BaseActivity {

    @Override
    public int bindLayout() {
        return R.layout.activity_customer_service_email;
    }

    @Override
    public Activity addToExitGroup() {
        return this;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        setCommonTitleStyle(R.string.action_back, R.string.customer_service_email, null, R.drawable.back, null,
                        R.color.main_color, R.color.main_color);
    }

    /**
     * Nothing is registered, because the body has no views handled in this class and onClick below
     * is empty.
     */
    @Override
    public void setListener() {
    }

    @Override
    public void leftTitleClick(View txtView, View imgView, int touchMode) {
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
