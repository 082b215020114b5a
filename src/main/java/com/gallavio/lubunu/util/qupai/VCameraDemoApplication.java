package com.gallavio.lubunu.util.qupai;

import android.app.Application;

/**
 * 视频拍摄SDK的应用类型; MyApplication 以它的实例取SDK缓存目录
 */
public class VCameraDemoApplication extends Application {
}
