/*
 * Stand-in for TuSDK's entry class org.lasque.tusdk.core.TuSdk (image/camera SDK, not served).
 * Only what the app calls: init(Context, String) records the application context and the app key.
 */
package org.lasque.tusdk.core;

import android.content.Context;

public class TuSdk {
	private static Context context;
	private static String appKey;

	public static void init(Context ctx, String key) {
		context = ctx;
		appKey = key;
	}
}
