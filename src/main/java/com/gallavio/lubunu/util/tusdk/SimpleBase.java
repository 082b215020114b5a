/*
 * Base for sample components: each one carries a group id and a title string resource, and
 * subclasses open their screen in showSimple, storing their TuSdkHelperComponent in
 * componentHelper.
 */
package com.gallavio.lubunu.util.tusdk;

import android.app.Activity;

import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

public abstract class SimpleBase
{
    public TuSdkHelperComponent componentHelper;

    /**
     * 组ID
     */
    public int groupId;

    /**
     * 标题resId
     */
    public int titleResId;

    public SimpleBase(int groupId, int titleResId)
    {
        this.groupId = groupId;
        this.titleResId = titleResId;
    }

    /**
     * 显示组件
     *
     * @param activity
     */
    public abstract void showSimple(Activity activity);
}
