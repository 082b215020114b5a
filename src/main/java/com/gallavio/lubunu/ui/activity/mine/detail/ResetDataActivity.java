/*
 * Edits one text field of the signed-in user's profile. The caller's intent supplies which field
 * (resetCode), the screen title, the current value and the endpoint URL. initView fills the
 * editor. The right title button checks the text and calls save, which posts the new value. Only a
 * status 1 reply updates the shared user info, the static text views of MyActivity and
 * AccountDetailsActivity, and the local user store before closing. newContant is written in
 * rightTitleClick and read later in the request callback, so it holds the value that was sent.
 */
package com.gallavio.lubunu.ui.activity.mine.detail;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.application.MyApplication;
import com.gallavio.lubunu.db.UserBLL;
import com.gallavio.lubunu.ui.activity.mine.AccountDetailsActivity;
import com.gallavio.lubunu.ui.activity.mine.MyActivity;
import com.gallavio.lubunu.ui.base.BaseActivity;
import com.gallavio.lubunu.util.ViewUtils;
import com.gallavio.lubunu.util.xutils.XUtils;

import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class ResetDataActivity extends BaseActivity {

    /**
     * Codes passed in the "resetCode" extra; save and its callback both switch on them to pick the
     * body parameter name, the view and the UserInfo setter. RESET_CODE_PHONE has no case in
     * either switch, so it sends no field parameter and on status 1 only re-saves the stored user.
     */
    public static final int RESET_CODE_NICKNAME = 1;      //修改昵称
    public static final int RESET_CODE_PHONE = 2;      //修改电话
    public static final int RESET_CODE_PLATENUM = 3;      //修改车牌号
    public static final int RESET_CODE_DRIVING_LICENSE = 4;      //修改行驶证
    public static final int RESET_CODE_MACHINENUM = 5;      //修改车架号

    private EditText contant;
    private TextView label;
    private String strContant;
    private String title;
    private int resetCode;      //修改的项目代码
    private String url; //上传地址
    private String newContant;

    @Override
    public int bindLayout() {
        return R.layout.activity_reset_data;
    }

    @Override
    public Activity addToExitGroup() {
        return this;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Extras are read once here. A missing "resetCode" gives -1, which matches no case.
        // Missing strings are null, so the editor and label start empty.
        resetCode = getIntent().getIntExtra("resetCode", -1);
        title = getIntent().getStringExtra("title");
        strContant = getIntent().getStringExtra("contant");
        url = getIntent().getStringExtra("url");

        setCommonTitleStyle(
                R.string.action_back,
                title,
                R.string.save,
                R.drawable.back,
                null,
                R.color.main_color,
                R.color.main_color);

        contant = (EditText) view.findViewById(R.id.et_nickname_activity);
        label = (TextView) view.findViewById(R.id.tv_label);

        contant.setText(strContant);
        label.setText(title);

        ViewUtils.setEditTextCursorLocation(contant);
    }

    @Override
    public void setListener() {
    }

    @Override
    public void leftTitleClick(View txtView, View imgView, int touchMode) {
        // ACTION_UP is ignored, and only other modes close the screen.
        if (touchMode != MotionEvent.ACTION_UP)
            finishMyActivity();
    }

    @Override
    public void centerTitleClick(View v, int touchMode) {
    }

    @Override
    public void rightTitleClick(View txtView, View imgView, int touchMode) {
        if (touchMode != MotionEvent.ACTION_UP) {
            // The unchanged-text check runs before the empty check. Example with old value "Tom":
            // "Tom" just closes, "" shows the toast, and "Tim" calls save. If the old value was
            // also empty, clearing the field closes without the toast.
            newContant = contant.getText().toString();
            if (newContant.equals(strContant)) {
                finishMyActivity();
                return;
            }

            if (newContant.length() == 0) {
                showShortToast("至少输点什么吧");
                return;
            }

            save();
        }
    }

    @Override
    public void onClick(View v, int touchMode) {
    }

    private void save() {
        XUtils xUtils = new XUtils();
        // setEncrypt from BaseActivity builds the request for the URL taken from the intent; the
        // field parameter and usercode are added on top of it.
        RequestParams params = setEncrypt(url);

        switch (resetCode) {
            case RESET_CODE_NICKNAME:
                params.addBodyParameter("nickname", newContant);
                break;

            case RESET_CODE_PLATENUM:
                params.addBodyParameter("platenum", newContant);
                break;

            case RESET_CODE_DRIVING_LICENSE:
                params.addBodyParameter("drivinglicence", newContant);
                break;

            case RESET_CODE_MACHINENUM:
                params.addBodyParameter("machinenum", newContant);
                break;
        }

        //既然是修改，那么肯定以登录
        params.addBodyParameter("usercode", MyApplication.getInstance().getUserInfo().getUserCode());

        xUtils.setGetHttpDataListener(new XUtils.GetHttpDataListener() {
            @Override
            public void onGetResult(boolean isLoading, boolean isSuccess, String result, Object msg) {
                try {
                    if (isSuccess) {
                        // Status 0 shows a failure toast and status 1 applies the change. Any
                        // other status or unparsable JSON leaves the screen open with no message,
                        // because exceptions are only printed; a failed request shows the failure toast.
                        int status = new JSONObject(result).getInt("status");

                        if (status == 0) {
                            showShortToast("保存失败");

                        } else if (status == 1) {
                            showShortToast("保存成功");

                            // Each case matches the same code in save's switch. Only the nickname
                            // also updates MyActivity's username view; the other fields touch
                            // AccountDetailsActivity's view only.
                            switch (resetCode) {
                                case RESET_CODE_NICKNAME:
                                    MyActivity.tv_username.setText(newContant);
                                    AccountDetailsActivity.tv_nickname.setText(newContant);
                                    MyApplication.getInstance().getUserInfo().setNickname(newContant);
                                    break;

                                case RESET_CODE_PLATENUM:
                                    AccountDetailsActivity.tv_platenum.setText(newContant);
                                    MyApplication.getInstance().getUserInfo().setPlatenum(newContant);
                                    break;

                                case RESET_CODE_DRIVING_LICENSE:
                                    AccountDetailsActivity.tv_driving_licence.setText(newContant);
                                    MyApplication.getInstance().getUserInfo().setDrivinglicence(newContant);
                                    break;

                                case RESET_CODE_MACHINENUM:
                                    AccountDetailsActivity.tv_machinenum.setText(newContant);
                                    MyApplication.getInstance().getUserInfo().setMachinenum(newContant);
                                    break;
                            }
                            // The updated in-memory user is written back through UserBLL.addUser
                            // before finishing, so the local copy matches what the server
                            // accepted.
                            UserBLL userBLL = new UserBLL();
                            userBLL.addUser(MyApplication.getInstance().getUserInfo());
                            finishMyActivity();
                        }
                    } else if (!isLoading) {
                        showShortToast("保存失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The screen stays open after this call; only the status 1 branch of the callback finishes
        // it.
        xUtils.getHttpData(HttpMethod.POST, params);
    }
}
