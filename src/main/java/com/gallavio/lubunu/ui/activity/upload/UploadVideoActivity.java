/*
 * Collects one or more local videos for a post, shows their thumbnails, and on send uploads them
 * one at a time. For the head of the videos list it fetches an upload token, puts the video file
 * and then its thumbnail to Qiniu storage, and posts the resulting URLs with time, location and
 * user code to the app server. Each success removes that head from both videos and the cache copy
 * and recurses until the list is empty, then finishes. Any failure offers a retry that restarts
 * from the first unfinished video, and the first post's returned code is kept in
 * Constants.WORK_CODE for later posts in the same run.
 */
package com.gallavio.lubunu.ui.activity.upload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.application.MyApplication;
import com.gallavio.lubunu.bean.Video;
import com.gallavio.lubunu.constants.Constants;
import com.gallavio.lubunu.db.VideoBLL;
import com.gallavio.lubunu.ui.activity.community.PlayVideoActivity;
import com.gallavio.lubunu.ui.activity.mine.MyImageActivity;
import com.gallavio.lubunu.ui.base.BaseActivity;
import com.gallavio.lubunu.util.DensityUtil;
import com.gallavio.lubunu.util.LoginUtils;
import com.gallavio.lubunu.util.StringUtils;
import com.gallavio.lubunu.util.tusdk.upload.utils.Bimp;
import com.gallavio.lubunu.util.tusdk.upload.utils.ImageItem;
import com.gallavio.lubunu.util.xutils.LoadImageOptions;
import com.gallavio.lubunu.util.xutils.XUtils;
import com.qiniu.android.http.ResponseInfo;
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
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 描述： 上传视频
 */
@SuppressLint("SimpleDateFormat")
public class UploadVideoActivity extends BaseActivity {

	private LinearLayout ll_video;

	// properties
	private String title = "示例工作室";
	private String takeTime;
	private String content;
	private String fileName;
	private String filePath;
	private String thumbPath;
	private ProgressDialog progressDialog;
	/**
	 * Queue of pending uploads; index 0 is the one being uploaded, and thumbnail view ids are
	 * index + 1.
	 */
	private List<Video> videos;// 待上传视频
	private JSONArray locations;
	private JSONObject current_location;
	private ImageView iv_add;
	private EditText et_content;
	private Button btn_report;
	/**
	 * Static, so its value is shared by every instance within the process; flipped together with
	 * Constants.VIDEO_STATUS by the report button.
	 */
	private static boolean IS_REPORT = false;

	private static String token;// 七牛上传凭证
	private String videoUrl;// 七牛服务器返回的视频播放地址
	private String firstPicUrl;// 七牛服务器返回的第一帧图片
	private File firstPic;
	private String firstPicName;
	/**
	 * True until the first AddVideo post succeeds and its returned code is parsed; decides whether
	 * title, content and status or workCode are sent.
	 */
	private boolean isFirst = true;

	/**
	 * Copy of videos taken on send and trimmed in step with videos on each success, so a retry can
	 * rebuild videos from the unfinished remainder.
	 */
	private List<Video> cache;

	/**
	 * Filled from picker extras and matched by index with each other.
	 */
	private ArrayList<String> thumbPaths = new ArrayList<String>();
	private ArrayList<String> videoPaths = new ArrayList<String>();
	private ArrayList<String> fileNames = new ArrayList<String>();

	@Override
	public int bindLayout() {
		return R.layout.activity_uploadvideo;
	}

	@Override
	public Activity addToExitGroup() {
		return this;
	}

	@Override
	public void initView(final View view,
			final Bundle savedInstanceState) {

		setCommonTitleStyle(R.string.action_cancel, null, null, null,
				R.drawable.selector_send, R.color.main_color, R.color.main_color);
		// Reset so a post goes out with status "0" unless the report button is toggled.
		Constants.VIDEO_STATUS = "0";
		initView();
		videos = new ArrayList<Video>();
		// 获取视频文件及相关信息
		if (getIntent().getStringExtra("name").equals("VideoReadActivity")) {
			// A single video handed over directly: it is also recorded in the global time and path
			// lists and stamped with the current time and the app's latest location.
			filePath = getIntent().getStringExtra("videopath");
			fileName = getIntent().getStringExtra("videoname");
			thumbPath = getIntent().getStringExtra("thumbPath");
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Constants.VIDEOS_TIME_LIST.add(dateFormat.format(new Date()));
			Constants.VIDEOS_LIST.add(filePath);
			Video video = new Video();
			video.setFilename(fileName);
			video.setPath(filePath);
			video.setThumbPath(thumbPath);
			// Stored as a millisecond string; uploadVideos parses it back with Long.valueOf.
			video.setTaketime(System.currentTimeMillis() + "");
			video.setLatitude(MyApplication.nowLatitude + "");
			video.setLongitude(MyApplication.nowLongitude + "");
			video.setLocation(MyApplication.nowLocationDetail);
			videos.add(video);
			initFirstFrame();
		} else if (getIntent().getStringExtra("name")
				.equals("MySnappedActivity")) {
			// The selection arrives in the same extras as a picker result.
			addmore(getIntent());
		}
	}

	@Override
	public void setListener() {
	}

	@Override
	public void leftTitleClick(final View txtView,
			final View imgView, final int touchMode) {
		// Acts on every touch action other than ACTION_UP, the same test the other handlers here
		// use.
		if (touchMode != MotionEvent.ACTION_UP) {
			finishMyActivity();
		}

	}

	@Override
	public void centerTitleClick(final View v, final int touchMode) {
	}

	@Override
	public void rightTitleClick(final View txtView,
			final View imgView, final int touchMode) {
		if (touchMode != MotionEvent.ACTION_UP) {
			if (LoginUtils.isLogin()) {

				// 上传视频至七牛,填写相关信息
				if (videos.size() > 0) {
					// Snapshot taken before uploading so a failed run can be retried from the
					// videos not yet posted.
					cache = new ArrayList<Video>();
					for (int i = 0; i < videos.size(); i++) {
						cache.add(videos.get(i));
					}
					uploadVideos();
				} else {
					showShortToast("至少选一个视频吧");
				}
			}
		}
	}

	@Override
	public void onClick(final View v, final int touchMode) {
		if (touchMode != MotionEvent.ACTION_UP) {
			switch (v.getId()) {
			case R.id.iv_add:
				// Marks the current videos as already selected in the shared Bimp list before
				// opening the picker in video mode; the result comes back through
				// onActivityResult.
				for (int i = 0; i < videos.size(); i++) {
					ImageItem item = new ImageItem();
					item.setImageId(videos.get(i).getFilename());
					item.setImagePath(videos.get(i).getThumbPath());
					item.setThumbnailPath(videos.get(i).getThumbPath());
					Bimp.tempSelectBitmap.add(item);

				}

				startMyActivityForResult(MyImageActivity.class, 123,
						new String[] { "kind" },
						new Object[] { "video" });
				break;
			case R.id.btn_report:
				if (!IS_REPORT) {
					btn_report.setBackgroundResource(R.drawable.btn_checked);
					Constants.VIDEO_STATUS = "1";
					IS_REPORT = true;
				} else {
					btn_report.setBackgroundResource(R.drawable.btn_check);
					Constants.VIDEO_STATUS = "0";
					IS_REPORT = false;
				}
				break;
			default:
				break;
			}
		}
	}

	private void initView() {
		iv_add = (ImageView) findViewById(R.id.iv_add);
		et_content = (EditText) findViewById(R.id.et_content);
		btn_report = (Button) findViewById(R.id.btn_report);
		ll_video = (LinearLayout) findViewById(R.id.ll_photos);
		iv_add.setOnTouchListener(commonTitleListener);
		btn_report.setOnTouchListener(commonTitleListener);
	}

	private void initFirstFrame() {
		// Views get ids 1..n so the click handler maps id - 1 back to an index in videos; e.g. the
		// second thumbnail has id 2 and plays videos.get(1). Every view loads thumbPath, the one
		// video set by the direct-handoff branch.
		ImageView[] imageViews = new ImageView[videos.size()];
		ll_video.removeAllViews();
		for (int i = 0; i < imageViews.length; i++) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
					DensityUtil.dp2px(this, 50),
					DensityUtil.dp2px(this, 50));
			linearParams.setMargins(DensityUtil.dp2px(this, 5), 0,
					DensityUtil.dp2px(this, 5), 0);
			imageView.setLayoutParams(linearParams);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageViews[i] = imageView;
			XUtils xUtils = new XUtils();
			LoadImageOptions options = new LoadImageOptions(imageView,
					thumbPath, R.drawable.picholder_three,
					R.drawable.picholder_three, 120, 120, 0, false, "10001",
					ImageView.ScaleType.CENTER_CROP);
			xUtils.loadImageByUrl(options);
			imageView.setId(i + 1);
			ll_video.addView(imageView);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					int id = v.getId();
					Intent intent = new Intent(UploadVideoActivity.this,
							PlayVideoActivity.class);
					intent.putExtra("url", videos.get(id - 1).getPath());
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * 保存bitmap
	 *
	 * @param bm
	 */
	@SuppressLint("SdCardPath")
	public void saveBitmap(final Bitmap bm) {
		// Writes the bitmap as a quality-100 JPEG into lubunu/picture on external storage, named
		// from the current time, and keeps the file and name in firstPic and firstPicName. Write
		// errors are only logged.
		Date date = new Date();// 获取当前时间
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmsss");
		firstPicName = format.format(date) + ".jpg";
		File folder = new File(Environment.getExternalStorageDirectory()
				+ "/lubunu/picture");
		firstPic = new File(folder, firstPicName);
		if (!folder.exists()) {
			folder.mkdir();
		}
		try {
			FileOutputStream out = new FileOutputStream(firstPic);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 构造JsonArray：拍摄地点
	 */
	private void buildJsonArray() {
		// Builds a one-element array from the first queued video only, e.g.
		// [{"longitude":"120.1","latitude":"30.2"}], holding the string values stored on Video.
		locations = new JSONArray();
		current_location = new JSONObject();
		try {
			current_location.put("longitude", videos.get(0).getLongitude());
			current_location.put("latitude", videos.get(0).getLatitude());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		locations.put(current_location);
	}

	/**
	 * 上传视频到七牛服务器
	 */
	public void uploadVideos() {
		// 上传视频
		if (videos.size() > 0) {
			// Loads the head video into the fields that getToken and the upload callbacks read;
			// the chain runs getToken, uploadToQiNiu, uploadFirstPicToQiNiu, uploadVideoAgain,
			// which calls back here.
			buildJsonArray();// 封装拍摄地点
			takeTime = StringUtils
					.dateToTimeStamp2(Long.valueOf(videos.get(0).getTaketime()));
			fileName = videos.get(0).getFilename();
			filePath = videos.get(0).getPath();
			thumbPath = videos.get(0).getThumbPath();
			getToken();
		} else {
			// An empty queue means every video was posted, so this branch ends the recursion.
			closeProgressDialog();
			showShortToast("上传成功");
			finish();
		}
	}

	/**
	 * 展示上传视频的进度
	 */
	public void showProgressDialog() {
		// Dismisses any earlier dialog first, since each video in the queue calls getToken and
		// opens a new one.
		closeProgressDialog();
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		// Back can dismiss it; a touch outside cannot.
		progressDialog.setCancelable(true);
		progressDialog.setMessage("正在上传...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	@Override
	public void closeProgressDialog() {
		// Null until showProgressDialog has run once.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 获取七牛凭证
	 */
	public void getToken() {
		showProgressDialog();
		XUtils xUtils = new XUtils();
		RequestParams params = new RequestParams("http://203.0.113.10:81/appupload/gettoken");
		xUtils.setGetHttpDataListener(new XUtils.GetHttpDataListener() {
			@Override
			public void onGetResult(final boolean isLoading,
					final boolean isSuccess, final String result,
					final Object msg) {

				if (isSuccess) {
					try {
						// The token is static and replaced on each call, one fetch per video.
						token = new JSONObject(result).getString("uptoken");
						uploadToQiNiu();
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
	 * 上传视频到七牛
	 */
	private void uploadToQiNiu() {
		try {
			UploadManager uploadManager = new UploadManager();
			// The video goes up under fileName as its key; the catch covers only errors thrown
			// while starting the put, while upload errors arrive through info.isOK in the
			// callback.
			uploadManager.put(filePath, fileName, token,
					new UpCompletionHandler() {

						@Override
						public void complete(final String key,
								final ResponseInfo info,
								final JSONObject res) {
							Log.d("123", "456");
							if (info.isOK()) {
								// The playable URL is built from the key the upload returns.
								videoUrl = DensityUtil.urlJoint(key);
								Log.d("TAG", "视频上传至七牛云");
								uploadFirstPicToQiNiu();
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

	protected void showAlterDialog() {

		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("上传失败，是否要重新上传？")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							// Cancel only closes the dialog; videos and cache stay as they were.
							@Override
							public void onClick(final DialogInterface dialog,
									final int which) {
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
									final int whichButton) {
								// Rebuilds the queue from cache, which already lacks the videos
								// posted before the failure; e.g. with three videos and a failure
								// on the second, both lists hold [v2, v3] and the retry starts at
								// v2.
								videos.clear();
								for (int i = 0; i < cache.size(); i++) {
									videos.add(cache.get(i));
								}
								uploadVideos();
							}
						}).show();

	}

	/**
	 * 视频第一帧上传至七牛
	 */
	private void uploadFirstPicToQiNiu() {
		try {
			UploadManager uploadManager = new UploadManager();
			// The thumbnail's key is its own file name, independent of the video's key.
			String key = new File(thumbPath).getName();
			uploadManager.put(thumbPath, key, token,
					new UpCompletionHandler() {

						@Override
						public void complete(final String key,
								final ResponseInfo info,
								final JSONObject res) {
							if (info.isOK()) {
								firstPicUrl = DensityUtil.urlJoint(key);
								Log.d("TAG", "第一帧上传至七牛云");
								uploadVideoAgain();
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
	 * 上传视频信息至服务器
	 */
	private void uploadVideoAgain() {
		// Request built by setEncrypt from BaseActivity.
		RequestParams params = setEncrypt("http://api.sample-app.example/userwork/AddVideo");
		// 关键字段
		if (isFirst) {
			// Only the first post carries the text, title and report status; later posts name the
			// work created by the first through workCode.
			content = et_content.getText().toString();
			params.addBodyParameter("title", title);
			params.addBodyParameter("content", content);
			params.addBodyParameter("status", Constants.VIDEO_STATUS);
		} else {
			params.addBodyParameter("workCode", Constants.WORK_CODE);
		}
		params.addBodyParameter("time", takeTime);
		// The first video's location array, sent as JSON text.
		params.addBodyParameter("location", locations.toString());
		params.addBodyParameter("videoUrl", videoUrl);
		params.addBodyParameter("userCode",
				MyApplication.getInstance().getUserInfo().getUserCode());
		params.addBodyParameter("firstpicurl", firstPicUrl);
		XUtils xUtils = new XUtils();
		xUtils.setGetHttpDataListener(new XUtils.GetHttpDataListener() {
			@Override
			public void onGetResult(final boolean isLoading,
					final boolean isSuccess, final String result,
					final Object msg) {
				if (isSuccess) {
					if (isFirst) {
						try {
							// The server's data field becomes the work code; if parsing fails,
							// isFirst stays true and the next video is sent as a first post again.
							Constants.WORK_CODE = new JSONObject(result).getString("data");
							isFirst = false;
							System.out.println("WORK_CODE:"
									+ Constants.WORK_CODE);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Removing the head from both lists keeps cache equal to the unfinished
					// remainder before recursing to the next video.
					videos.remove(0);
					cache.remove(0);
					uploadVideos();
				} else if (!isLoading) {
					closeProgressDialog();
					showAlterDialog();
				}
			}
		});
		xUtils.getHttpData(HttpMethod.POST, params);
	}

	// 已拍摄界面
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 取消选择时没有返回数据
		if (data != null) {
			// Any result carrying data is treated as a picker result; requestCode is not checked.
			addmore(data);
		}
	}

	private void addmore(final Intent data) {
		// Parallel lists indexed together; each must have at least as many entries as video_path.
		thumbPaths = data.getStringArrayListExtra("thumb_path");
		videoPaths = data.getStringArrayListExtra("video_path");
		fileNames = data.getStringArrayListExtra("file_name");

		// A video already stored by VideoBLL keeps its saved time and location; otherwise one is
		// built from the app's latest location and location time.
		VideoBLL bll = new VideoBLL();
		// The selection replaces the queue rather than appending to it.
		videos.clear();
		for (int i = 0; i < videoPaths.size(); i++) {
			Video video = bll.queryVideo(fileNames.get(i));
			if (video == null) {
				video = new Video();
				video.setFilename(fileNames.get(i));
				video.setLatitude(MyApplication.nowLatitude + "");
				video.setLongitude(MyApplication.nowLongitude + "");
				video.setLocation(MyApplication.nowLocationDetail);
				video.setPath(videoPaths.get(i));
				video.setTaketime(MyApplication.nowLocationTime + "");
				video.setThumbPath(thumbPaths.get(i));
			}
			videos.add(video);
		}

		// Same id scheme as initFirstFrame, but each view loads its own thumbnail and plays from
		// videoPaths rather than from videos.
		ImageView[] imageViews = new ImageView[videoPaths.size()];
		ll_video.removeAllViews();
		for (int i = 0; i < imageViews.length; i++) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
					DensityUtil.dp2px(this, 50),
					DensityUtil.dp2px(this, 50));
			linearParams.setMargins(DensityUtil.dp2px(this, 5), 0,
					DensityUtil.dp2px(this, 5), 0);
			imageView.setLayoutParams(linearParams);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageViews[i] = imageView;
			XUtils xUtils = new XUtils();
			LoadImageOptions options = new LoadImageOptions(imageView,
					thumbPaths.get(i), R.drawable.picholder_three,
					R.drawable.picholder_three, 120, 120, 0, false, "10001",
					ImageView.ScaleType.CENTER_CROP);
			xUtils.loadImageByUrl(options);
			imageView.setId(i + 1);
			ll_video.addView(imageView);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					int id = v.getId();
					Intent intent = new Intent(
							UploadVideoActivity.this,
							PlayVideoActivity.class);
					intent.putExtra("url", videoPaths.get(id - 1));
					startActivity(intent);
				}
			});
		}

	}
}
