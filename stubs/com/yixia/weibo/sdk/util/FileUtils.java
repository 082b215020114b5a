/*
 * Stand-in for Yixia VCamera's com.yixia.weibo.sdk.util.FileUtils (not served).
 * Only what the app calls: getCacheDiskPath(Context, String).
 */
package com.yixia.weibo.sdk.util;

import android.content.Context;

import java.io.File;

public class FileUtils {

	/** the folder uniqueName under the external cache dir (the internal cache dir without one), created */
	public static File getCacheDiskPath(Context context, String uniqueName) {
		File base = context.getExternalCacheDir();
		File dir = new File(base != null ? base : context.getCacheDir(), uniqueName);
		dir.mkdirs();
		return dir;
	}
}
