/*
 * Profile menu screen that shows the logged-in user's avatar and nickname from MyApplication and
 * routes each menu row to another screen. Every row uses commonTitleListener, and onClick switches
 * on the row id to open a native screen, a WebViewActivity page built from the user code, or the
 * logout dialog. Confirming logout deletes the stored user, clears it from MyApplication, and
 * finishes with result code 12547 for the calling activity to react to.
 */
package com.gallavio.lubunu.ui.activity.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.application.MyApplication;
import com.gallavio.lubunu.db.UserBLL;
import com.gallavio.lubunu.ui.base.BaseActivity;
import com.gallavio.lubunu.util.xutils.LoadImageOptions;
import com.gallavio.lubunu.util.xutils.XUtils;

public class MyActivity extends BaseActivity {
    /**
     * tv_username and headImg are static, so they hold the views from the most recent initView and
     * can be reached without an instance of this class.
     */
    public static TextView  tv_username;
    private LinearLayout    ll_username;
    private LinearLayout    ll_my_snapped;
    private LinearLayout    ll_my_release;
    private TextView        tv_quit_application;
    private LinearLayout    ll_about;
    private LinearLayout    ll_legal_answers;
    private LinearLayout    ll_case_tracking;
    private LinearLayout    ll_my_set_up;
    public static ImageView headImg;
    public LinearLayout     ll_my_income;
    public LinearLayout     ll_violation_query;
    /**
     * Size of headImg measured after layout; used in the image URL and in the load options.
     */
    private int             width;
    private int             height;

    @Override
    public int bindLayout() {
        return R.layout.activity_my;
    }

    @Override
    public Activity addToExitGroup() {
        return this;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        setCommonTitleStyle(R.string.action_back, R.string.my_information, null, R.drawable.back, null,
                        R.color.main_color, R.color.main_color);
        ll_username = (LinearLayout) view.findViewById(R.id.ll_username);
        ll_my_snapped = (LinearLayout) view.findViewById(R.id.ll_my_snapped);
        ll_my_release = (LinearLayout) view.findViewById(R.id.ll_my_release);
        tv_username = (TextView) view.findViewById(R.id.tv_username_my);
        tv_quit_application = (TextView) view.findViewById(R.id.tv_quit_application);
        ll_about = (LinearLayout) view.findViewById(R.id.ll_about);
        ll_legal_answers = (LinearLayout) view.findViewById(R.id.ll_legal_answers);
        ll_case_tracking = (LinearLayout) view.findViewById(R.id.ll_case_tracking);
        ll_my_set_up = (LinearLayout) view.findViewById(R.id.ll_my_set_up);
        headImg = (ImageView) view.findViewById(R.id.iv_headimg_my);
        ll_my_income = (LinearLayout) view.findViewById(R.id.ll_my_income);
        ll_violation_query = (LinearLayout) view.findViewById(R.id.ll_violation_query);
        // The avatar is requested only for a non-null, non-empty image URL; otherwise the
        // ImageView keeps whatever the layout gives it.
        if (MyApplication.getInstance().getUserInfo().getImgurl() != null
                        && MyApplication.getInstance().getUserInfo().getImgurl().length() > 0) {
            // Width and height are zero until layout, so loading waits for the first global layout
            // pass.
            ViewTreeObserver vto = headImg.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first, so the load runs once rather than on every later layout pass.
                    headImg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    width = headImg.getWidth();
                    height = headImg.getHeight();
                    String url = MyApplication.getInstance().getUserInfo().getImgurl();
                    // For a 120 by 90 view this gives url?imageView2/1/w/120/h/90, which asks for
                    // an image sized to the view.
                    url = url + "?imageView2/1/w/" + width + "/h/" + height;
                    XUtils xUtils = new XUtils();
                    LoadImageOptions options = new LoadImageOptions(headImg, url, R.drawable.comment_user_icon,
                                    R.drawable.comment_user_icon, width, height, 0, true, "10001",
                                    ImageView.ScaleType.CENTER_CROP);
                    xUtils.loadImageByUrl(options);
                }
            });
        }
        // A null nickname shows an empty label.
        tv_username.setText(MyApplication.getInstance().getUserInfo().getNickname() == null ? "" : MyApplication
                        .getInstance().getUserInfo().getNickname());
    }

    @Override
    public void setListener() {
        // All rows share the title bar's touch listener, which is how taps reach onClick below
        // with a touchMode. A row left out here would never trigger its case.
        ll_username.setOnTouchListener(commonTitleListener);
        ll_my_snapped.setOnTouchListener(commonTitleListener);
        ll_my_release.setOnTouchListener(commonTitleListener);
        ll_about.setOnTouchListener(commonTitleListener);
        tv_quit_application.setOnTouchListener(commonTitleListener);
        ll_legal_answers.setOnTouchListener(commonTitleListener);
        ll_case_tracking.setOnTouchListener(commonTitleListener);
        ll_my_income.setOnTouchListener(commonTitleListener);
        ll_my_set_up.setOnTouchListener(commonTitleListener);
        ll_violation_query.setOnTouchListener(commonTitleListener);
    }

    @Override
    public void leftTitleClick(View txtView, View imgView, int touchMode) {
        if (touchMode != MotionEvent.ACTION_UP) {
            finishMyActivity();
        }
    }

    @Override
    public void centerTitleClick(View v, int touchMode) {
    }

    @Override
    public void rightTitleClick(View txtView, View imgView, int touchMode) {
    }

    @Override
    public void onClick(View v, int touchMode) {
        // As in leftTitleClick, ACTION_UP is ignored.
        if (touchMode != MotionEvent.ACTION_UP) {
            switch (v.getId()) {
            case R.id.ll_username:
                startMyActivity(AccountDetailsActivity.class);
                break;
            case R.id.ll_my_snapped:
                startMyActivity(MyImageActivity.class);
                break;
            case R.id.ll_my_release:
                startMyActivity(MyReleaseActivity.class);
                break;
            case R.id.ll_legal_answers:
                // The three web pages differ only in their path. Each passes the user code as a
                // query parameter and isNews false to WebViewActivity.
                String lawAskUrl = "https://api.service.example/lawask?usercode=" + MyApplication.getInstance().getUserInfo().getUserCode();
                // Keys and values are given as parallel arrays, matched by index.
                startMyActivity(WebViewActivity.class, new String[] { "url", "isNews" }, new Object[] { lawAskUrl, false });
                break;
            case R.id.ll_case_tracking:
                String caseTrackingUrl = "https://api.service.example/reportquery?usercode=" + MyApplication.getInstance().getUserInfo().getUserCode();
                startMyActivity(WebViewActivity.class, new String[] { "url", "isNews" }, new Object[] { caseTrackingUrl, false });
                break;
            case R.id.ll_violation_query:
                startMyActivity(QueryTrafficViolationsActivity.class);
                break;
            case R.id.ll_my_income:
                String incomeUrl = "https://api.service.example/income?usercode=" + MyApplication.getInstance().getUserInfo().getUserCode();
                startMyActivity(WebViewActivity.class, new String[] { "url", "isNews" }, new Object[] { incomeUrl, false });
                break;
            case R.id.ll_my_set_up:
                startMyActivity(SetUpActivity.class);
                break;
            case R.id.ll_about:
                startMyActivity(AboutActivity.class);
                break;
            case R.id.tv_quit_application:
                // Opens the confirmation dialog rather than logging out at once.
                dialog();
                break;
            }
        }
    }

    /**
     * Asks for confirmation before logging out; only the positive button changes any state.
     */
    public void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.isconfirm_exit);
        builder.setPositiveButton(R.string.yes, new PositiveButtonListener());
        builder.setNegativeButton(R.string.no, new NegativeButtonListener());
        builder.create().show();
    }

    private class PositiveButtonListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The current user is passed to deleteUser before it is set to null in MyApplication;
            // swapping these lines would hand deleteUser null.
            UserBLL userBLL = new UserBLL();
            userBLL.deleteUser(MyApplication.getInstance().getUserInfo());
            MyApplication.getInstance().setUserInfo(null);
            // 12547 is the result code the starting activity receives after logout.
            setResult(12547);
            finishMyActivity();
        }
    }

    private class NegativeButtonListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Closes the dialog and leaves the user logged in.
            dialog.dismiss();
        }
    }
}
