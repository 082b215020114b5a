/*
 * Pages through local image files in zoomable views. instantiateItem builds a fresh ZoomImageView
 * for each page and passes it to Universal Image Loader with a file URI and the shared options. It
 * returns the view as the page key, and destroyItem removes it again, so only pages the ViewPager
 * keeps alive hold views.
 */
package com.gallavio.lubunu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.gallavio.lubunu.view.ZoomImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

/**
 * 我的随手拍: 本地图片大图浏览(可缩放)
 */
public class SnappedPicturePagerAdapter extends PagerAdapter {
	private Context context;
	private List<String> paths;
	private DisplayImageOptions options;

	public SnappedPicturePagerAdapter(Context context, List<String> paths) {
		this.context = context;
		this.paths = paths;
		// The options are built once. Decoded bitmaps stay in the memory cache and are turned by
		// their EXIF orientation. They decode as RGB_565, which takes 2 bytes per pixel instead of
		// 4 and has no alpha.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ZoomImageView imageView = new ZoomImageView(context);
		ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(paths.get(position)), imageView, options);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
