/*
 * Caches the child views of one inflated row. For a new row, get inflates the layout and keeps the
 * holder in the row's tag. For a recycled row it returns the holder found there, so each row is
 * inflated once. getView finds a child by id the first time and reuses the cached view after that,
 * and every set… helper goes through it.
 */
package com.gallavio.lubunu.adapter.common;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavio.lubunu.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * CommonAdapter 的行控件缓存: 每个 convertView 一个, 以 tag 保存, 控件按 id 查一次后缓存
 */
public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// get depends on this tag, so nothing else may overwrite the row's tag.
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// A recycled row is taken to be one this class inflated with the same layoutId; that is
		// not checked.
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			// An id that is not in the row stores null, so later calls search again and return
			// null again.
			mViews.put(viewId, view);
		}
		return (V) view;
	}

	public void setText(int viewId, String text) {
		TextView textView = getView(viewId);
		textView.setText(text);
	}

	/** color 形如 "#rrggbb" */
	public void setTextColor(int viewId, String color) {
		TextView textView = getView(viewId);
		// parseColor also takes "#aarrggbb" and some colour names; any other string throws
		// IllegalArgumentException.
		textView.setTextColor(Color.parseColor(color));
	}

	public void setImageResource(int viewId, int resId) {
		ImageView imageView = getView(viewId);
		imageView.setImageResource(resId);
	}

	/** 圆形头像, 加载中和失败时显示默认头像 */
	public void setRoundHeadImageByUrl(int viewId, String url) {
		ImageView imageView = getView(viewId);
		// setCircular makes xUtils 3 draw the loaded bitmap as a circle. The options are rebuilt
		// on every call.
		ImageOptions options = new ImageOptions.Builder().setCircular(true)
				.setLoadingDrawableId(R.drawable.comment_user_icon)
				.setFailureDrawableId(R.drawable.comment_user_icon).build();
		x.image().bind(imageView, url, options);
	}

	/** image 为资源 id 的数字串, 或本地图片路径 */
	public void setImageByLoad(int viewId, String image) {
		ImageView imageView = getView(viewId);
		// A string such as "12345" is all digits and is parsed as a resource id; a path such as
		// "/sdcard/a.png" has other characters and goes to the xUtils loader.
		if (TextUtils.isDigitsOnly(image)) {
			imageView.setImageResource(Integer.parseInt(image));
		} else {
			x.image().bind(imageView, image);
		}
	}

	public void setImageType(int viewId, ImageView.ScaleType scaleType) {
		ImageView imageView = getView(viewId);
		imageView.setScaleType(scaleType);
	}

	public void setViewVisibility(int viewId, int visibility) {
		// visibility is View.VISIBLE, View.INVISIBLE or View.GONE.
		getView(viewId).setVisibility(visibility);
	}
}
