/*
 * Lets a logged-in user pick photos from an album screen, preview them as a row of thumbnails, add
 * text and post them together. Tapping the add image opens AlbumActivity for a result, and
 * onActivityResult replaces pathList and rebuilds the thumbnails in initData. The send button
 * checks login and selection, shows a progress dialog and starts a chain: uploadPhotos, getToken
 * and uploadToQiNiu upload pathList one photo at a time, and each step's callback starts the next.
 * When pathList is empty, uploadUrlToMyService posts the collected URLs. The back key and the
 * cancel button both open a dialog that finishes the screen if the user confirms.
 */
package com.gallavio.lubunu.ui.activity.upload;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Picture;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.application.MyApplication;
import com.gallavio.lubunu.constants.Constants;
import com.gallavio.lubunu.ui.activity.album.AlbumActivity;
import com.gallavio.lubunu.ui.activity.album.AlbumCheckedPhoto;
import com.gallavio.lubunu.ui.activity.album.ShowAlbumActivity;
import com.gallavio.lubunu.ui.base.BaseActivity;
import com.gallavio.lubunu.util.DensityUtil;
import com.gallavio.lubunu.util.LoginUtils;
import com.gallavio.lubunu.util.tusdk.upload.utils.ImageItem;
import com.gallavio.lubunu.util.xutils.LoadImageOptions;
import com.gallavio.lubunu.util.xutils.XUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 社区发图
 */
public class UploadPhotoActivity2 extends BaseActivity {
    private ImageView iv_add;

    /**
     * Holds the paths returned by the album and also serves as the upload queue: each successful
     * upload removes entry 0, so the list empties while sending.
     */
    private ArrayList<String> pathList = new ArrayList<>();
    private EditText et_content;
    /**
     * Set from the last album result and true only when it held at least one path; the send button
     * checks it before uploading.
     */
    private boolean isChecked = false;

    private ProgressDialog progressDialog;
    /**
     * Overwritten by every getToken response and read by the next uploadToQiNiu call.
     */
    private static String token;
    private LinearLayout ll_photos;
    private HorizontalScrollView hScrollView;
    private String fileName;
    private String filePath;

    private String photoUrl;

    private String content;
    /**
     * Collects the returned URLs in upload order. It is cleared on each new album result so URLs
     * from an earlier selection are not posted again.
     */
    private ArrayList<String> qiNiuUrl = new ArrayList<>();

    /**
     * Keeps only the most recent dialog from creatDialog so onDestroy can dismiss it.
     */
    private AlertDialog exitDialog;
    private List<Picture> pictures;
    private ArrayList<ImageItem> list;

    private String takeTime;

    private int j = 0;
    private static boolean IS_REPORT = false;

    @Override
    public int bindLayout() {
        return R.layout.activity_uploadphoto2;
    }

    @Override
    public Activity addToExitGroup() {
        return this;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        setCommonTitleStyle(R.string.action_cancel, null, null, null,
                R.drawable.selector_send, R.color.main_color, R.color.main_color);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        et_content = (EditText) findViewById(R.id.et_content);
        ll_photos = (LinearLayout) findViewById(R.id.ll_photos);
        hScrollView = (HorizontalScrollView) findViewById(R.id.hScrollView);
    }

    @Override
    public void setListener() {
        iv_add.setOnTouchListener(commonTitleListener);
    }

    @Override
    public void leftTitleClick(View txtView, View imgView, int touchMode) {
        // Acts on every touch mode except ACTION_UP, so the dialog opens as soon as the press
        // begins.
        if (touchMode != MotionEvent.ACTION_UP) {
            creatDialog();
        }
    }

    @Override
    public void centerTitleClick(View v, int touchMode) {
    }

    @Override
    public void rightTitleClick(View txtView, View imgView, int touchMode) {
        if (touchMode != MotionEvent.ACTION_UP) {
            // When the user is not logged in, the tap does nothing.
            if (LoginUtils.isLogin()) {
                if (isChecked) {
                    showProgressDialog();
                    uploadPhotos();

                } else {
                    showShortToast("至少选一张吧");
                }
            }
        }
    }

    @Override
    public void onClick(View v, int touchMode) {
        if (touchMode != MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.iv_add:
                    // Hands the current selection to AlbumCheckedPhoto before the album opens. The
                    // request code 15555 must match the check in onActivityResult.
                    AlbumCheckedPhoto.addChecked(pathList);
                    startMyActivityForResult(AlbumActivity.class, 15555, new String[]{"open_way"}, new Object[]{6379});

                    break;
            }
        }
    }

    private void initData() {

        // Rebuilds every thumbnail from pathList on each call. The array keeps the views so each
        // can get its id and click listener.
        final ImageView[] imageViews = new ImageView[pathList.size()];
        // Clears the old thumbnails first so a second album result replaces them instead of adding
        // to them.
        ll_photos.removeAllViews();
        for (int i = 0; i < imageViews.length; i++) {
            ImageView imageView = new ImageView(this);
            // Each thumbnail is a 50dp square with 5dp margins on the left and right.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(this, 50), DensityUtil.dp2px(this, 50));
            params.setMargins(DensityUtil.dp2px(this, 5), 0, DensityUtil.dp2px(this, 5), 0);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews[i] = imageView;

            // 加载图片到imageview
            XUtils xUtils = new XUtils();
            LoadImageOptions loadImageOptions = new LoadImageOptions(imageView,
                    pathList.get(i), R.drawable.picholder_three,
                    R.drawable.picholder_three, 80, 80, 0, false, "10000",
                    ImageView.ScaleType.CENTER_CROP);
            xUtils.loadImageByUrl(loadImageOptions);
            ll_photos.addView(imageView);

            // The id is one-based and is sent as the "position" extra. For example, the third
            // thumbnail has id 3, so the viewer receives position 3 together with the whole path
            // list.
            imageViews[i].setId(i + 1);
            imageViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UploadPhotoActivity2.this,
                            ShowAlbumActivity.class);
                    intent.putExtra("position", v.getId());
                    intent.putStringArrayListExtra("photos", pathList);
                    startActivity(intent);
                    overridePendingTransition(Constants.NOW_ACTIVITY_IN,
                            Constants.NOW_ACTIVITY_OUT);
                }
            });

        }
    }

    public void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        // The back key can cancel the dialog, but a touch outside it cannot.
        progressDialog.setCancelable(true);
        progressDialog.setMessage("正在上传...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Opens the confirm dialog on back. It returns false for every key and never calls super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            creatDialog();
        }
        return false;
    }

    private void creatDialog() {
        // Builds a new dialog on each call. setButton and setButton2 register the positive and
        // negative buttons that the listener below tells apart.
        exitDialog = new AlertDialog.Builder(this).create();
        exitDialog.setTitle("福路提示");
        exitDialog.setMessage("是否放弃照片上传？");
        exitDialog.setButton("确定", listener); // 设置“确定”按钮
        exitDialog.setButton2("取消", listener); // 设置“取消”按钮
        exitDialog.show();
    }

    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:// "确定"按钮关闭页面
                    finish();
                    break;
                case AlertDialog.BUTTON_NEGATIVE:// "取消"
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 上传图片
     */
    private void uploadPhotos() {
        // Each successful upload removes the head of pathList and calls this method again. For
        // example, three paths give three token-and-upload rounds and then one post. If the list
        // is already empty, it posts straight away.
        if (pathList.size() > 0) {
            getToken(pathList.get(0));
        } else {// 图片全部上传完毕后提交
            uploadUrlToMyService();
        }

    }

    /**
     * 获取token
     */
    public void getToken(final String photoPath) {
        // A new token is requested before every photo. photoPath is final so the callback can pass
        // it on to the upload.
        XUtils xUtils = new XUtils();
        RequestParams params = new RequestParams("http://203.0.113.10:81/appupload/gettoken");
        xUtils.setGetHttpDataListener(new XUtils.GetHttpDataListener() {
            @Override
            public void onGetResult(boolean isLoading, boolean isSuccess,
                                    String result, Object msg) {
                // On success it reads "uptoken" into the static field and only then uploads, so
                // the upload always uses the token from this response.
                if (isSuccess) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        token = jsonObject.getString("uptoken");
                        uploadToQiNiu(photoPath);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (!isLoading && !isSuccess) {
                    showShortToast("网络错误");
                }
            }

        });
        xUtils.getHttpData(HttpMethod.GET, params);
    }

    /**
     * 上传到七牛
     */
    private void uploadToQiNiu(String photoPath) {

        try {
            // 上传
            UploadManager uploadManager = new UploadManager();
            // The storage key is the text after the last slash. For example, "/sdcard/DCIM/a.jpg"
            // gives "a.jpg", and a path with no slash is used whole.
            String fileName = photoPath.substring(photoPath.lastIndexOf("/") + 1);
            // The UploadManager reads the file at photoPath. The final null passes no upload
            // options.
            uploadManager.put(photoPath, fileName, token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info,
                                             JSONObject res) {
                            // On success the key is turned into a URL with urlJoint and added to
                            // qiNiuUrl. The uploaded path is then removed from the head of the
                            // queue and the next round starts.
                            if (info.isOK()) {
                                photoUrl = DensityUtil.urlJoint(key);
                                qiNiuUrl.add(photoUrl);
                                pathList.remove(0);
                                uploadPhotos();
                            } else {
                                // On failure the chain stops. pathList keeps the photos not yet
                                // uploaded, and qiNiuUrl keeps the URLs already returned.
                                progressDialog.dismiss();
                                showShortToast("网络错误");
                            }
                        }
                    }, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 上传图片Url到服务器
     */
    private void uploadUrlToMyService() {
        // setEncrypt builds the request parameters for the post, and the body fields are added to
        // them below.
        RequestParams params = setEncrypt("http://api.photo-service.example//userwork/AddByCommunity");
        content = et_content.getText().toString();
        params.addBodyParameter("content", content);
        String photoUrls = "";
        // Joins the URLs with commas but puts none after the last one. For example, [u1, u2, u3]
        // gives "u1,u2,u3", and an empty list gives "".
        for (int i = 0; i < qiNiuUrl.size(); i++) {
            photoUrls += qiNiuUrl.get(i);
            if (i != qiNiuUrl.size() - 1) {// 不是最后一个添加","号
                photoUrls += ",";
            }
        }
        params.addBodyParameter("imgUrl", photoUrls);
        // The user code comes from the user info held by the application instance.
        params.addBodyParameter("userCode", MyApplication.getInstance().getUserInfo().getUserCode());


        XUtils xUtils = new XUtils();
        xUtils.setGetHttpDataListener(new XUtils.GetHttpDataListener() {

            @Override
            public void onGetResult(boolean isLoading, boolean isSuccess,
                                    String result, Object msg) {

                if (isSuccess) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        int status = jo.getInt("status");
                        String message = jo.getString("msg");
                        // A status of 1 means the post succeeded, and the screen closes. Any other
                        // status shows the server's "msg" text and leaves the screen open so the
                        // user can retry.
                        if (status == 1) {
                            Toast.makeText(UploadPhotoActivity2.this, "发送成功",
                                    Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                            finish();
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(UploadPhotoActivity2.this, message,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }

                } else if (!isLoading && !isSuccess) {
                    showShortToast("网络错误");
                }
            }
        });
        xUtils.getHttpData(HttpMethod.POST, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still showing so it does not outlive the destroyed window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 相册选图的返回码
        if (requestCode == 15555 && resultCode == 7512) {
            // Handles only the request code 15555 with the result code 7512. The returned list
            // replaces pathList, and its own entries become the new upload queue.
            pathList = data.getStringArrayListExtra("photo_path");
            qiNiuUrl.clear();
            // An empty result turns the send gate off again.
            if (pathList.size() > 0) {
                isChecked = true;
            } else {
                isChecked = false;
            }
            // Redraws the thumbnails from the new list.
            initData();
        }
        // Passes every result on to the superclass, whether or not it was handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
