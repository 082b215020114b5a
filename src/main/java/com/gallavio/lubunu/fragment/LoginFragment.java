/*
 * Logs a user in by phone number and password, then loads that user's profile and closes the host
 * activity. A tap on the login button checks that both fields are non-empty and that a network is
 * present; login() then sends the hashed password. A status of 1 hands the returned user code to
 * getUserInfo(). That method stores the profile in MyApplication.user and the local database and
 * updates MyFragment's static header views. Both requests share the params and userCode fields, so
 * getUserInfo() works only after login() has filled them.
 */
package com.gallavio.lubunu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallavio.lubunu.R;
import com.gallavio.lubunu.activity.MainActivity;
import com.gallavio.lubunu.bll.ReleaseBLL;
import com.gallavio.lubunu.bll.UserBLL;
import com.gallavio.lubunu.bean.User;
import com.gallavio.lubunu.util.GeneralMethodUtils;
import com.gallavio.lubunu.application.MyApplication;
import com.gallavio.lubunu.util.NetworkUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

public class LoginFragment extends Fragment {

	@ViewInject(R.id.et_pwd_login)
	private EditText et_pwd;
	@ViewInject(R.id.et_tel_login)
	private EditText et_tel;

	private String mTel;
	private String mPwd;
	/**
	 * Set from the login response to the status and msg of the last reply.
	 */
	String message;
	int status;
	private String userCode;
	/**
	 * Built once in login() and sent again with the profile request.
	 */
	private RequestParams params;
	/**
	 * The measured size of MyFragment's avatar, filled inside the layout listener.
	 */
	private int width;
	private int height;
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login, container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	@OnClick(R.id.tv_login)
	private void onClickLogin(View view) {
		mTel = et_tel.getText().toString().trim();
		mPwd = et_pwd.getText().toString().trim();
		// Both values are trimmed first, so input made only of spaces counts as empty.
		if (mTel.length() > 0 && mPwd.length() > 0) {
			if(NetworkUtil.getNetworkType(getActivity()) != 0){
				login();
			}else{
				Toast.makeText(getActivity(), "网络已断开，请检查你的网络！", 1000).show();
			}
		} else {
			Toast.makeText(getActivity(), "账号和密码不能为空!", 1000).show();
		}

	}

	private void login() {

		HttpUtils httpUtils = new HttpUtils();
		params = GeneralMethodUtils.setEncrypt();
		// The password is hashed twice: first the MD5 of the plain text, then the MD5 of that
		// digest with appkey appended. Only the final digest goes into the query.
		String pwd = GeneralMethodUtils.getMD5Str(mPwd);
		pwd = GeneralMethodUtils.getMD5Str(pwd + GeneralMethodUtils.appkey);
		String url = "https://api.appserver.example/user/login?tel=" + mTel + "&pwd="
				+ pwd;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(result);
							status = jsonObject.getInt("status");
							message = jsonObject.getString("msg");
							// Status 0 shows the server's message and stays on this screen. Status
							// 1 carries the user code in data, clears all ReleaseBLL data, and
							// continues to the profile request. Other values do nothing.
							if(status == 0){
								Toast.makeText(getActivity(), message, 1000).show();
							}else if(status ==1){
								userCode = jsonObject.getString("data");
								ReleaseBLL releaseBLL = new ReleaseBLL(getActivity());
								releaseBLL.ClearAllData();
								releaseBLL.close();
								getUserInfo();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

				});

	}

	private void getUserInfo(){
		HttpUtils httpUtils = new HttpUtils();
		String url = "https://api.appserver-cn.example/user/getinfo?usercode="+userCode;
		httpUtils.send(HttpRequest.HttpMethod.GET,url, params, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 成功要处理的事务，并把数据保存到本地
				String result = responseInfo.result;
				try {
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("status");
					String msg = jsonObject.getString("msg");
					if(status == 1){
						JSONObject userJson = jsonObject.getJSONObject("data");
						Gson gson = new Gson();
						final User user = gson.fromJson(userJson.toString(), User.class);
						// User code and account are taken from the login step and overwrite
						// whatever the profile JSON mapped.
						user.setUserCode(userCode);
						user.setAccount(mTel);
						//在全局定义这样一个对象
						MyApplication.user = user;
						UserBLL userBLL = new UserBLL(getActivity());
						userBLL.addUser(user);
						userBLL.close();
						// The header is updated only when MainActivity holds a MyFragment; its
						// static headImg and tv_username are written directly.
						if(MainActivity.myFragment != null){
							if(user.getImgurl() != null && user.getImgurl().length() >0 ){
								ViewTreeObserver vto = MyFragment.headImg.getViewTreeObserver(); 
								// The avatar's size is known only after layout, so the listener
								// waits for it and removes itself to run once. It then appends the
								// measured width and height to the image URL before loading it.
								vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
									@Override 
									public void onGlobalLayout() { 
										MyFragment.headImg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
										width = MyFragment.headImg.getWidth();
										height = MyFragment.headImg.getHeight(); 
										
										BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
										String url = user.getImgurl();
										url += ("?imageView2/1/w/"+width+"/h/"+height);
										bitmapUtils.display(MyFragment.headImg, url);
									}

								});
								
							}
							MyFragment.tv_username.setText(user.getNickname());
						}
					}else if(status == 0){
						GeneralMethodUtils.showToast(getActivity(), msg);
					}
					// Reached for status 1, 0 or any other value once parsing succeeds, so the
					// login screen closes and slides out to the right. Request failures leave it
					// open.
					getActivity().finish();
					getActivity().overridePendingTransition(R.anim.anim_static,R.anim.out_to_right);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}
}
