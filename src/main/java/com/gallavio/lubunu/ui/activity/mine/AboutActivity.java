/*
 * Shows the app name and installed version, and turns each row of the about screen into an action:
 * an update check, the release notes, the terms of service, the customer service e-mail, a QR-code
 * screen or a share sheet. The base class drives the screen. bindLayout supplies the layout and
 * initView looks up the views and fills in the text. setListener sends every row's touches to the
 * shared commonTitleListener, which calls back into onClick or leftTitleClick with the touched
 * view and the touch mode.
 */
package com.gallavio.lubunu.ui.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.activity.Qr_codeActivity;
import com.gallavio.lubunu.ui.base.BaseActivity;
import com.gallavio.lubunu.util.APPUtils;
import com.gallavio.lubunu.util.NetworkUtil;
import com.gallavio.lubunu.util.UpdateUtil;
import com.gallavio.lubunu.util.onekeyshare.OnekeyShare;

/**
 * 关于activity
 *
 */
public class AboutActivity extends BaseActivity {
	private TextView tv_appName;
	private TextView tv_version_number;
	private LinearLayout ll_detection_update;
	private LinearLayout ll_about_us;
	private LinearLayout ll_release_notes;
	private LinearLayout ll_terms_service_users;
	private LinearLayout ll_customer_service_email;
	private LinearLayout ll_share;
	/**
	 * Static, so it holds the update badge from the most recent initView call and can be reached
	 * without an instance.
	 */
	public static ImageView iv_red;
	
	@Override
	public int bindLayout() {
		return R.layout.activity_about;
	}

	@Override
	public Activity addToExitGroup() {
		return AboutActivity.this;
	}

	@Override
	public void initView(View view,Bundle savedInstanceState) {
		setCommonTitleStyle(R.string.action_back,R.string.about, null,R.drawable.back, null,R.color.main_color,R.color.main_color);
		tv_appName=(TextView) view.findViewById(R.id.tv_appName);
		tv_version_number=(TextView) view.findViewById(R.id.tv_version_number);
		ll_about_us=(LinearLayout) view.findViewById(R.id.ll_about_us);
		iv_red=(ImageView) view.findViewById(R.id.iv_red_update);
		ll_detection_update=(LinearLayout) view.findViewById(R.id.ll_detection_update);
		ll_release_notes=(LinearLayout) view.findViewById(R.id.ll_release_notes);
		ll_terms_service_users=(LinearLayout)view.findViewById(R.id.ll_terms_service_users);
		ll_customer_service_email=(LinearLayout) view.findViewById(R.id.ll_customer_service_email);
		ll_share=(LinearLayout) view.findViewById(R.id.ll_share);
		
		tv_appName.setText(getString(R.string.app_name));
		// The version text is read at runtime through APPUtils, so it follows the installed build.
		tv_version_number.setText(APPUtils.getVersionName(AboutActivity.this));
	
	}

	@Override
	public void setListener() {
		// All six rows share one listener, which dispatches into onClick by view id, so a new row
		// needs both a listener here and a case in that switch.
		ll_detection_update.setOnTouchListener(commonTitleListener);
		ll_release_notes.setOnTouchListener(commonTitleListener);
		ll_terms_service_users.setOnTouchListener(commonTitleListener);
		ll_customer_service_email.setOnTouchListener(commonTitleListener);
		ll_about_us.setOnTouchListener(commonTitleListener);
		ll_share.setOnTouchListener(commonTitleListener);
	}

	@Override
	public void leftTitleClick(View txtView, View imgView, int touchMode) {
		// Back closes the screen when the reported touch mode is anything other than ACTION_UP;
		// onClick applies the same test.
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
		if (touchMode != MotionEvent.ACTION_UP) {
			switch (v.getId()) {
			case R.id.ll_detection_update:
				// A network type of 0 is treated as no connection, so the update check is skipped
				// and only a toast is shown.
				if (NetworkUtil.getNetworkType(this)==0) {
					showShortToast("网络已断开，请检查你的网络！");
					return;
				}
				UpdateUtil.checkUpdate(AboutActivity.this, true);
				break;
			case R.id.ll_release_notes:
				startMyActivity(ReleaseNoteActivity.class);
				break;
			case R.id.ll_terms_service_users:
				startMyActivity(TermsServiceUsersActivity.class);
				break;
			case R.id.ll_customer_service_email:
				startMyActivity(CustomerServiceEmailActivity.class);
				break;

			case R.id.ll_about_us:
				startMyActivity(Qr_codeActivity.class);
				break;
			case R.id.ll_share:
				showShare();
				break;

			default:
				break;
			}
		
		}

	}
	// 分享
	private void showShare() {
		// ShareSDK is initialised on each share tap, before the OnekeyShare dialog is built with a
		// fixed title, text, link and image and then shown.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle("福路");
		// text是分享文本
		oks.setText("快来下载福路吧");
		// 分享链接
		oks.setUrl("http://www.vendor.example/kz.html");
		oks.setImageUrl("http://7xow91.com2.z0.glb.qiniucdn.com/about_logo.png");
		// 启动分享GUI
		oks.show(this);
	}
}
