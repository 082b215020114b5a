/*
 * Starts the JPush SDK.
 */
package com.gallavio.lubunu.util;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送
 */
public class JPushUtils {

	public static void init(Context context) {
		// The application context is passed instead of the caller's, so the SDK is never handed a
		// short-lived Activity.
		JPushInterface.init(context.getApplicationContext());
	}
}
