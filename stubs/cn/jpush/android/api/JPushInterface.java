/*
 * Stand-in for JPush's cn.jpush.android.api.JPushInterface (push SDK, not served).
 * Only what the app calls: init(Context) records the application context.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	private static Context context;

	public static void init(Context ctx) {
		context = ctx;
	}
}
