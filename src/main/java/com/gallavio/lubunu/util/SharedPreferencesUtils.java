/*
 * Stores and reads app settings in one private preferences file, choosing the typed accessor from
 * the runtime type of the value or the default; every call opens the file through prefs(), and
 * writes are saved with apply().
 */
package com.gallavio.lubunu.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的偏好设置, 值按其运行时类型(Boolean/String)存取
 */
public class SharedPreferencesUtils {

	private static final String FILE_NAME = "lubunu_prefs";

	public static void put(Context context, String key, Object value) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			// Any value that is not a Boolean is saved as its String.valueOf text, so put(ctx,
			// "n", 5) stores "5" and it reads back as a String.
			editor.putString(key, String.valueOf(value));
		}
		editor.apply();
	}

	/**
	 * 取值, 类型由 defaultValue 决定
	 */
	public static Object get(Context context, String key, Object defaultValue) {
		SharedPreferences sp = prefs(context);
		if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		}
		// A default that is neither Boolean nor String fails this cast; a null default is accepted
		// and gives null for a missing key.
		return sp.getString(key, (String) defaultValue);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}
}
