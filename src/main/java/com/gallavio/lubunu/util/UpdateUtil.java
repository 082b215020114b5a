/*
 * Asks the server whether a newer version exists and, if one does, offers it in a dialog,
 * downloads the APK behind a progress dialog and opens the system installer. getServerVer starts
 * the check, a status of 1 leads to showUpdateDialog, and its positive button calls downloadApk.
 * The Activity given to the constructor is used at every step for views, dialogs, toasts and
 * starting the installer. Results arrive through xUtils callbacks, so getServerVer returns before
 * anything is shown.
 */
package com.gallavio.lubunu.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.gallavio.lubunu.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 版本更新: 向服务器查询最新版本(/update/getnew), 有新版本时提示下载安装包并打开安装
 */
public class UpdateUtil {
	private Activity activity;

	public UpdateUtil(Activity activity) {
		this.activity = activity;
	}

	/** 新版界面的调用方式, 同 getServerVer(manual) */
	public static void checkUpdate(Activity activity, boolean manual) {
		new UpdateUtil(activity).getServerVer(manual);
	}

	/**
	 * Returns the application label from the package manager as plain text.
	 */
	public String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static String getVerName(Context context) {
		return APPUtils.getVersionName(context);
	}

	/**
	 * 查询服务器版本。有新版本: 关于界面的小红点显示, 弹框提示更新; 没有新版本或查询失败时, showResult 为 true 才提示
	 */
	public void getServerVer(final boolean showResult) {
		// The current version name is appended to the query URL, e.g. UPDATE_URL + "1.2".
		x.http().get(new RequestParams(InterfaceInfo.UPDATE_URL + getVerName(activity)), new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					// {"status":1 有新版本 / 0 已是最新, "msg", "data":{versionName, url, description, ...}}
					JSONObject json = new JSONObject(result);
					if (json.getInt("status") == 1) {
						// The red-dot view may be absent from the current activity's layout;
						// findViewById then returns null and this step is skipped.
						View red = activity.findViewById(R.id.iv_red_update);
						if (red != null) {
							red.setVisibility(View.VISIBLE);
						}
						JSONObject data = json.getJSONObject("data");
						showUpdateDialog(data.getString("versionName"), data.getString("description"), data.getString("url"));
					} else if (showResult) {
						Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A reply that is not the expected JSON is handled like a failed request, so a
					// manual check reports the failure and an automatic one stays silent.
					onError(e, false);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if (showResult) {
					Toast.makeText(activity, "检测更新失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	private void showUpdateDialog(String versionName, String description, final String url) {
		new AlertDialog.Builder(activity).setTitle("发现新版本 " + versionName).setMessage(description)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadApk(url);
					}
				}).setNegativeButton("以后再说", null).show();
	}

	/** 下载安装包到 <sd卡>/lubunu/lubunu.apk, 完成后打开安装 */
	private void downloadApk(String url) {
		// The dialog cannot be cancelled, so the user waits until onFinished closes it.
		final ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("正在下载新版本");
		progressDialog.setCancelable(false);
		progressDialog.show();
		File apk = new File(Environment.getExternalStorageDirectory(), "lubunu/lubunu.apk");
		// Creates the lubunu folder on external storage if it does not exist yet.
		apk.getParentFile().mkdirs();
		RequestParams params = new RequestParams(url);
		// With a save path set, the response is written to that file and onSuccess receives it as
		// a File.
		params.setSaveFilePath(apk.getAbsolutePath());
		x.http().get(params, new Callback.ProgressCallback<File>() {
			@Override
			public void onWaiting() {
			}

			@Override
			public void onStarted() {
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				// The bar only moves once the total size is known; both byte counts are cast to
				// int for the dialog.
				if (total > 0) {
					progressDialog.setMax((int) total);
					progressDialog.setProgress((int) current);
				}
			}

			@Override
			public void onSuccess(File result) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The APK MIME type makes the system package installer handle the downloaded file.
				intent.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
				// Closing the dialog here instead of in onSuccess or onError removes it whatever
				// the outcome.
				progressDialog.dismiss();
			}
		});
	}
}
