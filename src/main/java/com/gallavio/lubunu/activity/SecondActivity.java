package com.gallavio.lubunu.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.gallavio.lubunu.R;
import com.gallavio.lubunu.bll.AdvertisementBLL;
import com.gallavio.lubunu.bean.Advertisement;
import com.gallavio.lubunu.util.AnimationUtil;
import com.gallavio.lubunu.util.GeneralMethodUtils;
import com.gallavio.lubunu.util.NetworkUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash screen that shows a random advert as a full-screen background, then opens MainActivity
 * after five seconds or on a skip tap, with isSkipped keeping the timer from opening it a second
 * time. Adverts come from locally stored records whose images sit under /lubunu/ad on external
 * storage, with one of four bundled drawables used when none are stored. Meanwhile it fetches the
 * server's advert list, downloads images for entries not yet stored and replaces the stored
 * records with the fetched list, so the next launch can show them.
 */
public class SecondActivity extends Activity {

	/**
	 * Set by the skip button and read by the delayed redirect; both run on the main thread, so the
	 * redirect sees the value the button wrote.
	 */
	private Boolean isSkipped = false;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_second);
		// Full-screen flags hide the status bar so the advert fills the whole window.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		RelativeLayout relativeLayout = (RelativeLayout) super
				.findViewById(R.id.second_relative);
		List<Integer> bundledAds = new ArrayList<Integer>();
		bundledAds.add(R.drawable.ad1);
		bundledAds.add(R.drawable.ad2);
		bundledAds.add(R.drawable.ad3);
		bundledAds.add(R.drawable.ad4);
		Random rand = new Random();
		// Index into bundledAds, from 0 to 3, drawn before the stored list is read; it is used
		// only when no advert is stored.
		int fallbackAdIndex = rand.nextInt(4);
		AdvertisementBLL adBll = new AdvertisementBLL(this);
		List<Advertisement> list = adBll.queryData();
		if (list.size() > 0) {
			rand = new Random();
			// With three stored adverts this is 0, 1 or 2.
			int advertIndex = rand.nextInt(list.size());
			// The file name is the image URL with every slash removed, the same rule DownloadTask
			// uses when saving, so a URL a/b/c.jpg is looked up as abc.jpg. If the file is
			// missing, decodeFile returns null and the drawable shows no image.
			Bitmap bitmap = BitmapFactory.decodeFile(Environment
					.getExternalStorageDirectory()
					+ "/lubunu/ad/"
					+ list.get(advertIndex).getImgUrl().replaceAll("/", ""));
			Drawable drawable = new BitmapDrawable(bitmap);
			// setBackground needs API 16, which is why onCreate carries TargetApi JELLY_BEAN.
			relativeLayout.setBackground(drawable);
		} else {
			relativeLayout.setBackgroundResource(bundledAds.get(fallbackAdIndex));
		}
		// The fetch runs asynchronously, so an advert downloaded now is shown on a later launch,
		// not this one.
		downloadnewad();
		redirectByTime();

		Button button = (Button) super.findViewById(R.id.btn_skip);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				isSkipped = true;
				startActivity(new Intent(SecondActivity.this,
						MainActivity.class));
				AnimationUtil.finishActivityAnimation(SecondActivity.this);
			}
		});
	}

	private void redirectByTime() {
		// The Handler is created on the main thread, so the runnable runs there 5000 ms later,
		// even if the user has already left.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// After a skip MainActivity was already started once; this check keeps the timer
				// from starting it again.
				if (!isSkipped) {
					startActivity(new Intent(SecondActivity.this,
							MainActivity.class));
					AnimationUtil.finishActivityAnimation(SecondActivity.this);
				}
			}
		}, 5000);
	}

	private void downloadnewad() {
		// When getNetworkType returns 0 nothing is fetched and the stored adverts stay as they
		// are.
		if (NetworkUtil.getNetworkType(this) != 0) {
			HttpUtils http = new HttpUtils();
			RequestParams params = GeneralMethodUtils.setEncrypt();
			String url = "http://api.host-two.example/ad/checknew";
			http.send(HttpRequest.HttpMethod.GET, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							// A failed fetch is only logged; the stored adverts are left
							// untouched.
							Log.d("net", msg);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String content = responseInfo.result;
							AdvertisementBLL adbll = new AdvertisementBLL(
									SecondActivity.this);
							List<Advertisement> adList = adbll.queryData();
							List<Advertisement> list = new ArrayList<Advertisement>();
							try {
								// The body must be a JSON array of objects with string fields Id,
								// Code, Title, ImgUrl, Url, ExpireTime and CreateTime; a missing
								// key throws and ends the loop.
								JSONArray jsonArray = new JSONArray(content);
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray
											.getJSONObject(i);
									// stored becomes 1 when this entry's Id matches a stored advert.
									// Every entry is collected; only unmatched ones have their
									// image downloaded.
									int stored = 0;
									// Compares Ids as strings across all stored adverts with no
									// early exit; a second match just sets the flag again.
									for (int j = 0; j < adList.size(); j++) {
										if (adList.get(j)
												.getId()
												.equals(jsonObject
														.getString("Id"))) {
											stored = 1;
										}
									}
									Advertisement advertisement = new Advertisement();
									advertisement.setId(jsonObject
											.getString("Id"));
									advertisement.setCode(jsonObject
											.getString("Code"));
									advertisement.setTitle(jsonObject
											.getString("Title"));
									advertisement.setImgUrl(jsonObject
											.getString("ImgUrl"));
									advertisement.setUrl(jsonObject
											.getString("Url"));
									advertisement.setExpireTime(jsonObject
											.getString("ExpireTime"));
									advertisement.setCreateTime(jsonObject
											.getString("CreateTime"));
									list.add(advertisement);
									if (stored == 0) {
										// Each unmatched entry gets its own AsyncTask, and its
										// image is saved under ImgUrl with the slashes removed.
										DownloadTask task = new DownloadTask();
										task.execute(jsonObject
												.getString("ImgUrl"));
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The store is emptied and refilled with every entry of this response,
							// so adverts the server no longer lists drop out. After a JSON error it
							// gets whatever was collected before the error.
							adbll.delAllData();
							adbll.addData(list);
						}
					});
		}
	}

	/**
	 * Takes one URL per execute call and starts an xUtils download into /lubunu/ad, naming the
	 * file after the URL with slashes removed. Success or failure is only logged by the callback;
	 * the task itself returns an empty string and its progress and result hooks do nothing.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... urls) {
			HttpUtils http = new HttpUtils();
			// 指定了目标文件和回调方法，但没有限定文件下载类型（走get还是post）
			http.download(
					urls[0],
					Environment.getExternalStorageDirectory() + "/lubunu/ad/"
							+ urls[0].replaceAll("/", ""),
					new RequestCallBack<File>() {
						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							Log.d("SecondActivity", "成功");
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.d("SecondActivity", msg);
						}
					});
			return "";
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(String result) {
		}

		/**
		 * A synchronous download through Apache HttpClient that saves the response under
		 * /lubunu/ad/ plus the raw URL and publishes percentage progress; it only writes when the
		 * status is 200.
		 */
		public void downFile(String url) {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			try {
				HttpResponse response = client.execute(get);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					int lengthOfFile = (int) entity.getContentLength(); // 获取文件大小
					InputStream is = entity.getContent();

					FileOutputStream fileOutputStream = null;
					if (is != null) {
						// 判断路径 /lubunu/ad/ 是否存在
						File adDir = new File(
								Environment.getExternalStorageDirectory()
										+ "/lubunu/ad");
						if (!adDir.exists()) {
							// mkdir creates only the last directory level, so /lubunu must already
							// exist for this to succeed.
							adDir.mkdir();
						}

						// 目标文件
						File file = new File(
								Environment.getExternalStorageDirectory()
										+ "/lubunu/ad/" + url);
						fileOutputStream = new FileOutputStream(file); // 实例化文件写入输出流

						byte[] buf = new byte[1024]; // 申明字节数组,用于存储数据
						int ch = -1; // 每次读取到的byte数量
						int process = 0;
						while ((ch = is.read(buf)) != -1) { // 循环读取输入流的数据
							process += ch;
							// Progress is bytes read so far times 100 over the content length;
							// with 2048 of 4096 bytes read it publishes 50.
							this.publishProgress((process * 100) / lengthOfFile); // 更新进度条
							fileOutputStream.write(buf, 0, ch); // 将读取到的内容写到文件里
						}
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The connection manager is shut down whether the download finished or threw.
				client.getConnectionManager().shutdown(); // 此处千万要注意，千万不要忘记释放链接
			}
		}
	}

}
