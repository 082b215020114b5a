/*
 * Lets the user change the driving licence number stored on their account. onClickSave rejects
 * empty input with a toast; otherwise modifyDrivingLicense posts the number with the user's code.
 * Only status 1 in the JSON reply updates AccountDetailsActivity's static text view, the in-memory
 * MyApplication.user and the local store through UserBLL, then closes the screen. Status 0 and a
 * network failure both show the save-failed toast.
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
 * 描述：修改驾照号码
 */
public class DrivingLicenseActivity extends Activity {
    @ViewInject(R.id.et_driving_license_activity)
    private EditText et_driving_license;
    /**
     * Captured when save is tapped. The success callback writes this value, so edits made to the
     * field while the request runs are not saved.
     */
    private String mDrivingLicence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driving_license);
        ViewUtils.inject(this);
        StatusBarUtil.setActionBar(this);
    }


    @OnClick(R.id.ll_back_driving_license)
    private void onClickBack(View v) {
        this.finish();
    }


    @OnClick(R.id.tv_save_driving_license)
    private void onClickSave(View v) {
        mDrivingLicence = et_driving_license.getText().toString();
        if (mDrivingLicence.length() <= 0) {
            GeneralMethodUtils.showToast(this, "请输入驾驶证号");
        } else {
            modifyDrivingLicense();
        }

    }

    private void modifyDrivingLicense() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = GeneralMethodUtils.setEncrypt();
        // The user's code comes from MyApplication.user, which must be set before saving.
        params.addBodyParameter("usercode", MyApplication.user.getUserCode());
        params.addBodyParameter("drivinglicence", mDrivingLicence);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app-alt.example/user/changedrivinglicence", params, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                GeneralMethodUtils.showToast(DrivingLicenseActivity.this, "保存失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    if (status == 0) {
                        GeneralMethodUtils.showToast(DrivingLicenseActivity.this, "保存失败");
                    } else if (status == 1) {
                        GeneralMethodUtils.showToast(DrivingLicenseActivity.this, "保存成功");
                        // Writes straight to a static view held by AccountDetailsActivity, so that
                        // screen shows the new number without reloading.
                        AccountDetailsActivity.tv_driving_licence.setText(mDrivingLicence);
                        MyApplication.user.setDrivinglicence(mDrivingLicence);
                        // The store is opened, the whole user is written with addUser, and the
                        // store is closed, in that order.
                        UserBLL bll = new UserBLL(DrivingLicenseActivity.this);
                        bll.addUser(MyApplication.user);
                        bll.close();
                        finish();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
