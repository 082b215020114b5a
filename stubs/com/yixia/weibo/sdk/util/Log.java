/*
 * Stand-in for Yixia VCamera's logging class com.yixia.weibo.sdk.util.Log (not served).
 * Only what the app calls: i(String, String), handed on to android.util.Log.
 */
package com.yixia.weibo.sdk.util;

public class Log {

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}
