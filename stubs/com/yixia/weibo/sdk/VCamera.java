/*
 * Stand-in for Yixia VCamera's com.yixia.weibo.sdk.VCamera (video recording SDK, not served).
 * Only what the app calls: initialize(Context), setVideoCachePath(String) (creates the folder),
 * setDebugMode(boolean).
 */
package com.yixia.weibo.sdk;

import android.content.Context;

import java.io.File;

public class VCamera {
	private static Context context;
	private static String videoCachePath;
	private static boolean debugMode;

	public static void initialize(Context ctx) {
		context = ctx;
	}

	public static void setVideoCachePath(String path) {
		videoCachePath = path;
		new File(path).mkdirs();
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}
}
