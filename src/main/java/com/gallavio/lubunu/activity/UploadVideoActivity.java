/*
 * Collects video paths and times into the shared lists in Constants and, when send is pressed,
 * uploads the head of the list in a chain of asynchronous steps. uploadVideos reads the stored
 * location into a one-entry JSON array, grabs the video's first frame and saves it as a JPEG, then
 * getToken fetches an upload token. uploadToQiNiu puts the video, uploadFirstPicToQiNiu puts the
 * frame, and uploadVideoAgain posts both URLs, time and location. On success the head is removed
 * and uploadVideos runs again. The first post carries title, description and status and stores the
 * returned work code; later posts send that code. A non-null progressDialog marks an upload in
 * progress for onBackPressed.
 */
package com.gallavio.lubunu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.bll.VideoBLL;
import com.gallavio.lubunu.constants.Constants;
import com.gallavio.lubunu.entity.Video;
import com.gallavio.lubunu.util.GeneralMethodUtils;
import com.gallavio.lubunu.util.LoginUtils;
import com.gallavio.lubunu.application.MyApplication;
import com.gallavio.lubunu.util.StatusBarUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频上传界面
 * 
 */
@SuppressLint("SimpleDateFormat")
public class UploadVideoActivity extends Activity implements View.OnClickListener {
	private ImageView iv_back;
	private EditText et_content;// 视频描述
	private ProgressDialog progressDialog;
	/**
	 * Static, so the report toggle keeps its value across instances, while the button background
	 * is only set on click.
	 */
	private static boolean IS_REPORT = false;
	private static String token;
	private Button btn_report;
	private String filePath;// 视频路径
	private String fileName;// 视频名
	private String takeTime;// 拍摄时间
	/**
	 * Sent only with the first video of a batch.
	 */
	private String title = "示例工作室";
	private String videoUrl;
	private String firstPicUrl;
	private String firstPicName;
	private JSONArray locations;
	private JSONObject current_location;
	private ImageView iv_firstImg;
	private TextView tv_send;
	private List<Video> videos;
	private File firstPic;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.setActionBar(this);
		setContentView(R.layout.activity_uploadvideo);

		// Only the two names below add to the lists; any other value leaves them as they are.
		String name = getIntent().getStringExtra("name");
		// 功能1：从VideoReadActivity界面里过来
		if (name.equals("VideoReadActivity")) {
			filePath = getIntent().getStringExtra("videopath");
			fileName = getIntent().getStringExtra("videoname");
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// A video from the recorder gets the current time as its capture time, in the same
			// yyyy-MM-dd HH:mm:ss form.
			Constants.VIDEOS_TIME_LIST.add(format.format(new Date()));
			Constants.VIDEOS_LIST.add(filePath);
			Video video = new Video();
			video.setFilename(fileName);
			video.setPath(filePath);
			video.setTaketime(format.format(new Date()));
			video.setLatitude(Constants.CURRENT_LATITUDE);
			video.setLongitude(Constants.CURRENT_LONGITUDE);
			videos = new ArrayList<Video>();
			videos.add(video);
			// 功能2：从MySnappedActivity界面里过来
		} else if (name.equals("MySnappedActivity")) {
			videos = (List<Video>) getIntent().getSerializableExtra("videos");
			for (Video video : videos) {
				String path = video.getPath();
				video.getFilename();
				Constants.VIDEOS_TIME_LIST.add(video.getTaketime());
				Constants.VIDEOS_LIST.add(path);
			}
		}

		// The first frame is not shown yet; initFirstFrame runs only when send is pressed.
		initView();
	}

	private void initView() {
		iv_firstImg = (ImageView) findViewById(R.id.iv_firstimg);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_send = (TextView) findViewById(R.id.tv_send);
		et_content = (EditText) findViewById(R.id.et_content);
		btn_report = (Button) findViewById(R.id.btn_report);
		iv_back.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		btn_report.setOnClickListener(this);
	}

	/**
	 * 获取本地视频的第一帧
	 */
	private void initFirstFrame() {

		MediaMetadataRetriever media = new MediaMetadataRetriever();
		media.setDataSource(filePath);// 本地视频的路径

		// With no argument the retriever picks a representative frame; that frame is both shown
		// and saved.
		Bitmap bitmap = media.getFrameAtTime();

		iv_firstImg.setImageBitmap(bitmap);
		saveBitmap(bitmap);
	}

	/**
	 * 保存第一帧图片到sdcard
	 */
	@SuppressLint("SdCardPath")
	public void saveBitmap(Bitmap bitmap) {

		// 图片名取自视频名，每段视频的第一帧各有一张图片
		firstPicName = fileName + ".jpg";

		// 第一帧另存一个文件夹，不混入我的抓拍所列的照片
		File firstFrameDir = new File(Environment.getExternalStorageDirectory()
				+ "/lubunu/firstframe");
		// The name keeps the video's extension, e.g. "v1.mp4" gives "v1.mp4.jpg", so frames of
		// different videos don't overwrite each other.
		firstPic = new File(firstFrameDir, firstPicName);
		if (!firstFrameDir.exists()) {// 判断文件夹是否存在
			// mkdir creates only the last folder; if it cannot be made, opening the stream throws
			// FileNotFoundException, which is only printed.
			firstFrameDir.mkdir();// 创建文件夹
		}
		FileOutputStream out;
		try {
			out = new FileOutputStream(firstPic);
			// Quality 100, the highest JPEG setting; this file is what uploadFirstPicToQiNiu
			// sends.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

	}

	/**
	 * 构建json数组
	 */
	private void buildJsonArray() {
		// Rebuilt for each video, so the array always holds exactly the head video's location.
		locations = new JSONArray();
		current_location = new JSONObject();
		// 位置取自本段视频存下的记录
		Video video = new VideoBLL(this).queryVideo(fileName);
		try {
			current_location.put("longitude", video.getLongitude());
			current_location.put("latitude", video.getLatitude());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		locations.put(current_location);

	}

	/**
	 * 头部控件监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_report:
			// Flips between report "1" and "0"; VIDEO_STATUS is sent only with the first video of
			// a batch.
			if (IS_REPORT == false) {
				btn_report.setBackgroundResource(R.drawable.btn_checked);
				Constants.VIDEO_STATUS = "1";
				IS_REPORT = true;

			} else {
				btn_report.setBackgroundResource(R.drawable.btn_check);
				Constants.VIDEO_STATUS = "0";
				IS_REPORT = false;
			}
			break;
		case R.id.tv_send:
			uploadVideos();
			break;
		case R.id.iv_back:
			onBackPressed();
			break;
		}

	}

	/**
	 * 未发送或上传失败后离开：放弃所选视频，下次上传另成一条（已开始上传的由上传回调逐个移除）
	 */
	@Override
	public void onBackPressed() {
		// uploadFailed resets progressDialog to null, so null means no upload is running and the
		// selection can be discarded.
		if (progressDialog == null) {
			Constants.VIDEOS_LIST.clear();
			Constants.VIDEOS_TIME_LIST.clear();
			Constants.WORK_CODE = "";
			Constants.IS_FIRST_VIDEO = true;
		}
		super.onBackPressed();
	}

	// 上传所有视频
	public void uploadVideos() {
		if (LoginUtils.isLogin(this)) {
			if (Constants.VIDEOS_LIST.size() > 0) {
				takeTime = Constants.VIDEOS_TIME_LIST.get(0);
				filePath = Constants.VIDEOS_LIST.get(0);
				// For "/sdcard/lubunu/v1.mp4" this gives "v1.mp4", used as storage key, location
				// lookup key and frame file name.
				fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
				// These run before getToken because the location array and the saved frame file
				// must exist before the upload chain reads them.
				buildJsonArray();
				initFirstFrame();
				getToken();
			}
		}
	}

	/**
	 * 数据上传时显示进度Dialog
	 */
	public void showProgressDialog() {
		progressDialog = new ProgressDialog(UploadVideoActivity.this);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.setMessage("正在上传...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	/**
	 * 获取七牛TOKEN
	 */
	public void getToken() {
		showProgressDialog();
		// The description is read at each send but only sent with the first video of a batch.
		content = et_content.getText().toString();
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
							uploadToQiNiu();
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 上传失败：关掉进度框并提示；未传的视频留在列表里，再点发送接着传，返回则放弃
	 */
	private void uploadFailed() {
		progressDialog.dismiss();
		// Clearing the field lets back discard the remaining videos afterwards.
		progressDialog = null;
		GeneralMethodUtils.showToast(this, "上传失败");
	}

	/**
	 * 上传视频至七牛
	 */
	private void uploadToQiNiu() {
		try {
			UploadManager uploadManager = new UploadManager();
			String key = fileName;

			uploadManager.put(filePath, key, token,
					new UpCompletionHandler() {
						@Override
						public void complete(String key, com.qiniu.android.http.ResponseInfo info,
								org.json.JSONObject res) {
							if (info.isOK()) {
								videoUrl = GeneralMethodUtils.urlJoint(key);
								Log.d("TAG", "视频上传至七牛云");
								// The cover is uploaded only after the video succeeds, and the
								// server post only after the cover.
								uploadFirstPicToQiNiu();
							} else {
								uploadFailed();
							}
						}

					}, null);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 上传封面至七牛
	 */
	private void uploadFirstPicToQiNiu() {
		try {
			UploadManager uploadManager = new UploadManager();
			// The key is the frame's file name, e.g. "v1.mp4.jpg".
			String key = firstPic.getName();

			uploadManager.put(firstPic, key, token,
					new UpCompletionHandler() {
						@Override
						public void complete(String key, com.qiniu.android.http.ResponseInfo info,
								org.json.JSONObject res) {
							if (info.isOK()) {
								firstPicUrl = GeneralMethodUtils.urlJoint(key);
								Log.d("TAG", "第一帧上传至七牛云");
								uploadVideoAgain();
							} else {
								uploadFailed();
							}
						}

					}, null);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 上传URL到服务器
	 */
	private void uploadVideoAgain() {
		RequestParams params = GeneralMethodUtils.setEncrypt();
		// The first video of a batch sends title, description and status; later ones only send the
		// work code returned for the first.
		if (Constants.IS_FIRST_VIDEO) {
			params.addBodyParameter("title", title);
			params.addBodyParameter("content", content);
			params.addBodyParameter("status", Constants.VIDEO_STATUS);
		} else {
			params.addBodyParameter("workCode", Constants.WORK_CODE);
		}
		params.addBodyParameter("time", takeTime);
		// Sent as a JSON array string with one object holding longitude and latitude.
		params.addBodyParameter("location", locations.toString());
		params.addBodyParameter("videoUrl", videoUrl);
		params.addBodyParameter("userCode", MyApplication.user.getUserCode());
		params.addBodyParameter("firstpicurl", firstPicUrl);

		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST, "http://api.upload.example/userwork/AddVideo", params,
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
						// Only the reply to the first post is parsed, to get the work code for the
						// rest of the batch.
						if (Constants.IS_FIRST_VIDEO) {
							JSONObject json;
							try {
								json = new JSONObject(responseInfo.result);
								Constants.WORK_CODE = json.getString("data");
								Constants.IS_FIRST_VIDEO = false;
								System.out.println("WORK_CODE:"
										+ Constants.WORK_CODE);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Both lists lose their head together so path and time stay paired for the
						// next video.
						Constants.VIDEOS_LIST.remove(0);
						Constants.VIDEOS_TIME_LIST.remove(0);
						progressDialog.dismiss();
						// After the last video the shared state is reset; uploadVideos below then
						// finds the list empty.
						if (Constants.VIDEOS_LIST.size() < 1) {
							Constants.WORK_CODE = "";
							Constants.VIDEOS_LIST.clear();
							Constants.VIDEOS_TIME_LIST.clear();
							Constants.IS_FIRST_VIDEO = true;
							Constants.VIDEO_STATUS = null;
							Constants.VIDEO_TIME = null;
							UploadVideoActivity.this.finish();
						}
						uploadVideos();
					}
				});

	}
}
