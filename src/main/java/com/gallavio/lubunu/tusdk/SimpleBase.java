/*
 * Base for camera samples that carry a group ID and title resource, with subclasses opening their
 * page in showSimple.
 */
package com.gallavio.lubunu.tusdk;

import android.app.Activity;

import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

public abstract class SimpleBase{
	/**
     * 组件工具类
     */
    public TuSdkHelperComponent componentHelper;
	/**
	 * 组ID
	 */
	public int groupId;
	/**
	 * 标题资源ID
	 */
	public int titleResId;

	public SimpleBase(int groupId, int titleResId)
	{
		this.groupId = groupId;
		this.titleResId = titleResId;
	}

	/**
	 * 显示示例
	 * 
	 * @param activity
	 */
	public abstract void showSimple(Activity activity);
}
