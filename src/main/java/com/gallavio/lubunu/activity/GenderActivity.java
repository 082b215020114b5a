/*
 * Lets the user choose one of two genders with a pair of checkbox images and sends the choice to
 * the server when the screen is left. onCreate sets checkedGender from the cached user's sex
 * string. The two row click handlers swap the checkbox backgrounds and update that field. save()
 * turns checkedGender back into the stored string, posts it with the user code, and on a status of
 * 1 writes it to the account details label, the in-memory user and the local user store. Both the
 * on-screen back control and the system back key call save().
 */
package com.gallavio.lubunu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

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

public class GenderActivity extends Activity{
	/**
	 * MAN and WOMAN are the only values ever assigned to checkedGender, and save() maps each one
	 * to the string the server stores.
	 */
	public static final int MAN =0;//男
	public static final int WOMAN=1;//女
	@ViewInject(R.id.iv_man_gender)
	private ImageView iv_man;
	@ViewInject(R.id.iv_woman_gender)
	private ImageView iv_woman;
	/**
	 * Current selection, MAN or WOMAN, kept in step with whichever checkbox shows the checked
	 * drawable.
	 */
	private int checkedGender;
	/**
	 * Set in save() and read again in the success callback, so the label and the cached user get
	 * exactly the string that was sent.
	 */
	private String mGender;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gender);
		ViewUtils.inject(this);
		StatusBarUtil.setActionBar(this);
		//如果该用户的性别是男，第checkedGender为0，若是女，则为1，默认为男
		if(MyApplication.user.getSex()!=null){
			// Only the exact string "女" selects WOMAN; any other non-null value falls back to MAN,
			// the same as a missing value.
			if(MyApplication.user.getSex().equals("女")){
				iv_woman.setBackgroundResource(R.drawable.checkbox_checked);
				iv_man.setBackgroundResource(R.drawable.checkbox_nomal);
				checkedGender=WOMAN;
			}else{
				iv_man.setBackgroundResource(R.drawable.checkbox_checked);
				iv_woman.setBackgroundResource(R.drawable.checkbox_nomal);
				checkedGender=MAN;
			}
		}else{
			iv_man.setBackgroundResource(R.drawable.checkbox_checked);
			iv_woman.setBackgroundResource(R.drawable.checkbox_nomal);
			checkedGender=MAN;
		}
		
	}
	
	
	@OnClick(R.id.ll_man_gender)
	private void onClickMan(View v){//男
		// Clicking the row that is already selected does nothing, so the backgrounds change only
		// on a real switch.
		if(checkedGender==WOMAN){//如果原来选中是女
			iv_man.setBackgroundResource(R.drawable.checkbox_checked);
			iv_woman.setBackgroundResource(R.drawable.checkbox_nomal);
			checkedGender=MAN;
		}
	}
	
	@OnClick(R.id.ll_woman_gender)
	private void onClickWoman(View v){//女
		if(checkedGender==MAN){//如果原来选中是男
			iv_man.setBackgroundResource(R.drawable.checkbox_nomal);
			iv_woman.setBackgroundResource(R.drawable.checkbox_checked);
			checkedGender=WOMAN;
		}
	}
	
	@OnClick(R.id.ll_back_gender)
	private void onClickBack(View v){
		save();//保存性别
		finish();//结束当前act
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed() already finishes the activity, so the request in save() is sent
		// while the screen is closing and its callbacks still refer to this activity.
		super.onBackPressed();
		finish();
		save();
	}
	
	private void save(){
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = GeneralMethodUtils.setEncrypt();
		
		// checkedGender is always MAN or WOMAN, so one of the two branches sets mGender before it
		// is sent.
		if(checkedGender==MAN){//男
			mGender="男";
		}else if(checkedGender==WOMAN){//女
			mGender="女";
		}
		params.addBodyParameter("sex", mGender);//性别
		params.addBodyParameter("usercode", MyApplication.user.getUserCode());
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/user/changesex", params,new RequestCallBack<String>(){
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(GenderActivity.this, "保存失败", 1000).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				String result = responseInfo.result;
				try {
					JSONObject jsonObject=new JSONObject(result);
					int status = jsonObject.getInt("status");
					// A status other than 0 or 1 shows no toast but still reaches finish() below.
					if(status==0){//未成功
						Toast.makeText(GenderActivity.this, "保存失败", 1000).show();
					}else if(status==1){//成功
						Toast.makeText(GenderActivity.this, "保存成功", 1000).show();
						// tv_gender is a static view on the account details screen, so that screen
						// shows the new value without reloading; the cached user is then saved
						// through UserBLL, which is closed right after.
						AccountDetailsActivity.tv_gender.setText(mGender);
						MyApplication.user.setSex(mGender);
						UserBLL userBLL = new UserBLL(GenderActivity.this);
						userBLL.addUser(MyApplication.user);
						userBLL.close();
					}
					// Runs for any status that parsed, failure included, so the screen closes
					// after every readable reply.
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
}
