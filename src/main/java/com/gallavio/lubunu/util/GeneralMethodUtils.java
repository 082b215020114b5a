/*
 * Gives the older screens static helpers: a bare request-parameter object, toasts, starting an
 * activity with string extras, dp-to-pixel conversion, public file addresses built from a storage
 * key, and an MD5 shortcut.
 */
package com.gallavio.lubunu.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;

/**
 * 通用方法(旧版界面使用)
 */
public class GeneralMethodUtils {

	/** 登录密码加盐用的应用标识: pwd = md5(md5(明文) + appkey) */
	public static String appkey = "YOUR_APP_KEY";

	/** 七牛存储空间的公开访问域名 */
	private static final String QINIU_DOMAIN = "http://7xow91.com2.z0.glb.qiniucdn.com/";

	/**
	 * 请求的公共参数; 各请求再在其上添加自己的参数
	 */
	public static RequestParams setEncrypt() {
		// No parameters are added here; each request adds its own.
		return new RequestParams();
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void startActivity(Context context, Class<?> cls) {
		// Empty arrays make the loop below add no extras.
		startActivity(context, cls, new String[0], new String[0]);
	}

	/**
	 * 带字符串参数跳转, keys[i] 对应 values[i]
	 */
	public static void startActivity(Context context, Class<?> cls, String[] keys, String[] values) {
		Intent intent = new Intent(context, cls);
		for (int i = 0; i < keys.length; i++) {
			// values needs at least as many entries as keys; a shorter array throws
			// ArrayIndexOutOfBoundsException.
			intent.putExtra(keys[i], values[i]);
		}
		context.startActivity(intent);
	}

	public static int dip2px(Context context, int dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel, so 3dp at density 1.5 is 4.5 +
		// 0.5 = 5.0, giving 5.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * 七牛上传后文件的公开地址
	 */
	public static String urlJoint(String key) {
		// The key is appended to the storage domain as is, with no encoding.
		return QINIU_DOMAIN + key;
	}

	/**
	 * 字符串的MD5, 32位小写十六进制
	 */
	public static String getMD5Str(String str) {
		return EncryptUtils.md5Encrypt(str);
	}
}
