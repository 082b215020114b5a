/*
 * Lazily scans the media store for images and groups them into albums keyed by bucket id. init
 * must supply a ContentResolver before the first build. getImagesBucketList reuses the last scan
 * unless asked to refresh, and returns a new list over the shared ImageBucket objects. The single
 * instance is created on the first getHelper call.
 */
package com.gallavio.lubunu.ui.activity.album.getutil;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从媒体库读取手机中的图片, 按所在文件夹(bucket)分成相册
 */
public class AlbumHelper
{
    private static AlbumHelper instance;
    private ContentResolver resolver;
    /**
     * LinkedHashMap keeps albums in the order in which their first image comes from the cursor.
     */
    private final Map<String, ImageBucket> bucketMap = new LinkedHashMap<>();
    private boolean built = false;

    private AlbumHelper()
    {
    }

    public static AlbumHelper getHelper()
    {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context)
    {
        resolver = context.getContentResolver();
    }

    /**
     * @param refresh true 时重新读取媒体库, 否则用上次的结果
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh)
    {
        if (refresh || !built) {
            buildImagesBucketList();
        }
        // A fresh list on each call, so callers may reorder it, but the buckets inside are shared
        // with the helper until the next scan.
        return new ArrayList<>(bucketMap.values());
    }

    private void buildImagesBucketList()
    {
        bucketMap.clear();
        // The cursor reads below use indexes 0 to 3, so this column order must stay in step with
        // them.
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String bucketId = cursor.getString(2);
                    ImageBucket bucket = bucketMap.get(bucketId);
                    // The first image of a bucket creates it and takes its display name from that
                    // row.
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucket.bucketName = cursor.getString(3);
                        bucket.imageList = new ArrayList<>();
                        bucketMap.put(bucketId, bucket);
                    }
                    ImageItem item = new ImageItem();
                    item.imageId = cursor.getString(0);
                    item.imagePath = cursor.getString(1);
                    bucket.imageList.add(item);
                    bucket.count++;
                }
            } finally {
                cursor.close();
            }
        }
        // Set even when the query returns null, so an empty result is kept until a refresh is
        // requested.
        built = true;
    }
}
