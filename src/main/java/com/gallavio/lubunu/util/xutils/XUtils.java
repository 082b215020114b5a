/*
 * Wraps the xUtils library for three jobs: loading images with a local file cache, fetching text
 * over HTTP, and downloading files. Each job hands its results to the matching listener held on
 * this instance. Each request gets a fresh inner callback, and that callback reads the outer
 * listener field only when an event arrives, so the listener set at that moment is the one called.
 * The static init must run before any instance method, because every request goes through the x
 * entry points it sets up.
 */
package com.gallavio.lubunu.util.xutils;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.gallavio.lubunu.constants.SystemConfig;
import com.gallavio.lubunu.util.EncryptUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 描述:XUtils网络工具类<br>
 * <b>注:&gt;需在Application的onCreate()方法中调用XUtils.init()进行初始化</b>
 *
 */
public class XUtils {
    //加载图片监听
    private LoadImageListener loadImageListener = null;
    //通过xUtils框架获取网络数据时的回调接口
    private GetHttpDataListener getHttpDataListener = null;
    //下载文件监听
    private DownloadListener downloadListener = null;

    /**
     * 描述:xUtils网络工具类初始化相关<br>
     *
     * @param application
     */
    public static void init(Application application) {
        // x.Ext.init must come before setDebug and before any x.image() or x.http() call, since
        // those rely on the registered application.
        x.Ext.init(application);
        x.Ext.setDebug(SystemConfig.DB_DEBUG_MODEL);//输出debug日志
        // The manager returned here is discarded, so the call is made only for what it does on
        // first access.
        XDBUtils.getDbManager();

    }

    /**
     * 描述: 异步加载图片<br>
     *
     * @param loadImageOptions
     */
    public void loadImageByUrl(LoadImageOptions loadImageOptions) {
        //加载图片
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(loadImageOptions.getWidthDp()), DensityUtil.dip2px(loadImageOptions.getHeightDp())) //图片大小
                .setRadius(DensityUtil.dip2px(loadImageOptions.getRadiusDp())) //ImageView圆角半径
                .setCrop(true) //裁剪
                .setImageScaleType(loadImageOptions.getScaleType()) //控件大小发生改变后的所要向适配的策略
                .setLoadingDrawableId(loadImageOptions.getLoadIconRes()) //加载中默认显示图片
                .setFailureDrawableId(loadImageOptions.getFailIconRes()) //加载失败后默认显示图片
                .setFadeIn(true) //渐入渐出
                .setCircular(loadImageOptions.getIsCircular()) //设置为圆形
                .build();
        //加载图片先从本地获取，缓存文件名为URL与缓存键的MD5
        String path = SystemConfig.PHOTO_CACHE_DIR;
        // The cache file name mixes the URL with the cache key, so one URL loaded with keys "a"
        // and "b" gets two separate cache files. A null key is appended as the text "null".
        String name = EncryptUtils.md5Encrypt(loadImageOptions.getUrl() + loadImageOptions.getCacheKey());
        boolean isFromNet = true;
        // File(path, name) inserts a separator, but the lines below join path + name directly, so
        // both refer to the same file only when PHOTO_CACHE_DIR ends with a separator.
        File photoFile = new File(path, name);
        // On a cache hit the request URL is replaced by the local file path, so xUtils reads from
        // disk and the result is not written back to the cache.
        if (photoFile.exists()) {
            isFromNet = false;
            //本地已有缓存时读取本地文件
            loadImageOptions.setUrl(path + name);
        }
        // Any URL without "http:" or "https:" is treated as non-network, and its result is never
        // saved to the cache.
        if (!loadImageOptions.getUrl().contains("http:") && !loadImageOptions.getUrl().contains("https:"))
            isFromNet = false;
        boolean isPng = false;
        if (loadImageOptions.getUrl().contains("png") || loadImageOptions.getUrl().contains("PNG")) {
            isPng = true;
        }
        // For an ImageView, xUtils sets the drawable on the view itself. Any other view, or none,
        // only loads the drawable, and the listener receives the view back to show it.
        if (loadImageOptions.getView() != null && loadImageOptions.getView() instanceof ImageView) {
            x.image().bind((ImageView) loadImageOptions.getView(), loadImageOptions.getUrl(), imageOptions, new LoadImageCallBack(isFromNet, path, name, loadImageOptions.getView(), isPng));
        } else {
            x.image().loadDrawable(loadImageOptions.getUrl(), imageOptions, new LoadImageCallBack(isFromNet, path, name, loadImageOptions.getView(), isPng));
        }
    }

    /**
     * 描述:异步获取网络数据<br>
     *
     * @param httpMethod 请求方式，见{@link HttpMethod}
     * @param params     请求参数
     */
    public void getHttpData(HttpMethod httpMethod, RequestParams params) {
        // A null or empty URI never starts a request; the failure is reported at once on the
        // calling thread, and if no listener is set nothing happens.
        String url = params.getUri();
        if (TextUtils.isEmpty(url)) {
            if (getHttpDataListener != null) {
                getHttpDataListener.onGetResult(false, false, "", "未设置URL");
            }
        } else {
            // The timeout is written into the caller's params object, so reusing that object keeps
            // this value.
            params.setConnectTimeout(SystemConfig.TIME_OUT);
            x.http().request(httpMethod, params, new GetHttpCallBack());
        }
    }

    /**
     * 描述: 下载文件<br>
     * 使用: 默认保存地址为SystemConfig.DOWNLOAD_FILE_DIR<br>
     *
     * @param httpMethod
     * @param params
     * @param fileDir 保存路径（可选），未传时使用SystemConfig.DOWNLOAD_FILE_DIR
     */
    public void downloadFile(HttpMethod httpMethod, RequestParams params, final String... fileDir) {
        // An empty URI is reported as a failure right away with empty path and name and zero
        // lengths.
        String url = params.getUri();
        if (TextUtils.isEmpty(url)) {
            if (downloadListener != null) {
                downloadListener.onDownloadResult(false, false, "", "", 0, 0,"未设置URL");
            }
        } else {
            params.setConnectTimeout(SystemConfig.TIME_OUT);
            // Only the first extra argument is used: downloadFile(m, p, "/a", "/b") saves under
            // "/a". A null or empty array falls back to the default download directory.
            if (fileDir!=null&&fileDir.length!=0) {
            	//设置下载的文件的存放路径
            	params.setSaveFilePath(fileDir[0]);
			}else {
				params.setSaveFilePath(SystemConfig.DOWNLOAD_FILE_DIR);
			}
            //下载文件时是否自动给文件命名（规则，如果文件存在，那么命名为"fileName (1).ext"）
            params.setAutoRename(true);
            //支持断点续传
            params.setAutoResume(true);
            // Auto-rename and auto-resume are set before the request starts; changing either after
            // this call would not affect the running download.
            x.http().request(httpMethod, params, new DownloadCallBack());
        }
    }


    /**
     * 描述:设置加载图片监听<br>
     *
     * @param loadImageListener the loadImageListener to set
     */
    public void setLoadImageListener(LoadImageListener loadImageListener) {
        // Because the callbacks read the field when events arrive, replacing or clearing the
        // listener also affects requests already in flight.
        this.loadImageListener = loadImageListener;
    }

    /**
     * 描述:设置通过xUtils接口获取的网络数据的回调接口<br>
     *
     * @param getHttpDataListener the getHttpDataListener to set
     */
    public void setGetHttpDataListener(GetHttpDataListener getHttpDataListener) {
        this.getHttpDataListener = getHttpDataListener;
    }

    /**
     * 描述:设置下载文件监听<br>
     *
     * @param downloadListener the downloadListener to set
     */
    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * @Description:存储图片到sdcard
     * @param bitmap : 图片
     * @param savePath
     * @param saveName
     * @param isPng  :是否为PNG图片
     */
    private void savePhotoToSDCard(Bitmap bitmap, String savePath, String saveName, boolean isPng) {
        // The return value of mkdirs is ignored. If the directory still cannot be made, opening
        // the stream throws FileNotFoundException, which is printed and leaves no cache file.
        File file = new File(savePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        String fileName = savePath + saveName;
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(fileName);
            if (isPng) {
                // PNG is lossless, so quality 100 has no effect there; for JPEG it gives the
                // highest quality.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Flush and close run in finally so the stream is released even after a failed write,
            // and close errors are printed but not rethrown.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 描述: 加载图片<br>
     *
     */
    private class LoadImageCallBack implements Callback.ProgressCallback<Drawable> {

        /**
         * These fields hold a per-request snapshot taken in loadImageByUrl, so several loads in
         * flight at once keep their own cache names and views.
         */
        private String cachePath;
        private String cacheName;
        private View view;
        private boolean isPng;
        private boolean isFromNet;


        public LoadImageCallBack(boolean isFromNet, String cachePath, String cacheName, View view, boolean isPng) {
            super();
            this.isFromNet = isFromNet;
            this.cachePath = cachePath;
            this.cacheName = cacheName;
            this.view = view;
            this.isPng = isPng;
        }

        @Override
        public void onCancelled(CancelledException cex) {
            // Cancel and error both report not loading and not successful, with no bitmap, zero
            // counts and a text message in info.
            if (loadImageListener != null) {
                loadImageListener.onLoadResult(false, false, view, null, 0, 0, "onCancelled:  cex:" + cex.getMessage());
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (loadImageListener != null) {
                loadImageListener.onLoadResult(false, false, view, null, 0, 0, "onError:  ex:" + ex.getMessage() + "  isOnCallback:" + isOnCallback);
            }
        }

        /**
         * No work is done on finish, because success, error and cancel already notified the
         * listener.
         */
        @Override
        public void onFinished() {

        }


        @Override
        public void onSuccess(Drawable drawable) {
            Bitmap bitmap;
            // Only a network load with a drawable writes to the cache. The listener is notified
            // before the bitmap is saved, and the cast assumes the loaded drawable is a
            // BitmapDrawable.
            if (isFromNet && drawable != null) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
                //图片加载完成，接口回调
                if (loadImageListener != null) {
                    loadImageListener.onLoadResult(false, true, view, bitmap, 0, 0, "onSuccess");
                }
                //保存图片到本地
                savePhotoToSDCard(bitmap, cachePath, cacheName, isPng);
            } else {
                // Cache hits and local loads land here. The bitmap is extracted only when a
                // listener exists, since nothing else uses it in this branch.
                if (loadImageListener != null) {
                    bitmap = ((BitmapDrawable) drawable).getBitmap();
                    //图片加载完成，接口回调
                    loadImageListener.onLoadResult(false, true, view, bitmap, 0, 0, "onSuccess");
                }
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            if (loadImageListener != null) {
                // Progress passes the total and current byte counts straight through, with
                // isLoading true and no bitmap.
                loadImageListener.onLoadResult(true, false, view, null, total, current, "onLoading");
            }
        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onWaiting() {

        }
    }

    /**
     * 描述: 接收异步请求网络数据回调接口<br>
     *
     */
    private class GetHttpCallBack implements Callback.ProgressCallback<String> {
        @Override
        public void onCancelled(CancelledException cex) {
            // Cancel and error both report an empty result, and the listener can tell them apart
            // only by the info text.
            if (getHttpDataListener != null) {
                getHttpDataListener.onGetResult(false, false, "", "onError:  cex:" + cex.getMessage());
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (getHttpDataListener != null) {
                getHttpDataListener.onGetResult(false, false, "", "onError:  ex:" + ex.getMessage() + "  isOnCallback:" + isOnCallback);
            }
        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onSuccess(String result) {
            if (getHttpDataListener != null) {
                // The response body is passed as the result string, and info carries the fixed
                // text "onSuccess".
                getHttpDataListener.onGetResult(false, true, result, "onSuccess");
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            if (getHttpDataListener != null) {
                // Progress events report isLoading true with an empty result; the byte counts are
                // not forwarded.
                getHttpDataListener.onGetResult(true, false, "", "onSuccess");
            }
        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onWaiting() {

        }

    }

    /**
     * 描述:通过xUtils接口获取网络数据回调接口<br>
     *
     */
    public interface GetHttpDataListener {
        /**
         * isLoading marks a progress event, isSuccess marks the final body, and info carries a
         * text description of the event.
         */
        public void onGetResult(boolean isLoading, boolean isSuccess, String result, Object info);
    }

    /**
     * 描述:加载图片回调监听<br>
     *
     */
    public interface LoadImageListener {
        /**
         * Failure and cancel events pass a null bitmap with zero counts, and bitmap is set only on
         * success.
         */
        public void onLoadResult(boolean isLoading, boolean isSuccess, View view, Bitmap bitmap, long total, long current, Object info);
    }

    /**
     * 描述:下载文件监听<br>
     *
     */
    public interface DownloadListener {
        /**
         * 描述:下载文件结果<br>
         *
         * @param isLoading   是否正在下载中
         * @param isSuccess   是否下载成功
         * @param path        文件下载路径
         * @param fileName    文件名
         * @param totalLength 文件总长度
         * @param loadLength  已下载长度
         * @param result      提示信息
         */
        void onDownloadResult(boolean isLoading, boolean isSuccess, String path, String fileName, long totalLength, long loadLength, Object result);
    }

    /**
     * 描述:下载文件回调监听<br>
     *
     */
    private class DownloadCallBack implements Callback.ProgressCallback<File> {

        @Override
        public void onCancelled(CancelledException cex) {
            if (downloadListener != null) {
                // Failures report an empty path and name with zero lengths, matching the empty-URI
                // case in downloadFile.
                downloadListener.onDownloadResult(false, false, "", "", 0, 0, "onCancelled:  cex:" + cex.getMessage());
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (downloadListener != null) {
                downloadListener.onDownloadResult(false, false, "", "", 0, 0, "onError:  ex:" + ex.getMessage() + "  isOnCallback:" + isOnCallback);
            }
        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onSuccess(File result) {
            if (downloadListener != null) {
                // On success the lengths are zero, so the size is known only from earlier progress
                // events or from the saved file itself.
                downloadListener.onDownloadResult(false, true, result.getPath(), result.getName(), 0, 0, "onSuccess");
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            if (downloadListener != null) {
                // Progress reports the total and received byte counts, with the path and name
                // still empty until the download finishes.
                downloadListener.onDownloadResult(true, false, "", "", total, current, "onLoading");
            }
        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onWaiting() {

        }

    }


}
