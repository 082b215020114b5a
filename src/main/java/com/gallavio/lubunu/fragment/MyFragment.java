/*
 * Draws the account page: a header with the avatar and nickname of MyApplication.user, or a
 * not-logged-in label, plus rows that open other screens. onClick routes each row by view id, and
 * rows that need an account first pass LoginUtils.isLogin. headImg and tv_username are static so
 * LoginFragment can refresh the header after a login without a reference to this fragment. Each
 * onCreateView points them at the newly inflated views. The quit row opens a confirmation dialog
 * whose positive button removes the stored user and opens LoginActivity.
 */
package com.gallavio.lubunu.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.activity.AboutActivity;
import com.gallavio.lubunu.activity.AccountDetailsActivity;
import com.gallavio.lubunu.activity.LoginActivity;
import com.gallavio.lubunu.activity.MyReleaseActivity;
import com.gallavio.lubunu.bll.UserBLL;
import com.gallavio.lubunu.activity.MySnappedActivity;
import com.gallavio.lubunu.ui.activity.mine.QueryTrafficViolationsActivity;
import com.gallavio.lubunu.ui.activity.mine.SetUpActivity;
import com.gallavio.lubunu.ui.activity.mine.WebViewActivity;
import com.gallavio.lubunu.util.GeneralMethodUtils;
import com.gallavio.lubunu.util.InterfaceInfo;
import com.gallavio.lubunu.util.LoginUtils;
import com.gallavio.lubunu.application.MyApplication;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MyFragment extends Fragment implements View.OnClickListener {

	@ViewInject(R.id.ll_my_snapped)
	private LinearLayout ll_my_snapped;
	@ViewInject(R.id.ll_case_tracking)
	private LinearLayout ll_case_tracking;
	@ViewInject(R.id.ll_about)
	private LinearLayout ll_about;
	@ViewInject(R.id.ll_my_release)
	private LinearLayout ll_my_release;
	@ViewInject(R.id.ll_username)
	private LinearLayout ll_username;
	@ViewInject(R.id.ll_my_income)
	public LinearLayout ll_my_income;
	@ViewInject(R.id.ll_my_set_up)
	private LinearLayout ll_my_set_up;
	@ViewInject(R.id.ll_violation_query)
	public LinearLayout ll_violation_query;
	@ViewInject(R.id.tv_quit_application)
	private TextView tv_quit_application;
	/**
	 * Static so LoginFragment can load a new avatar into it after login.
	 */
	@ViewInject(R.id.iv_headimg_my)
	public static ImageView headImg;

	@ViewInject(R.id.tv_username_my)
	public static TextView tv_username;
	private int width;
	private int height;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my, container, false);
		ViewUtils.inject(this, view);
		if(MyApplication.user == null){
			tv_username.setText(R.string.not_login);
		}else if(MyApplication.user != null){
			
			// A null or empty image URL leaves the layout's default image. Otherwise loading waits
			// for the first layout pass, because before it the view reports width and height 0 and
			// no real size could go into the image URL.
			if(MyApplication.user.getImgurl() != null && MyApplication.user.getImgurl().length() >0 ){
				ViewTreeObserver vto = headImg.getViewTreeObserver(); 
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
					@Override 
					public void onGlobalLayout() { 
						// Removed on its first call, so the image is requested once rather than on
						// every later layout.
						headImg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						width = headImg.getWidth();
						height = headImg.getHeight(); 
						
						BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
						String url = MyApplication.user.getImgurl();
						url += ("?imageView2/1/w/"+width+"/h/"+height);
						bitmapUtils.display(headImg, url);
					}

				});
				
			}
			tv_username.setText(MyApplication.user.getNickname());
		}
		ll_username.setOnClickListener(this);
		ll_my_snapped.setOnClickListener(this);
		ll_my_release.setOnClickListener(this);
		ll_about.setOnClickListener(this);
		// Every row and the quit label route through the single onClick below.
		tv_quit_application.setOnClickListener(this);
		ll_case_tracking.setOnClickListener(this);
		ll_my_income.setOnClickListener(this);
		ll_my_set_up.setOnClickListener(this);
		ll_violation_query.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View view) {
		// The account, my-release, case-tracking and income rows are gated by LoginUtils.isLogin.
		// The snapped, violation query, settings and about rows open directly.
		switch (view.getId()) {
		case R.id.ll_username:
			// 用户没有登录之前一定要先登录
			if (LoginUtils.isLogin(getActivity())) {
				// 跳转至个人账户
				GeneralMethodUtils.startActivity(getActivity(), AccountDetailsActivity.class);
			}
			break;
		case R.id.ll_my_snapped:
			// 跳转至我抢过的(有可能还没登陆)
			GeneralMethodUtils.startActivity(getActivity(), MySnappedActivity.class);
			break;
		case R.id.ll_my_release:
			if (LoginUtils.isLogin(getActivity())) {
				// 跳转至我发布的
				GeneralMethodUtils.startActivity(getActivity(), MyReleaseActivity.class);
			}
			break;
		// The usercode query value comes from MyApplication.user, and isNews false is passed along
		// to WebViewActivity.
		case R.id.ll_case_tracking:
			if (LoginUtils.isLogin(getActivity())) {
				// 跳转至案件跟踪
				startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url", InterfaceInfo.MY_CASE_TRACKING + "?usercode=" + MyApplication.user.getUserCode()).putExtra("isNews", false));
			}
			break;
		case R.id.ll_violation_query:
			//跳转至违章查询
			GeneralMethodUtils.startActivity(getActivity(), QueryTrafficViolationsActivity.class);
			break;
		case R.id.ll_my_income:
			//跳转至我的收入
			if (LoginUtils.isLogin(getActivity())) {
				startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url", InterfaceInfo.MY_INCOME_URL + "?usercode=" + MyApplication.user.getUserCode()).putExtra("isNews", false));
			}
			break;
		case R.id.ll_my_set_up:
			// 跳转至设置
			GeneralMethodUtils.startActivity(getActivity(), SetUpActivity.class);
			break;
		case R.id.ll_about:
			// 跳转至关于
			GeneralMethodUtils.startActivity(getActivity(), AboutActivity.class);
			break;
		case R.id.tv_quit_application:
			// 退出应用
			dialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 退出应用
	 */
	public void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.isconfirm_exit);
		builder.setPositiveButton(R.string.yes, new PositiveButtonListener());
		builder.setNegativeButton(R.string.no, new NegativeButtonListener());
		builder.create().show();
	}

	/**
	 * Confirming deletes the stored user through UserBLL and closes it before LoginActivity is
	 * started; MyApplication.user itself is not changed here.
	 */
	private class PositiveButtonListener implements
			android.content.DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			UserBLL userBLL = new UserBLL(getActivity());
			userBLL.deleteUser();
			userBLL.close();
			GeneralMethodUtils.startActivity(getActivity(), LoginActivity.class);
		}
	}

	private class NegativeButtonListener implements
			android.content.DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Declining only closes the dialog and leaves the user as is.
			dialog.dismiss();
		}
	}

}
