/*
 * Colors the status bar with the app's main color, and does nothing on devices below Android 5.0.
 */
package com.gallavio.lubunu.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.gallavio.lubunu.R;

/**
 * 状态栏(旧版界面使用)
 */
public class StatusBarUtil {

	/**
	 * 状态栏染成应用主色(Android 5.0 起才能设置)
	 */
	public static void setActionBar(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			// The color set below only shows once the translucent flag is cleared and the window
			// draws its own system bar backgrounds.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(activity.getResources().getColor(R.color.main_color));
		}
	}
}
