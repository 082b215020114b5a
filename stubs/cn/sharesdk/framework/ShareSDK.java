/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (share SDK, not served).
 * Only what the app calls: initSDK(Context) records the application context.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	private static Context context;

	public static void initSDK(Context ctx) {
		context = ctx.getApplicationContext();
	}
}
