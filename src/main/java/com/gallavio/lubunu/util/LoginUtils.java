/*
 * Tells whether a user is logged in by checking MyApplication.user, and can send the user to the
 * login screen when not.
 */
package com.gallavio.lubunu.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gallavio.lubunu.application.MyApplication;

/**
 * 登录状态
 */
public class LoginUtils {

	/**
	 * 是否已登录
	 */
	public static boolean isLogin() {
		return MyApplication.user != null;
	}

	/**
	 * 是否已登录; 未登录时打开登录界面并返回false
	 */
	public static boolean isLogin(Context context) {
		if (isLogin()) {
			return true;
		}
		// The login screen is named by a string, so a renamed class is not caught at compile time.
		Intent intent = new Intent().setClassName(context, "com.gallavio.lubunu.activity.LoginActivity");
		if (!(context instanceof Activity)) {
			// Starting an activity from a context that is not an Activity requires
			// FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		// false tells the caller to stop the action that needed a login.
		return false;
	}
}
