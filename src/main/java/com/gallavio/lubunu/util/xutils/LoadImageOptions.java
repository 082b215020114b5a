/*
 * Carries every setting for one image load in a single object. All values except the target view
 * and the URL are fixed at construction; those two have setters, so the same settings can be
 * pointed at another view or image. Sizes and radius stay in dp as given, and a circular flag,
 * cache key and scale type travel with them unchanged.
 */
package com.gallavio.lubunu.util.xutils;

import android.view.View;
import android.widget.ImageView;

/**
 * 描述: XUtils.loadImageByUrl() 的参数：目标控件、地址、占位图、尺寸（dp）、圆角、圆形、缓存键与缩放方式
 */
public class LoadImageOptions {
    private View view;
    private String url;
    private int loadIconRes;
    private int failIconRes;
    private int widthDp;
    private int heightDp;
    private int radiusDp;
    private boolean isCircular;
    private String cacheKey;
    private ImageView.ScaleType scaleType;

    /**
     * Same as the view-less constructor, then sets the target view.
     */
    public LoadImageOptions(View view, String url, int loadIconRes, int failIconRes, int widthDp, int heightDp,
            int radiusDp, boolean isCircular, String cacheKey, ImageView.ScaleType scaleType) {
        this(url, loadIconRes, failIconRes, widthDp, heightDp, radiusDp, isCircular, cacheKey, scaleType);
        this.view = view;
    }

    /** 控件稍后用 setView() 给出 */
    public LoadImageOptions(String url, int loadIconRes, int failIconRes, int widthDp, int heightDp, int radiusDp,
            boolean isCircular, String cacheKey, ImageView.ScaleType scaleType) {
        // Values are stored without checks; the dp sizes are not converted to pixels here.
        this.url = url;
        this.loadIconRes = loadIconRes;
        this.failIconRes = failIconRes;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        this.radiusDp = radiusDp;
        this.isCircular = isCircular;
        this.cacheKey = cacheKey;
        this.scaleType = scaleType;
    }

    public View getView() {
        return view;
    }

    /**
     * Needed after the second constructor, where the view stays null until set.
     */
    public void setView(View view) {
        this.view = view;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Changing the URL lets the same settings load another image.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public int getLoadIconRes() {
        return loadIconRes;
    }

    public int getFailIconRes() {
        return failIconRes;
    }

    public int getWidthDp() {
        return widthDp;
    }

    public int getHeightDp() {
        return heightDp;
    }

    public int getRadiusDp() {
        return radiusDp;
    }

    public boolean getIsCircular() {
        return isCircular;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }
}
