/*
 * Lets the user change their plate number. A save tap reads the text field and rejects an empty
 * value with a toast; otherwise it posts the plate and the current user's code to the server. A
 * reply with status 1 updates the account screen's label, the in-memory user and the local user
 * store, then closes the screen. Status 0 or a network failure only shows a failure toast.
 */
package com.gallavio.lubunu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.bll.UserBLL;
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

public class PlateNumActivity extends Activity {

	@ViewInject(R.id.et_platenum_activity)
	private EditText et_platenum;
	/**
	 * Set on each save tap before save() runs; the async success callback reads it later for the
	 * label, the user object and the store.
	 */
	private String plateNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_platenum);
		ViewUtils.inject(this);
		StatusBarUtil.setActionBar(this);
	}

	@OnClick({ R.id.ll_back_platenum_activity })
	private void onClickBack(View v) {
		finish();
	}

	@OnClick({ R.id.tv_save_platenum })
	private void onClickSave(View v) {
		plateNum = et_platenum.getText().toString();
		// Only an empty string is rejected; input made only of spaces still goes to the server.
		if (plateNum.length() <= 0) {
			GeneralMethodUtils.showToast(PlateNumActivity.this, "请填写车牌号");
		} else {
			save();
		}
	}

	private void save() {
		HttpUtils httpUtils = new HttpUtils();
		// setEncrypt returns the base parameter set, and the plate and user code are added to it
		// as body fields.
		RequestParams params = GeneralMethodUtils.setEncrypt();
		params.addBodyParameter("platenum", plateNum);
		params.addBodyParameter("usercode", MyApplication.user.getUserCode());
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.host-one.example/user/changeplatenum", params,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						GeneralMethodUtils.showToast(PlateNumActivity.this, "保存失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(result);
							// getInt throws if status is missing or not a number; the catch below
							// then only prints the trace, so no toast appears. A status other than
							// 0 or 1 likewise does nothing.
							int status = jsonObject.getInt("status");
							if(status == 0){
								GeneralMethodUtils.showToast(PlateNumActivity.this, "保存失败");
							}else if(status == 1){
								GeneralMethodUtils.showToast(PlateNumActivity.this, "保存成功");
								// Writes straight to a static TextView held by
								// AccountDetailsActivity, so it relies on that field having been
								// set by that screen.
								AccountDetailsActivity.tv_platenum.setText(plateNum);
								MyApplication.user.setPlatenum(plateNum);
								UserBLL userBLL = new UserBLL(PlateNumActivity.this);
								// The updated user is written back through addUser, and the helper
								// is closed before the screen finishes.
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
