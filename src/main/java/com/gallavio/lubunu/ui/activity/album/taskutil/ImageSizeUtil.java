/*
 * Turns an ImageView's size into a power-of-two sample size for decoding; ImageLoader calls
 * getImageViewSize, then calculateInSampleSize with the bounds it read.
 */
package com.gallavio.lubunu.ui.activity.album.taskutil;

import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 按 ImageView 的大小压缩图片
 */
public class ImageSizeUtil
{
    public static class ImageSize
    {
        public int width;
        public int height;
    }

    /**
     * 控件的显示大小: 已布局时的宽高, 否则布局参数中的宽高, 都没有时为屏幕宽高
     */
    public static ImageSize getImageViewSize(ImageView imageView)
    {
        ImageSize size = new ImageSize();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative, so a view not yet laid out with such params
        // falls back to the screen size.
        size.width = imageView.getWidth() > 0 ? imageView.getWidth() : lp != null && lp.width > 0 ? lp.width
                : imageView.getResources().getDisplayMetrics().widthPixels;
        size.height = imageView.getHeight() > 0 ? imageView.getHeight() : lp != null && lp.height > 0 ? lp.height
                : imageView.getResources().getDisplayMetrics().heightPixels;
        return size;
    }

    /**
     * 采样率: 取 2 的幂, 使采样后的宽高仍不小于要求的宽高
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        int inSampleSize = 1;
        // Example: for a 4000x3000 image and a 1000x800 view, 2 gives 2000x1500, both large
        // enough; 4 gives a height of 750, below 800, so the result is 2.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight)
        {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
