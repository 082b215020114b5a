/*
 * Collects photo paths and capture times into the shared lists in Constants, shows them as a row
 * of thumbnails, and uploads them one at a time when the upload button is pressed. For the head of
 * the list, getToken fetches an upload token, uploadToQiNiu puts the file to storage, and
 * uploadPhotoAgain posts the resulting URL, time and stored location to the server. On success the
 * head is removed and uploadPhotos starts on the next photo. The first post carries the
 * description and status and stores the work code read from its reply. Later posts send that work
 * code instead, so the whole batch joins one entry. A non-null progressDialog marks an upload in
 * progress, which decides whether leaving discards the lists.
 */
package com.gallavio.lubunu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.constants.Constants;
import com.gallavio.lubunu.bean.Picture;
import com.gallavio.lubunu.bll.PictureBLL;
import com.gallavio.lubunu.util.GeneralMethodUtils;
import com.gallavio.lubunu.util.LoginUtils;
import com.gallavio.lubunu.application.MyApplication;
import com.gallavio.lubunu.util.StatusBarUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 照片上传界面
 * 
 */
public class UploadPhotoActivity extends Activity implements View.OnClickListener {
	private ImageView iv_back;// 返回键
	private ImageView iv_upload_photo;// 上传键
	private ImageView iv_add;// 添加照片
	private ImageView iv_secret;
	private EditText et_content;// 照片描述
	private ProgressDialog progressDialog;
	private LinearLayout ll_photos;
	/**
	 * Static, so the report toggle keeps its value across instances of this activity, while the
	 * button's background is only set on click.
	 */
	private static boolean IS_REPORT = false;
	private Button btn_report;
	private String filePath;// 照片路径
	private String fileName;// 照片名
	private String takeTime;// 拍摄时间
	private String photoUrl;
	/**
	 * Static; written by getToken's success callback and read by uploadToQiNiu, and a fresh token
	 * is fetched for every photo.
	 */
	private static String token;
	private List<Picture> pictures;
	private AlertDialog exitDialog;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.setActionBar(this);
		setContentView(R.layout.activity_uploadphoto);
		initView();
		initData();
	}

	/**
	 * 退出Dialog点击监听
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				finish();
				// 已开始的上传由上传回调逐个移除；未开始或已失败的照片放弃，下次上传另成一条
				if (progressDialog == null) {
					Constants.PHOTOS_LIST.clear();
					Constants.PHOTOS_TIME_LIST.clear();
					Constants.WORK_CODE = "";
					Constants.IS_FIRST_PHOTO = true;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 初始化布局
	 */
	private void initView() {
		btn_report = (Button) findViewById(R.id.btn_report);
		iv_back = (ImageView) findViewById(R.id.iv_uploadphoto_back);
		iv_upload_photo = (ImageView) findViewById(R.id.iv_upload_photo);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		et_content = (EditText) findViewById(R.id.et_content);
		ll_photos = (LinearLayout) findViewById(R.id.ll_photos);
		iv_secret = (ImageView) findViewById(R.id.iv_secret);
		iv_secret.setVisibility(View.INVISIBLE);
		btn_report.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		iv_upload_photo.setOnClickListener(this);
		iv_add.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Only the two names below add to the lists; any other value leaves the shared lists as
		// they are and just shows them.
		String name = getIntent().getStringExtra("name");
		// 功能1：从PhotoActivity界面里过来
		if (name.equals("PhotoActivity")) {
			filePath = getIntent().getStringExtra("filepath");
			fileName = getIntent().getStringExtra("filename");
			Log.d("照片名", fileName);
			takeTime = getIntent().getStringExtra("taketime");
			Log.d("拍摄时间", takeTime);
			// Time and path are appended in the same order, so index i of both lists describes the
			// same photo; uploadPhotos and the removals in uploadPhotoAgain depend on this
			// pairing.
			Constants.PHOTOS_TIME_LIST.add(takeTime);
			Constants.PHOTOS_LIST.add(filePath);
		} else if (name.equals("MySnappedActivity")) {
			pictures = (List<Picture>) getIntent().getSerializableExtra(
					"pictures");
			for (Picture picture : pictures) {
				String path = picture.getPath();
				String time = picture.getTaketime();
				Constants.PHOTOS_TIME_LIST.add(time);
				Constants.PHOTOS_LIST.add(path);
			}
		}

		// 添加图片
		ImageView imageviews[] = new ImageView[Constants.PHOTOS_LIST.size()];

		for (int i = 0; i < imageviews.length; i++) {
			ImageView imageView = new ImageView(this);

			// Each thumbnail is a 50dp square with 5dp margins on the left and right, converted to
			// pixels for this screen.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(GeneralMethodUtils.dip2px(
					this, 50), GeneralMethodUtils.dip2px(this, 50));
			params.setMargins(GeneralMethodUtils.dip2px(this, 5), 0,
					GeneralMethodUtils.dip2px(this, 5), 0);
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageviews[i] = imageView;
			BitmapUtils bitmapUtils = new BitmapUtils(this);
			bitmapUtils.display(imageView, Constants.PHOTOS_LIST.get(i));
			ll_photos.addView(imageView);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 退出按钮
		case R.id.iv_uploadphoto_back:
			creatDialog();
			break;
		// 添加照片
		case R.id.iv_add:
			// The shared lists are not cleared here, so the current selection is kept while
			// another photo is taken.
			finish();
			GeneralMethodUtils.startActivity(this, PhotoActivity.class);
			break;
		case R.id.btn_report:
			// Flips between report "1" and "0"; PHOTO_STATUS is only sent with the first photo of
			// a batch.
			if (IS_REPORT == false) {
				btn_report.setBackgroundResource(R.drawable.btn_checked);
				Constants.PHOTO_STATUS = "1";
				IS_REPORT = true;

			} else {
				btn_report.setBackgroundResource(R.drawable.btn_check);
				Constants.PHOTO_STATUS = "0";
				IS_REPORT = false;
			}
			break;
		// 上传按钮
		case R.id.iv_upload_photo:
			// Shrinks from 5x to normal size over 500 ms, pivoting at half the parent's width and
			// 90% of the view's own height.
			Animation animation = new ScaleAnimation(5f, 1f, 5f, 1f,
					Animation.RELATIVE_TO_PARENT, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.9f);
			animation.setDuration(500);
			iv_secret.startAnimation(animation);
			iv_secret.setVisibility(View.VISIBLE);
			// The animation plays even when not logged in; only the upload itself is gated.
			if (LoginUtils.isLogin(this)) {
				uploadPhotos();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 数据上传时显示进度Dialog
	 */
	public void showProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.setMessage("正在上传...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	/**
	 * 退出时监听KEY_BACK
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the confirmation dialog instead of being passed to super.onKeyDown; leaving
		// is then done by the dialog's positive button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			creatDialog();
		}
		return false;
	}

	/**
	 * 创建Dialog
	 */
	private void creatDialog() {
		// A new dialog is built on each call; both buttons share listener, which acts only on
		// BUTTON_POSITIVE.
		exitDialog = new AlertDialog.Builder(this).create();
		exitDialog.setTitle("路不怒提示");
		exitDialog.setMessage("是否放弃照片上传？");
		exitDialog.setButton("确定", listener);
		exitDialog.setButton2("取消", listener);
		exitDialog.show();
	}

	/**
	 * 上传所有照片
	 */
	private void uploadPhotos() {
		// With an empty list nothing happens. takeTime is kept in a field because uploadPhotoAgain
		// reads it only after two asynchronous steps.
		if (Constants.PHOTOS_LIST.size() > 0) {
			takeTime = Constants.PHOTOS_TIME_LIST.get(0);
			getToken(Constants.PHOTOS_LIST.get(0));
		}

	}

	/**
	 * 获取七牛TOKEN
	 */
	public void getToken(final String photoPath) {
		// Setting progressDialog here marks the upload as running until uploadFailed or the final
		// success.
		showProgressDialog();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:81/appupload/gettoken",
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						uploadFailed();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						JSONObject json;
						try {
							json = new JSONObject(response.result);
							token = json.getString("uptoken");
							// The storage upload starts only after the token is parsed, because
							// put needs it.
							uploadToQiNiu(photoPath);
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 上传失败：关掉进度框并提示；未传的照片留在列表里，再点上传接着传，退出则放弃
	 */
	private void uploadFailed() {
		progressDialog.dismiss();
		// Clearing the field lets the exit dialog discard the remaining photos afterwards.
		progressDialog = null;
		GeneralMethodUtils.showToast(this, "上传失败");
	}

	/**
	 * 上传到七牛
	 */
	private void uploadToQiNiu(String photoPath) {
		try {
			UploadManager uploadManager = new UploadManager();
			// The storage key is the part after the last slash, e.g. "/sdcard/DCIM/IMG_1.jpg"
			// gives "IMG_1.jpg".
			String key = photoPath
					.substring(photoPath.lastIndexOf("/") + 1);

			uploadManager.put(photoPath, key, token,
					new UpCompletionHandler() {
						@Override
						public void complete(String key, com.qiniu.android.http.ResponseInfo info,
								org.json.JSONObject res) {
							if (info.isOK()) {
								// uploadPhotoAgain later cuts this URL after its last slash to get
								// the file name back for the location lookup.
								photoUrl = GeneralMethodUtils.urlJoint(key);
								uploadPhotoAgain();
							} else {
								uploadFailed();
							}
						}

					}, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传URL到服务器
	 */
	private void uploadPhotoAgain() {
		RequestParams params = GeneralMethodUtils.setEncrypt();
		// The first photo of a batch sends description and status; later ones only send the work
		// code returned for the first.
		if (Constants.IS_FIRST_PHOTO) {
			content = et_content.getText().toString();
			params.addBodyParameter("content", content);
			params.addBodyParameter("status", Constants.PHOTO_STATUS);
		} else {
			params.addBodyParameter("workCode", Constants.WORK_CODE);
		}
		params.addBodyParameter("imgUrl", photoUrl);
		params.addBodyParameter("time", takeTime);
		// 位置取自本张照片存下的记录
		Picture picture = new PictureBLL(this).queryPicture(photoUrl.substring(photoUrl.lastIndexOf("/") + 1));
		params.addBodyParameter("longitude", picture.getLongitude());
		params.addBodyParameter("latitude", picture.getLatitude());
		params.addBodyParameter("userCode", MyApplication.user.getUserCode());

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://api.upload.example/userwork/add", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						uploadFailed();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Only the reply to the first post is parsed, to obtain the work code the
						// rest of the batch refers to.
						if (Constants.IS_FIRST_PHOTO) {
							JSONObject json;
							try {
								json = new JSONObject(responseInfo.result);
								Constants.WORK_CODE = json.getString("data");
								Constants.IS_FIRST_PHOTO = false;
								System.out.println("WORK_CODE:"
										+ Constants.WORK_CODE);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// The uploaded head is removed from both lists together so the next call
						// picks up the following photo and its time.
						Constants.PHOTOS_LIST.remove(0);
						Constants.PHOTOS_TIME_LIST.remove(0);
						progressDialog.dismiss();
						// After the last photo the shared state is reset for the next batch;
						// uploadPhotos below then sees an empty list and does nothing.
						if (Constants.PHOTOS_LIST.size() < 1) {
							Constants.WORK_CODE = "";
							Constants.PHOTOS_LIST.clear();
							Constants.PHOTOS_TIME_LIST.clear();
							Constants.IS_FIRST_PHOTO = true;
							Constants.PHOTO_STATUS = null;
							UploadPhotoActivity.this.finish();
						}
						// Continues with the new head, which fetches a new token and shows a new
						// progress dialog.
						uploadPhotos();
					}
				});
	}

	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing open dialogs here keeps them from outliving the activity's window.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (exitDialog != null) {
			exitDialog.dismiss();
		}
	}
}
