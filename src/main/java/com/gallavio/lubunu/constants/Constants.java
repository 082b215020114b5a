/*
 * Static fields shared by every screen for the life of the process. They live only in memory and
 * return to these initial values when the process restarts.
 */
package com.gallavio.lubunu.constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面间共用的状态
 */
public class Constants {

	/** 当前位置（拍照页定位所得） */
	public static String CURRENT_LATITUDE = "", CURRENT_LONGITUDE = "", CURRENT_LOCATION = "";
	/** 相机预览尺寸，0 表示用相机默认 */
	public static int PREVIEW_BEST_WIDTH, PREVIEW_BEST_HEIGHT;
	/**
	 * Like the preview size, these ints are 0 until assigned.
	 */
	public static int VIDEO_BEST_WIDTH, VIDEO_BEST_HEIGHT;
	/** 刚录的视频已保存（返回录像页时不删除） */
	public static boolean isSave;

	/** 待上传照片的路径及拍摄时间 */
	public static List<String> PHOTOS_LIST = new ArrayList<String>();
	/**
	 * Kept in step with PHOTOS_LIST: entry i is the time of photo i, so add to and remove from
	 * both lists together.
	 */
	public static List<String> PHOTOS_TIME_LIST = new ArrayList<String>();
	/** 待上传视频的路径及拍摄时间 */
	public static List<String> VIDEOS_LIST = new ArrayList<String>();
	/**
	 * Paired with VIDEOS_LIST in the same way, index by index.
	 */
	public static List<String> VIDEOS_TIME_LIST = new ArrayList<String>();
	/** 上传时的 status："1" / "0" */
	public static String PHOTO_STATUS, VIDEO_STATUS;
	/** 首次上传后服务端给出的作品编号，其后的上传带上它 */
	public static String WORK_CODE = "";
	public static boolean IS_FIRST_PHOTO = true, IS_FIRST_VIDEO = true;
	/**
	 * Null until assigned.
	 */
	public static String VIDEO_TIME;

	/** 界面切换动画 */
	public static int NOW_ACTIVITY_IN = android.R.anim.slide_in_left, NOW_ACTIVITY_OUT = android.R.anim.slide_out_right;
}
