/*
 * Lets the user change their nickname. Save rejects empty input, then posts the nickname and the
 * current user's code, on top of the base parameters from GeneralMethodUtils.setEncrypt. On a
 * status of 1 it updates the nickname views of AccountDetailsActivity and MyFragment through their
 * static fields, updates MyApplication.user and the local user store, and closes the screen.
 */
package com.gallavio.lubunu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.bll.UserBLL;
import com.gallavio.lubunu.fragment.MyFragment;
import com.gallavio.lubunu.util.GeneralMethodUtils;
import com.gallavio.lubunu.application.MyApplication;
import com.gallavio.lubunu.util.StatusBarUtil;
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
 * 修改昵称
 * 
 * @Title: NickNameActivity.java
 * 
 */
public class NickNameActivity extends Activity {
	@ViewInject(R.id.et_nickname_activity)
	private EditText et_nickname;

	private String nickName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nickname);
		ViewUtils.inject(this);
		StatusBarUtil.setActionBar(this);
	}

	@OnClick(R.id.rl_back_nickname)
	private void onClickBack(View view) {
		finish();
	}

	@OnClick(R.id.rl_save_nickname)
	private void onClickSave(View view) {
		nickName = et_nickname.getText().toString();
		// Only a zero-length entry is refused. Whitespace-only text is sent as is.
		if (nickName.length() <= 0) {
			Toast.makeText(this, "请填写昵称", Toast.LENGTH_SHORT).show();
		} else {
			save();
		}
	}

	private void save() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = GeneralMethodUtils.setEncrypt();
		params.addBodyParameter("nickname", nickName);
		params.addBodyParameter("usercode", MyApplication.user.getUserCode());
		String url = "https://api.snapapp.example/user/changenickname";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onFailure(HttpException e, String s) {
						Toast.makeText(NickNameActivity.this, "保存失败",
								1000).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String text = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(text);
							// Status 0 shows the failure toast and status 1 applies the change.
							// Any other value does nothing. Unparseable JSON or a missing status
							// key is caught and only printed.
							int status = jsonObject.getInt("status");
							if (status == 0) {
								Toast.makeText(NickNameActivity.this, "保存失败",
										1000).show();
							} else if (status == 1) {
								Toast.makeText(NickNameActivity.this, "保存成功",
										1000).show();
								// Writes through static views of other screens, so those fields
								// must already be assigned when this runs.
								AccountDetailsActivity.tv_nickname
										.setText(nickName);
								MyFragment.tv_username.setText(nickName);
								MyApplication.user.setNickname(nickName);
								// Saves the updated user to the local store and closes the helper
								// before finishing.
								UserBLL userBLL=new UserBLL(NickNameActivity.this);
								userBLL.addUser(MyApplication.user);
								userBLL.close();
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
}
