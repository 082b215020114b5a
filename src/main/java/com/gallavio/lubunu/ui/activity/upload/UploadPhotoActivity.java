/*
 * Collects photos into the shared Constants.PHOTOS_LIST and uploads them one at a time. initData
 * fills the list from the intent and draws thumbnails. The upload button snapshots the list into
 * cache and starts uploadPhotos. Each round takes the head of the list: getToken fetches an upload
 * token, uploadToQiNiu stores the file with Qiniu, and uploadPhotoAgain posts its URL and
 * metadata, removing the head on success before the next round. The first post creates a work and
 * keeps its code in Constants.WORK_CODE for later posts; a failed request or upload offers a retry
 * from the snapshot.
 */
package com.gallavio.lubunu.ui.activity.upload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.application.MyApplication;
import com.gallavio.lubunu.bean.Picture;
import com.gallavio.lubunu.constants.Constants;
import com.gallavio.lubunu.db.PictureBLL;
import com.gallavio.lubunu.ui.activity.album.ShowAlbumActivity;
import com.gallavio.lubunu.ui.base.BaseActivity;
import com.gallavio.lubunu.util.DensityUtil;
import com.gallavio.lubunu.util.LoginUtils;
import com.gallavio.lubunu.util.StringUtils;
import com.gallavio.lubunu.util.tusdk.upload.activity.AlbumActivity;
import com.gallavio.lubunu.util.tusdk.upload.utils.Bimp;
import com.gallavio.lubunu.util.tusdk.upload.utils.ImageItem;
import com.gallavio.lubunu.util.xutils.LoadImageOptions;
import com.gallavio.lubunu.util.xutils.XUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class UploadPhotoActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private ImageView iv_add;

	/**
	 * 上传照片按钮
	 */
	private ImageButton iv_upload_photo;

	/**
	 * 装载照片的LinearLayout
	 */
	private LinearLayout ll_photos;

	/**
	 * 加载进度条
	 */
	private ProgressDialog progressDialog;

	/**
	 * 编辑框
	 */
	private EditText et_content;
	/**
	 * 编辑框的内容
	 */
	private String content;

	/**
	 * Kept so onDestroy can dismiss it; creatDialog replaces it each time it runs.
	 */
	private AlertDialog exitDialog;

	private String filePath;
	private String fileName;

	/**
	 * 美图美拍list
	 */
	private ArrayList<ImageItem> list;
	/**
	 * Paths handed to ShowAlbumActivity when a thumbnail is tapped.
	 */
	private ArrayList<String> pathList = new ArrayList<>();

	/**
	 * Set from the Qiniu key in uploadToQiNiu's completion and sent by uploadPhotoAgain as imgUrl.
	 */
	private String photoUrl;

	/**
	 * Stored record for the current head photo, looked up in uploadPhotos; read by
	 * uploadPhotoAgain for the time and location.
	 */
	private Picture picture;

	private String takeTime;

	private int j = 0;

	private List<Picture> pictures;

	/**
	 * 对话框点击事件
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int i) {
			switch (i) {

			// Positive finishes the screen and empties the shared queue, so the photos picked so
			// far are dropped; negative only lets the dialog close.
			case DialogInterface.BUTTON_POSITIVE:
				finish();
				Constants.PHOTOS_LIST.clear();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				break;
			default:
				break;
			}
		}
	};


	/**
	 * Static: written by getToken's callback and read by uploadToQiNiu right after, so it always
	 * holds the latest token.
	 */
	private static String token;
	/**
	 * Null until the upload button is first pressed; showAlterDialog copies from it and
	 * uploadPhotoAgain removes its head.
	 */
	private List<String> cache;

	private static boolean IS_REPORT = false;

	/**
	 * 初始化页面
	 */
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_uploadphoto_back);
		iv_upload_photo = (ImageButton) findViewById(R.id.iv_upload_photo);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		et_content = (EditText) findViewById(R.id.et_content);
		ll_photos = (LinearLayout) findViewById(R.id.ll_photos);
		// 为控件设置监听
		iv_back.setOnClickListener(this);
		iv_upload_photo.setOnClickListener(this);
		iv_add.setOnClickListener(this);
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_uploadphoto;
	}

	@Override
	public Activity addToExitGroup() {
		return this;
	}

	@Override
	public void initView(View view, Bundle savedInstanceState) {
		// 初始化页面
		initView();
		// 第一次进入上传的时候初始化数据
		initData();
	}

	@Override
	public void setListener() {

	}

	@Override
	public void leftTitleClick(View txtView, View imgView, int touchMode) {
	}

	@Override
	public void centerTitleClick(View v, int touchMode) {
	}

	@Override
	public void rightTitleClick(View txtView, View imgView, int touchMode) {
	}

	@Override
	public void onClick(View v, int touchMode) {
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		String name = getIntent().getStringExtra("name");
		// The "name" extra must be present, or equals throws. "PhotoActivity" appends to the
		// existing shared list, while "MySnappedActivity" replaces it. pathList holds the paths the
		// thumbnails show.
		if (name.equals("PhotoActivity")) {

			filePath = getIntent().getStringExtra("filepath");
			fileName = getIntent().getStringExtra("filename");
			Log.d("照片名", fileName);
			takeTime = getIntent().getStringExtra("taketime");
			Log.d("拍摄时间", takeTime);
			// PHOTOS_TIME_LIST gains one entry per photo arriving by this branch and is cleared
			// after a complete upload.
			Constants.PHOTOS_TIME_LIST.add(takeTime);

			Constants.PHOTOS_LIST.add(filePath);
			// pathList gets a copy of the whole shared list, not just the new file, so it matches
			// the thumbnails drawn below.
			pathList.addAll(Constants.PHOTOS_LIST);

		} else if (name.equals("MySnappedActivity")) {

			list = (ArrayList<ImageItem>) getIntent().getSerializableExtra(
					"pictures");

			pathList = new ArrayList<>();
			// A new list object replaces the shared one, so the picked items become the whole
			// queue. The "pictures" extra must be present, or the loop throws.
			Constants.PHOTOS_LIST=new ArrayList<>();
			for (ImageItem item : list) {
				String path = item.getImagePath();
				pathList.add(path);
				Constants.PHOTOS_LIST.add(path);
			}

		}
		// The row is cleared and rebuilt from PHOTOS_LIST, so it shows exactly the shared queue.
		// With any other "name", pathList stays empty while the current queue is still drawn.
		ImageView[] imageViews = new ImageView[Constants.PHOTOS_LIST.size()];
		ll_photos.removeAllViews();
		for (int i = 0; i < imageViews.length; i++) {
			ImageView imageView = new ImageView(this);
			// Each thumbnail is 50 dp square with 5 dp side margins, converted to pixels for the
			// screen density.
			LinearLayout.LayoutParams lP = new LinearLayout.LayoutParams(DensityUtil.dp2px(this, 50),
					DensityUtil.dp2px(this, 50));
			lP.setMargins(DensityUtil.dp2px(this, 5), 0,
					DensityUtil.dp2px(this, 5), 0);
			imageView.setLayoutParams(lP);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageViews[i] = imageView;

			XUtils xUtils = new XUtils();
			LoadImageOptions options = new LoadImageOptions(
					imageView,
					Constants.PHOTOS_LIST.get(i),
					R.drawable.picholder_three,
					R.drawable.picholder_three,
					120,
					120,
					0,
					false,
					"10000",
					ImageView.ScaleType.CENTER_CROP);
			xUtils.loadImageByUrl(options);


			ll_photos.addView(imageView);

			// Ids start at 1, so the position sent to ShowAlbumActivity is one more than the list
			// index; for example, the first thumbnail sends 1.
			imageViews[i].setId(i+1);

			imageViews[i].setOnClickListener(new View.OnClickListener (){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UploadPhotoActivity.this, ShowAlbumActivity.class);
					intent.putExtra("position", v.getId());
					intent.putStringArrayListExtra("photos", pathList);
					startActivity(intent);
				}
			});
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 点击后退，提示是否放弃照片上传
		case R.id.iv_uploadphoto_back:
			creatDialog();
			break;
		// 上传照片
		case R.id.iv_upload_photo:
			// 动画只创建，并未启动
			ScaleAnimation animation = new ScaleAnimation(5f, 1f, 5f, 1f,
					Animation.RELATIVE_TO_PARENT, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.9f);
			animation.setDuration(500);
			// When logged out, the button does nothing.
			if (LoginUtils.isLogin()) {
				// Snapshot of the queue before uploading. Each photo the server accepts leaves it
				// too, so a retry restores only the photos not yet accepted.
				cache = new ArrayList<>();
				for (int i = 0; i < Constants.PHOTOS_LIST.size(); i++) {
					cache.add(Constants.PHOTOS_LIST.get(i));
				}
				uploadPhotos();
			}
			break;

		case R.id.iv_add:

			// Each queued path is added to Bimp.tempSelectBitmap with id index + 1 before
			// AlbumActivity opens, so the current queue is passed on through that shared list.
			for (int i = 0; i < Constants.PHOTOS_LIST.size(); i++) {
				ImageItem imageItem=new ImageItem();
				imageItem.setImageId((i + 1) + "");
				imageItem.setImagePath(Constants.PHOTOS_LIST.get(i));
				Bimp.tempSelectBitmap.add(imageItem);
			}
			Intent intent = new Intent(this, AlbumActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示加载进度条
	 */
	public void showProgressDialog() {

		// Any earlier dialog is dismissed first so only the newest one shows; it can be cancelled
		// with back but not by touching outside.
		closeProgressDialog();
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.setMessage("正在上传...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	@Override
	public void closeProgressDialog() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	/**
	 * 监听返回键，进入页面提示
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every back press opens the exit dialog; the method returns false for all keys without
		// calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			creatDialog();
		}
		return false;
	}

	/**
	 * 提示对话框
	 */
	private void creatDialog() {
		// setButton and setButton2 attach the positive and negative buttons, both handled by
		// listener.
		exitDialog = new AlertDialog.Builder(this).create();
		exitDialog.setTitle("福路提示");
		exitDialog.setMessage("是否放弃照片上传？");
		// 设置对话框按钮并设置监听事件
		exitDialog.setButton("确定", listener);
		exitDialog.setButton2("取消", listener);

		exitDialog.show();
	}

	protected void showAlterDialog() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("上传失败，是否要重新上传？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The queue is replaced, not merged, and uploading restarts from
								// its head. WORK_CODE and IS_FIRST_PHOTO keep their values, so a
								// retry after the first success adds to the same work.
								Constants.PHOTOS_LIST.clear();
								for (int i = 0; i < cache.size(); i++) {
									Constants.PHOTOS_LIST.add(cache.get(i));
								}
								uploadPhotos();
							}
						}).show();
	}

	private void uploadPhotos() {

		// An empty queue does nothing, which ends the chain after the last photo. picture is
		// assigned after getToken is called and read later from the upload callbacks.
		if (Constants.PHOTOS_LIST.size() > 0) {
			// 如果上传列表中还有图片就去上传
			// 获取token
			getToken(Constants.PHOTOS_LIST.get(0));

			PictureBLL pictureBLL = new PictureBLL();
			// If this yields null, uploadPhotoAgain sends the file's time and the current location
			// instead of the stored values.
			picture = pictureBLL.queryPicture(Constants.PHOTOS_LIST.get(0));
		}
	}

	/**
	 * 获取token
	 */
	public void getToken(final String photoPath) {
		// Each call opens a new dialog in place of the last. A failed token request offers a
		// retry; a missing "uptoken" leaves the dialog showing with no retry offered.
		showProgressDialog();
		XUtils xUtils = new XUtils();
		RequestParams params = new RequestParams("http://203.0.113.10:81/appupload/gettoken");
		xUtils.setGetHttpDataListener(new XUtils.GetHttpDataListener() {

			@Override
			public void onGetResult(boolean isLoading, boolean isSuccess,
									String result, Object msg) {
				if (isSuccess) {
					try {
						// The token is stored in the static field before uploadToQiNiu reads it.
						token = new JSONObject(result).getString("uptoken");
						uploadToQiNiu(photoPath);
						Log.d("TOKEN", "token received");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (!isLoading) {
					closeProgressDialog();
					showAlterDialog();
				}
			}
		});
		xUtils.getHttpData(HttpMethod.GET, params);
	}

	/**
	 * 上传到七牛云平台
	 */
	private void uploadToQiNiu(String photoPath) {
		try {
			UploadManager uploadManager = new UploadManager();
			// The key is the file name after the last "/": "/sdcard/DCIM/a.jpg" gives "a.jpg". A
			// path without "/" keeps the whole path, since lastIndexOf returns -1 and -1 + 1 is 0.
			// Two photos with the same name get the same key.
			String key = photoPath
					.substring(photoPath.lastIndexOf("/") + 1);

			// The final null is the upload options argument. Only when ResponseInfo.isOK reports
			// success is the server told about the photo.
			uploadManager.put(photoPath, key, token, new UpCompletionHandler() {
				@Override
				public void complete(String key, ResponseInfo info,
									 JSONObject res) {
					if (info.isOK()) {
						photoUrl = DensityUtil.urlJoint(key);
						uploadPhotoAgain();
					} else {
						closeProgressDialog();
						showAlterDialog();
					}
				}
			}, null);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 服务器获得七牛云照片地址
	 */
	private void uploadPhotoAgain() {
		RequestParams params = setEncrypt("http://api.appservice.example/userwork/add");
		// IS_FIRST_PHOTO decides whether this post creates the work, with the caption and
		// PHOTO_STATUS, or adds to an existing one by WORK_CODE; the caption is read only on the
		// first post.
		if (Constants.IS_FIRST_PHOTO) {
			content = et_content.getText().toString();
			params.addBodyParameter("content", content);
			params.addBodyParameter("status", Constants.PHOTO_STATUS);
		} else {
			params.addBodyParameter("workCode", Constants.WORK_CODE);
		}
		params.addBodyParameter("imgUrl", photoUrl);
		// The fallback time comes from the last-modified millis of the queue head, the same path
		// the token and upload used.
		params.addBodyParameter("time",
				picture==null?StringUtils.dateToTimeStamp2(new File(Constants.PHOTOS_LIST.get(0)).lastModified()): picture.getTaketime());
		params.addBodyParameter("longitude",
				picture==null?MyApplication.nowLongitude+"":picture.getLongitude());
		params.addBodyParameter("latitude",
				picture==null?MyApplication.nowLatitude+"": picture.getLatitude());
		params.addBodyParameter("userCode", MyApplication.getInstance()
				.getUserInfo().getUserCode());
		XUtils xUtils = new XUtils();
		xUtils.setGetHttpDataListener(new XUtils.GetHttpDataListener() {
			@Override
			public void onGetResult(boolean isLoading, boolean isSuccess,
									String result, Object msg) {
				if (isSuccess) {
					if (Constants.IS_FIRST_PHOTO) {

						try {
							// The work code comes from the reply's "data" field. If parsing fails,
							// IS_FIRST_PHOTO stays true and the next photo creates another work.
							Constants.WORK_CODE = new JSONObject(result).getString(
									"data");
							// 进入页面第一次上传
							Constants.IS_FIRST_PHOTO = false;
							System.out.println("WORK_CODE:" + Constants.WORK_CODE);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// The accepted photo leaves the queue and the snapshot together, keeping both
					// heads aligned.
					Constants.PHOTOS_LIST.remove(0);
					cache.remove(0);
					// After the last photo, all shared upload state is reset and the screen
					// finishes. uploadPhotos is still called below, but it does nothing on the
					// empty queue.
					if (Constants.PHOTOS_LIST.size() < 1) {
						progressDialog.dismiss();
						Constants.WORK_CODE = "";
						Constants.PHOTOS_LIST.clear();
						Constants.PHOTOS_TIME_LIST.clear();
						Constants.IS_FIRST_PHOTO = true;
						Constants.PHOTO_STATUS = null;
						Toast.makeText(UploadPhotoActivity.this, "上传成功",
								Toast.LENGTH_SHORT).show();
						finish();
					}
					uploadPhotos();
					// Bimp.tempSelectBitmap is cleared after every accepted photo, not only after
					// the last.
					Bimp.tempSelectBitmap.clear();
				} else if (!isLoading) {
					closeProgressDialog();
					showAlterDialog();
				}
			}
		});
		xUtils.getHttpData(HttpMethod.POST, params);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both dialogs are dismissed so they are not left attached to the destroyed activity's
		// window.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		if (exitDialog != null) {
			exitDialog.dismiss();
		}
	}

}
