/*
 * Holds the label, enabled and disabled icons, and click handler for one custom share option.
 */
package com.gallavio.lubunu.util.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 自定义分享选项图标
 * 
 */
public class CustomerLogo {
	public View.OnClickListener listener;
	public Bitmap disableLogo;
	public String label;
	public Bitmap enableLogo;
}
