/*
 * Stand-in for Yixia VCamera's com.yixia.weibo.sdk.util.DeviceUtils (not served).
 * Only what the app calls: isZte().
 */
package com.yixia.weibo.sdk.util;

import android.os.Build;

public class DeviceUtils {

	/** true on ZTE devices (manufacturer or model names ZTE) */
	public static boolean isZte() {
		return contains(Build.MANUFACTURER) || contains(Build.MODEL);
	}

	private static boolean contains(String s) {
		return s != null && s.toUpperCase().contains("ZTE");
	}
}
