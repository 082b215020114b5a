/*
 * Edits the user's engine number. The save control reads the text field, rejects an empty entry
 * with a toast, and otherwise posts the value with the user code. On status 1 the value goes to
 * the account details label, the in-memory user and the local user store, and the screen closes.
 * On status 0, a network error or an unreadable reply, the screen stays open so the user can
 * retry.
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

/**
 * @description:发动机号
 */
public class MachineNumActivity extends Activity {
	@ViewInject(R.id.et_machinenum_activity)
	private EditText et_machinenum;
	/**
	 * Captured when save is clicked and read again by the success callback, so the stored value is
	 * the one that was sent.
	 */
	private String mMachineNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_machinenum);
		ViewUtils.inject(this);
		StatusBarUtil.setActionBar(this);
	}
	
	@OnClick(R.id.ll_back_machinenum)
	private void onClickBack(View v){
		finish();
	}
	
	@OnClick(R.id.ll_right_item_machinenum)
	private void onClickSave(View v){
		mMachineNum = et_machinenum.getText().toString();
		// Only an empty string is rejected; text made of spaces passes and is sent as entered.
		if(mMachineNum.length()<=0){
			GeneralMethodUtils.showToast(this, "请输入发动机号");
		}else{
			save();
		}
	}
	
	//保存发动机号
	private void save(){
		HttpUtils httpUtils = new HttpUtils();
		// Starts from the shared request parameters built by setEncrypt, to which the user code
		// and engine number are added.
		RequestParams params = GeneralMethodUtils.setEncrypt();
		params.addBodyParameter("usercode", MyApplication.user.getUserCode());
		params.addBodyParameter("machinenum", mMachineNum);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/user/changemachinenum", params,new RequestCallBack<String>(){
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						GeneralMethodUtils.showToast(MachineNumActivity.this, "保存失败");
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
		
						String result = responseInfo.result;
						try {
							JSONObject jsonObject=new JSONObject(result);
							int status = jsonObject.getInt("status");
							if(status==0){//未成功
								GeneralMethodUtils.showToast(MachineNumActivity.this, "保存失败");
							}else if(status==1){//成功
								GeneralMethodUtils.showToast(MachineNumActivity.this, "保存成功");
								// tv_machinenum is a static view on the account details screen,
								// updated directly before the cached user is saved through
								// UserBLL.
								AccountDetailsActivity.tv_machinenum.setText(mMachineNum);
								MyApplication.user.setMachinenum(mMachineNum);
								UserBLL userBLL = new UserBLL(MachineNumActivity.this);
								userBLL.addUser(MyApplication.user);
								userBLL.close();
								finish();
							}
						} catch (Exception e) {
							// A reply that is not JSON or has no status is only logged, with no
							// toast.
							e.printStackTrace();
						}
					}
				});
	}
	
}
