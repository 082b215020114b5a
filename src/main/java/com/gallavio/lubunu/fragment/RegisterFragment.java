/*
 * Registers a phone number and password in two server calls. A click checks that both trimmed
 * fields are filled and that a network is present, then checkTel asks whether the number is taken.
 * Only a status other than 1 leads to register, which posts the number and the hashed password. On
 * success the password field is cleared and the login tab is selected through LoginActivity's
 * static radio group.
 */
package com.gallavio.lubunu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.activity.LoginActivity;
import com.gallavio.lubunu.util.GeneralMethodUtils;
import com.gallavio.lubunu.util.InterfaceInfo;
import com.gallavio.lubunu.util.NetworkUtil;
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

/**
 * 注册: 手机号未注册时(checktel)添加用户(adduser), 成功后回到登录页
 */
public class RegisterFragment extends Fragment {

	@ViewInject(R.id.et_tel_register)
	private EditText et_tel;
	@ViewInject(R.id.et_pwd_register)
	private EditText et_pwd;

	/**
	 * Set by the first constructor and set again in onCreateView from getActivity, so it is also
	 * filled when the system rebuilds the page with the empty constructor.
	 */
	private LoginActivity loginActivity;
	private String mTel;
	private String mPwd;

	public RegisterFragment(LoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}

	/** 登录页重建时系统用它恢复本页 */
	public RegisterFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_register, container, false);
		loginActivity = (LoginActivity) getActivity();
		ViewUtils.inject(this, view);
		return view;
	}

	@OnClick(R.id.tv_register)
	private void onClickRegister(View view) {
		mTel = et_tel.getText().toString().trim();
		mPwd = et_pwd.getText().toString().trim();
		if (mTel.length() > 0 && mPwd.length() > 0) {
			// Type 0 leads to the no-network toast; any other value goes on to the number check.
			if (NetworkUtil.getNetworkType(loginActivity) != 0) {
				checkTel();
			} else {
				Toast.makeText(loginActivity, "网络已断开，请检查你的网络！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(loginActivity, "账号和密码不能为空!", Toast.LENGTH_SHORT).show();
		}
	}

	/** 检测手机号是否已注册: status 1 = 已注册 */
	private void checkTel() {
		// The number is appended to the check URL, and the common parameters come from setEncrypt.
		new HttpUtils().send(HttpRequest.HttpMethod.GET, InterfaceInfo.IFREGISTER_URL + mTel,
				GeneralMethodUtils.setEncrypt(), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// Any status other than 1 counts as free and goes on to register; a
							// malformed reply only prints a stack trace, so the user sees nothing.
							if (new JSONObject(responseInfo.result).getInt("status") == 1) {
								GeneralMethodUtils.showToast(loginActivity, "该手机号已注册");
							} else {
								register();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						GeneralMethodUtils.showToast(loginActivity, "网络错误");
					}
				});
	}

	/** 添加用户, 密码与登录时一样加密 */
	private void register() {
		RequestParams params = GeneralMethodUtils.setEncrypt();
		String pwd = GeneralMethodUtils.getMD5Str(mPwd);
		// The password is hashed twice, first MD5 of the text, then MD5 of that result with appkey
		// appended; only the final value is sent.
		pwd = GeneralMethodUtils.getMD5Str(pwd + GeneralMethodUtils.appkey);
		params.addBodyParameter("tel", mTel);
		params.addBodyParameter("pwd", pwd);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, InterfaceInfo.REGISTER_URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							if (jsonObject.getInt("status") == 1) {
								GeneralMethodUtils.showToast(loginActivity, "注册成功，请登录");
								// Only the password field is cleared; the phone number stays
								// filled.
								et_pwd.setText("");
								// 切回登录页
								LoginActivity.radioGroup.check(R.id.rb_login);
							} else {
								// On a failure status, the server's msg text is shown as it is.
								GeneralMethodUtils.showToast(loginActivity, jsonObject.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						GeneralMethodUtils.showToast(loginActivity, "网络错误");
					}
				});
	}
}
