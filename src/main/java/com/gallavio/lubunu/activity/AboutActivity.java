/*
 * Shows the about screen. onCreate binds the annotated views, fills in the app name and version
 * from UpdateUtil, and starts a background server-version check when a network is present. Row
 * taps arrive in onClick. It opens one of four detail activities, runs the version check again
 * with true, or opens the share panel. The back row and the back key both close the screen with
 * the same exit animation.
 */
package com.gallavio.lubunu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import com.gallavio.lubunu.util.onekeyshare.OnekeyShare;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.util.GeneralMethodUtils;
import com.gallavio.lubunu.util.NetworkUtil;
import com.gallavio.lubunu.util.StatusBarUtil;
import com.gallavio.lubunu.util.UpdateUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 关于界面
 */
public class AboutActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.ll_about_us)
	private LinearLayout ll_about_us;
	
	@ViewInject(R.id.ll_customer_service_email)
	private LinearLayout ll_customer_service_email;
	
	@ViewInject(R.id.ll_terms_service_users)
	private LinearLayout ll_terms_service_users;
	
	@ViewInject(R.id.ll_release_notes)
	private LinearLayout ll_release_notes;
	
	@ViewInject(R.id.ll_detection_update)
	private LinearLayout ll_detection_update;
	
	@ViewInject(R.id.iv_red_update)
	public static ImageView iv_red;
	
	@ViewInject(R.id.ll_back_about)
	private LinearLayout ll_back_about;
	
	@ViewInject(R.id.tv_version_number)
	private TextView tv_version_number;
	
	@ViewInject(R.id.tv_appName)
	private TextView tv_appName;
	
	@ViewInject(R.id.ll_share)
	private LinearLayout ll_share;

	/**
	 * Created once in onCreate with this activity and reused by the update row, so both version
	 * checks go through the same instance.
	 */
	private UpdateUtil updateUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Injection must follow setContentView because it looks the ids up in the inflated layout.
		// Until it runs the @ViewInject fields are null and the setOnClickListener calls below
		// would fail. It also binds the @OnClick back handler.
		ViewUtils.inject(this);
		StatusBarUtil.setActionBar(this);

		updateUtil = new UpdateUtil(AboutActivity.this);
		//获取运行app的名称
		tv_appName.setText(updateUtil.getAppName(AboutActivity.this));
		//获得运行app的版本名称
		tv_version_number.setText(updateUtil.getVerName(AboutActivity.this));
		
		// A network type of 0 is treated as disconnected, as the toast in onClick shows, so no
		// version request is made offline.
		if(NetworkUtil.getNetworkType(this)!=0) {
			// 获得服务器版本号
			updateUtil.getServerVer(false);
		}
		
		ll_detection_update.setOnClickListener(this);
		ll_release_notes.setOnClickListener(this);
		ll_terms_service_users.setOnClickListener(this);
		ll_customer_service_email.setOnClickListener(this);
		ll_about_us.setOnClickListener(this);
		ll_share.setOnClickListener(this);
	}
	
	// 设置点击事件
	@Override
	public void onClick(View v) {
		// The back row is not in this switch because it is bound through @OnClick. Only the six
		// rows registered in onCreate reach this method.
		switch (v.getId()) {
		
			//跳至二维码界面
			case R.id.ll_about_us:
				GeneralMethodUtils.startActivity(this, Qr_codeActivity.class);
				break;
				
			//跳至客服邮箱界面
			case R.id.ll_customer_service_email:
				GeneralMethodUtils.startActivity(this, CustomerServiceEmailActivity.class);
				break;	
				
			//跳至服务条款和用户信息界面
			case R.id.ll_terms_service_users:
				GeneralMethodUtils.startActivity(this, TermsServiceUsersActivity.class);
				break;
				
			// 跳至版本说明界面
			case R.id.ll_release_notes:
				GeneralMethodUtils.startActivity(this, ReleaseNoteActivity.class);
				break;
				
			// 检测更新
			case R.id.ll_detection_update:
				// Same offline test as onCreate, but this check passes true instead of the false
				// used at start-up. When offline it shows a toast instead.
				if(NetworkUtil.getNetworkType(this)!=0) {
					updateUtil.getServerVer(true);
				} else {
					GeneralMethodUtils.showToast(this, "网络已断开，请检查你的网络！");
				}
				break;
			
			// 分享
			case R.id.ll_share:
				showShare();
				break;

		default:
			break;
		}
	}
	
	//返回键
	@OnClick(R.id.ll_back_about)
	private void OnClickAbout(View v) {
		finish();
		// Must come right after finish so the closing transition uses anim_static and out_to_right
		// instead of the default animation.
		overridePendingTransition(R.anim.anim_static,R.anim.out_to_right);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Gives the back key the same exit animation as the back row.
		overridePendingTransition(R.anim.anim_static,R.anim.out_to_right);
	}
	
	/**
	 * The share SDK is initialised on every call before the panel is built. The title, text, link
	 * and image are fixed values set before show.
	 */
	private void showShare() {
		 ShareSDK.initSDK(this);
		 OnekeyShare oks = new OnekeyShare();
		 //关闭sso授权
		 oks.disableSSOWhenAuthorize(); 

		 // 分享标题
		 oks.setTitle("福路");
		 // 分享文本
		 oks.setText("快来下载福路吧");
		 // 分享链接
		 oks.setUrl("http://www.app-home.example/kz.html");
		 // 分享图片
		 oks.setImageUrl("http://cdn.app-assets.example/about_logo.png");
		// 启动分享GUI
		 oks.show(this);
	}
}
