/*
 * Closes an activity and swaps the default exit transition for a slide: the incoming screen from
 * the right, the closing one to the left.
 */
package com.gallavio.lubunu.util;

import android.app.Activity;

import com.gallavio.lubunu.R;

/**
 * 界面切换动画(旧版界面使用)
 */
public class AnimationUtil {

	/**
	 * 关闭界面, 新界面从右侧滑入、本界面向左滑出; 在 startActivity 之后调用
	 */
	public static void finishActivityAnimation(Activity activity) {
		activity.finish();
		// The transition applies to the pending change, which is why this comes right after
		// finish().
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
}
