package com.gallavio.lubunu.util.tusdk.upload.zoom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.gallavio.lubunu.view.ZoomImageView;

/**
 * 布局(item_album)中使用的可缩放图片: 即 ZoomImageView, 另加从布局创建时的构造方法
 */
public class PhotoView extends ZoomImageView {

	public PhotoView(Context context, AttributeSet attrs) {
		super(context);
		// ZoomImageView 只有 (Context) 构造, 布局中的 id 在这里取
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.id });
		setId(a.getResourceId(0, NO_ID));
		a.recycle();
	}
}
