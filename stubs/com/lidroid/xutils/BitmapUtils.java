// Stands in for xUtils 2 (com.lidroid.xutils, not served by any registry): display hands on to Universal Image Loader,
// which the app sets up in its Application.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class BitmapUtils {

	public BitmapUtils(Context context) {
	}

	/** uri: a web address or a local file path; an ImageView gets the image, any other view gets it as background. */
	public void display(final View container, String uri) {
		if (uri != null && uri.startsWith("/")) uri = "file://" + uri;
		if (container instanceof ImageView) {
			ImageLoader.getInstance().displayImage(uri, (ImageView) container);
			return;
		}
		ImageLoader.getInstance().loadImage(uri, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				container.setBackgroundDrawable(new BitmapDrawable(container.getResources(), loadedImage));
			}
		});
	}
}
