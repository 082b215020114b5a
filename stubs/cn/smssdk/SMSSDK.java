/*
 * Stand-in for SMSSDK's cn.smssdk.SMSSDK (SMS verification SDK, not served).
 * Only what the app calls: initSDK(Context, String appKey, String appSecret) records them.
 */
package cn.smssdk;

import android.content.Context;

public class SMSSDK {
	private static Context context;
	private static String appKey;
	private static String appSecret;

	public static void initSDK(Context ctx, String key, String secret) {
		context = ctx;
		appKey = key;
		appSecret = secret;
	}
}
