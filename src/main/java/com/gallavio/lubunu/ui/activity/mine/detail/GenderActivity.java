/*
 * Lets the user choose male or female and save the choice to the server. The choice lives in
 * checkedGender: initView seeds it from the cached user info, a tap on either image toggles it,
 * and save reads it when the title's save text is pressed. When the reply has status 1, save puts
 * the new value into the account details screen, the in-memory user info and UserBLL, and the
 * screen then closes.
 */
package com.gallavio.lubunu.ui.activity.mine.detail;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.application.MyApplication;
import com.gallavio.lubunu.db.UserBLL;
import com.gallavio.lubunu.ui.activity.mine.AccountDetailsActivity;
import com.gallavio.lubunu.ui.base.BaseActivity;
import com.gallavio.lubunu.util.xutils.XUtils;

import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class GenderActivity extends BaseActivity {

	private ImageView iv_man;
	private ImageView iv_woman;
	/**
	 * Holds MAN or WOMAN; it sets which checkbox image is shown and which label save sends.
	 */
	private int checkedGender;
	/**
	 * Label sent to the server and copied into the profile on success; set in save from
	 * checkedGender.
	 */
	private String mGender;
	public static final int MAN = 0;
	public static final int WOMAN = 1;

	@Override
	public int bindLayout() {
		return R.layout.activity_gender;
	}

	@Override
	public void initView(View view, Bundle savedInstanceState) {
		setCommonTitleStyle(R.string.action_back, R.string.gender, R.string.save, R.drawable.back, null, R.color.main_color, R.color.main_color);
		iv_man = (ImageView) view.findViewById(R.id.iv_man_gender);
		iv_woman = (ImageView) view.findViewById(R.id.iv_woman_gender);
		if(MyApplication.getInstance().getUserInfo().getSex() != null){
			// Only the exact stored value "女" selects WOMAN; any other value, like null, starts as
			// MAN.
			if (MyApplication.getInstance().getUserInfo().getSex().equals("女")) {
				iv_woman.setBackgroundResource(R.drawable.checkbox_checked);
				iv_man.setBackgroundResource(R.drawable.checkbox_nomal);
				checkedGender = WOMAN;
			} else {
				iv_man.setBackgroundResource(R.drawable.checkbox_checked);
				iv_woman.setBackgroundResource(R.drawable.checkbox_nomal);
				checkedGender = MAN;
			}
		}else{
			iv_man.setBackgroundResource(R.drawable.checkbox_checked);
			iv_woman.setBackgroundResource(R.drawable.checkbox_nomal);
			checkedGender = MAN;
		}

	}

	@Override
	public void setListener() {

		iv_man.setOnTouchListener(commonTitleListener);
		iv_woman.setOnTouchListener(commonTitleListener);

	}

	@Override
	public void leftTitleClick(View txtView, View imgView, int touchMode) {
		switch (touchMode) {
		case MotionEvent.ACTION_UP:
			break;
		default:
			finishMyActivity();
			break;
		}
	}

	@Override
	public void centerTitleClick(View v, int touchMode) {
		
	}

	@Override
	public void rightTitleClick(View txtView, View imgView, int touchMode) {
		switch (touchMode) {
		case MotionEvent.ACTION_UP:
			break;
		default:
			save();
			break;
		}
	}

	@Override
	public void onClick(View v, int touchMode) {
		switch(touchMode){
		case MotionEvent.ACTION_UP:
			break;
		default:
			switch (v.getId()) {
			case R.id.iv_man_gender:
				// Tapping the option that is already checked does nothing, so the images and
				// checkedGender stay in step.
				if (checkedGender == WOMAN) {
					iv_man.setBackgroundResource(R.drawable.checkbox_checked);
					iv_woman.setBackgroundResource(R.drawable.checkbox_nomal);
					checkedGender = MAN;
				}
				break;
			case R.id.iv_woman_gender:
				if (checkedGender == MAN) {
					iv_man.setBackgroundResource(R.drawable.checkbox_nomal);
					iv_woman.setBackgroundResource(R.drawable.checkbox_checked);
					checkedGender = WOMAN;
				}
				break;
			default:
				break;
			}
			break;
		}
	}
	
	private void save() {
		XUtils xUtils = new XUtils();
		RequestParams params = setEncrypt("https://api.app-cn.example/user/changesex");
		// checkedGender only ever holds MAN or WOMAN, so mGender is always set before it is added
		// as "sex".
		if (checkedGender == MAN) {
			mGender = "男";
		} else if (checkedGender == WOMAN) {
			mGender = "女";
		}
		params.addBodyParameter("sex", mGender);
		params.addBodyParameter("usercode", MyApplication.getInstance().getUserInfo().getUserCode());
		xUtils.setGetHttpDataListener(new XUtils.GetHttpDataListener() {
			@Override
			public void onGetResult(boolean isLoading, boolean isSuccess, String result, Object msg) {

				try {
					if (isSuccess) {
						JSONObject jsonObject = new JSONObject(result);
						int status = jsonObject.getInt("status");
						// Status 0 shows a failure toast and status 1 applies the change. Both of
						// these, and any other status, then close the screen.
						if (status == 0) {
							showShortToast("保存失败");
						} else if (status == 1) {
							showShortToast("保存成功");
							// Writes straight into the static text view of AccountDetailsActivity,
							// so that screen shows the new value without a reload.
							AccountDetailsActivity.tv_gender.setText(mGender);
							MyApplication.getInstance().getUserInfo().setSex(mGender);
							UserBLL userBLL = new UserBLL();
							userBLL.addUser(MyApplication.getInstance().getUserInfo());
						}
						finish();
					} else if (!isLoading) {
						showShortToast("保存失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});
		xUtils.getHttpData(HttpMethod.POST, params);
	}

	@Override
	public Activity addToExitGroup() {
		return this;
	}

}
