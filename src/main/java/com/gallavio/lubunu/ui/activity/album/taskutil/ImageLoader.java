/*
 * getInstance builds one loader on the first call and starts its worker threads. loadImage tags
 * the view, then either serves a cached bitmap at once or queues a task. Workers take tasks from
 * the deque end chosen by type, decode or download the image, cache the bitmap and post it to the
 * main thread. The tag is checked before the work and again before display, so a recycled view
 * skips stale tasks and never shows a late result for an older path.
 */
package com.gallavio.lubunu.ui.activity.album.taskutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 相册图片加载: 若干后台线程从任务队列取任务(LIFO: 先加载最新请求的, 即正在看的; FIFO: 按请求顺序),
 * 按 ImageView 大小压缩解码, 存入内存缓存(LruCache, 最多用可用内存的 1/8), 在主线程显示;
 * ImageView 以 tag 记录最后请求的路径, 复用的控件不会显示旧图
 */
public class ImageLoader
{
    public enum Type
    {
        FIFO, LIFO
    }

    private static ImageLoader instance;

    private final LruCache<String, Bitmap> cache;
    private final LinkedBlockingDeque<Runnable> tasks = new LinkedBlockingDeque<Runnable>();
    private final Type type;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(int threadCount, Type type)
    {
        this.type = type;
        // Size is counted in bytes through getByteCount: with a 256 MB heap limit the cache holds
        // up to 32 MB of bitmaps, evicting the least recently used.
        cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8))
        {
            @Override
            protected int sizeOf(String key, Bitmap value)
            {
                return value.getByteCount();
            }
        };
        for (int i = 0; i < threadCount; i++)
        {
            Thread worker = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Workers loop for the life of the process; taking blocks while the deque is
                    // empty, and only an interrupt ends a thread.
                    while (true)
                    {
                        try
                        {
                            (ImageLoader.this.type == Type.LIFO ? tasks.takeLast() : tasks.takeFirst()).run();
                        } catch (InterruptedException e)
                        {
                            return;
                        }
                    }
                }
            });
            worker.setDaemon(true);
            worker.start();
        }
    }

    /**
     * Only the first call's thread count and type take effect; later calls return that instance
     * whatever they pass, and context is not used.
     */
    public static synchronized ImageLoader getInstance(int threadCount, Type type, Context context)
    {
        if (instance == null)
        {
            instance = new ImageLoader(threadCount, type);
        }
        return instance;
    }

    public static ImageLoader getInstance(Context context)
    {
        return getInstance(1, Type.LIFO, context);
    }

    /**
     * @param path      本地路径, isFromNet 时为图片地址
     * @param isFromNet 是否从网络下载
     */
    public void loadImage(final String path, final ImageView imageView, final boolean isFromNet)
    {
        // The tag is set before the cache lookup, so any task still queued for this view's
        // previous path sees a mismatch and skips.
        imageView.setTag(path);
        Bitmap bitmap = cache.get(path);
        if (bitmap != null)
        {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // Two requests for the same path both run; the later one simply decodes again and replaces
        // the cached bitmap.
        tasks.addLast(new Runnable()
        {
            @Override
            public void run()
            {
                if (!path.equals(imageView.getTag()))
                {
                    return;// 控件已用于别的图片
                }
                final Bitmap bm = isFromNet ? DownloadImgUtils.downloadImgByUrl(path, imageView) : decode(path, imageView);
                // A failed decode or download leaves the view's current image in place and caches
                // nothing, since LruCache rejects null values.
                if (bm == null)
                {
                    return;
                }
                cache.put(path, bm);
                uiHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (path.equals(imageView.getTag()))
                        {
                            imageView.setImageBitmap(bm);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(String path, ImageView imageView)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the bounds, so the sample size can be chosen without
        // allocating the full bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        ImageSizeUtil.ImageSize size = ImageSizeUtil.getImageViewSize(imageView);
        options.inSampleSize = ImageSizeUtil.calculateInSampleSize(options, size.width, size.height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 释放这些图片占用的缓存
     */
    public void clear(ArrayList<String> paths)
    {
        for (String path : paths)
        {
            // Removing an entry does not recycle the bitmap; views still showing it keep it.
            cache.remove(path);
        }
    }
}
