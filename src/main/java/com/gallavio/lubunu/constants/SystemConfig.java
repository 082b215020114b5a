package com.gallavio.lubunu.constants;

import android.os.Environment;

/**
 * 系统配置
 */
public class SystemConfig {

	/** 调试日志 */
	public static boolean DB_DEBUG_MODEL = false;
	/** 应用在 SD 卡上的目录（无结尾 "/"） */
	public static String SDCARD_DIR = Environment.getExternalStorageDirectory().getPath() + "/lubunu";
	/** 图片缓存目录 */
	public static String PHOTO_CACHE_DIR = SDCARD_DIR + "/cache/";
	/** 默认下载目录 */
	public static String DOWNLOAD_FILE_DIR = SDCARD_DIR + "/download/";
	/** 网络连接超时（毫秒） */
	public static int TIME_OUT = 15 * 1000;
}
