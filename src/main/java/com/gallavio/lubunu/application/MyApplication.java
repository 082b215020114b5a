/*
 * Starts the app's SDKs and services when the process starts, and holds process-wide state in
 * static fields: the current location, the logged-in user, and the album image paths. onCreate
 * runs the steps in a fixed order: it stores the application reference, installs the crash
 * handler, starts xUtils, initialises the image, video, push, SMS and album SDKs, starts the
 * violation service, and only then calls the parent onCreate.
 */
package com.gallavio.lubunu.application;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Environment;

import cn.smssdk.SMSSDK;

import com.cheshouye.api.client.WeizhangIntentService;
import com.gallavio.lubunu.bean.User;
import com.gallavio.lubunu.constants.SystemConfig;
import com.gallavio.lubunu.db.UserBLL;
import com.gallavio.lubunu.exception.CrashHandler;
import com.gallavio.lubunu.ui.activity.album.getutil.AlbumHelper;
import com.gallavio.lubunu.ui.activity.album.getutil.ImageBucket;
import com.gallavio.lubunu.util.JPushUtils;
import com.gallavio.lubunu.util.qupai.VCameraDemoApplication;
import com.gallavio.lubunu.util.xutils.XUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.yixia.camera.demo.service.AssertService;
import com.yixia.weibo.sdk.VCamera;
import com.yixia.weibo.sdk.util.DeviceUtils;
import com.yixia.weibo.sdk.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.core.TuSdk;

/**
 * 应用程序类，负责各SDK的初始化
 */

public class MyApplication extends VCameraDemoApplication {

    /**
     * Start as an empty text, coordinates of 0.0 and a time of 0 until other code writes them.
     */
    public static String nowLocationDetail = "";// 当前位置
    public static double nowLatitude = 0.0,//当前纬度
            nowLongitude = 0.0;// 当前经度
    public static long nowLocationTime = 0L;// 获取当前经纬度的时间
    private static MyApplication instance = null;
    /**
     * Filled in onCreate from the user saved in the local database; getUserInfo and setUserInfo
     * read and write this same static field.
     */
    public static User user;//登陆返回的用户基本信息

    public User getUserInfo() {
        return user;
    }

    public void setUserInfo(User userInfo) {
        user = userInfo;
    }

    /**
     * Creates the instance on first call and returns that same object afterwards; the user is
     * held in the static field user.
     */
    public static MyApplication getInstance() {
        if (instance == null) {
            instance = new MyApplication();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        // Set first, so the cache-directory getters work for anything called later in startup.
        application = this;
        initCrashHandler();//初始化异常管理类
        initXUtils();//初始化xutils
        initOther();
        initQTV();//启动QTV违章服务
        super.onCreate();
    }

    private void initQTV() {
        Intent intent = new Intent(this, WeizhangIntentService.class);
        intent.putExtra("appId", 0);
        intent.putExtra("appKey", "YOUR_WEIZHANG_APP_KEY");

        startService(intent);
    }

    @SuppressLint("SdCardPath")
    private void initOther() {
        //初始化图层SDK
        TuSdk.init(getApplicationContext(), "YOUR_TUSDK_APP_KEY");

        //添加视频SDK
        VCamera.initialize(this);
        //设置拍摄视频缓存路径
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // On ZTE devices whose DCIM folder does not exist, "/sdcard/" in its path is changed to
        // "/sdcard-ext/"; every other device uses the DCIM folder as returned.
        if (DeviceUtils.isZte()) {
            if (dcim.exists()) {
                VCamera.setVideoCachePath(dcim + "/Camera/VCamerafulu/");
            } else {
                VCamera.setVideoCachePath(dcim.getPath().replace("/sdcard/", "/sdcard-ext/") + "/Camera/VCamerafulu/");
            }
        } else {
            VCamera.setVideoCachePath(dcim + "/Camera/VCamerafulu/");
        }

        //设置调试模式
        VCamera.setDebugMode(SystemConfig.DB_DEBUG_MODEL);
        //初始化拍摄SDK
        VCamera.initialize(this);

        //启动配套服务
        startService(new Intent(this, AssertService.class));

        //////////// ImageLoader初始化配置
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
        // 初始化ImageLoader
        ImageLoader.getInstance().init(configuration);
        // Loads the saved user into the static field, so the rest of the app can read it right
        // after startup.
        UserBLL userBLL = new UserBLL();
        MyApplication.getInstance().setUserInfo(userBLL.queryUser());

        // 初始化jpush
        JPushUtils.init(this);


        //初始化SMSSDK
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");

        //初始化相册
        initAlbum();
    }

    /**
     * Every image path from every album bucket, ordered by image id from highest to lowest after
     * initAlbum runs.
     */
    public static ArrayList<String> filePath;

    private void initAlbum() {
        AlbumHelper.getHelper().init(this);
        List<ImageBucket> buckets = AlbumHelper.getHelper().getImagesBucketList(true);

        // paths and ids are parallel lists: index k of each describes the same image, and the sort
        // keeps them aligned.
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();


        // All buckets are flattened into a single list; bucket grouping is not kept.
        for (int i = 0; i < buckets.size(); i++) {
            for (int j = 0; j < buckets.get(i).imageList.size(); j++) {
                paths.add(buckets.get(i).imageList.get(j).getImagePath());
                ids.add(buckets.get(i).imageList.get(j).imageId);
            }
        }
        // filePath and paths are the same list, so the in-place sort below also orders filePath.
        filePath = paths;

        sort(filePath, ids);
    }

    // 按图片id降序排列，路径随id一同交换
    private void sort(ArrayList<String> paths, ArrayList<String> ids) {
        // Bubble sort, O(n²) in the number of images. Ids are compared as numbers, so "10" sorts
        // before "9".
        for (int i = 1; i < ids.size(); i++) {
            // After pass i the last i entries are in final order, so each pass stops before them.
            for (int j = 0; j < ids.size() - i; j++) {
                // Example: ids "3","7","5" become "7","3","5" and then "7","5","3" in the first
                // pass, with paths swapped the same way. A non-numeric id makes Long.parseLong
                // throw.
                if (Long.parseLong(ids.get(j)) < Long.parseLong(ids.get(j + 1))) {
                    String temp = paths.get(j);
                    paths.set(j, paths.get(j + 1));
                    paths.set(j + 1, temp);

                    temp = ids.get(j);
                    ids.set(j, ids.get(j + 1));
                    ids.set(j + 1, temp);
                }
            }
        }
    }

    private void initCrashHandler() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
    }

    /**
     * 初始化xutils
     */
    private void initXUtils() {
        XUtils.init(this);
    }

    //SDK的gif缓存目录
    public static File getGifCacheDirectory() {
        // Returns null until onCreate has stored the application.
        return application != null ? FileUtils.getCacheDiskPath(application, "gif") : null;
    }

    //SDK缩略图文件缓存目录
    public static File getThumbCacheDirectory() {
        return application != null ? FileUtils.getCacheDiskPath(application, "thumbs") : null;
    }

    /**
     * Set in onCreate and read by the two static cache-directory getters.
     */
    private static VCameraDemoApplication application;
}
