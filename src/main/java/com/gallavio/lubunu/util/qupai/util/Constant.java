/*
 * Holds string keys used by the video recording code for a path, a key and a capture value.
 */
package com.gallavio.lubunu.util.qupai.util;

/**
 * 静态常量
 */
public class Constant {
    /**
     * 录制视频路径
     */
    public static final String RECORD_VIDEO_PATH = "path";

    /**
     * 录制标识
     */
    public static final String RECORD_VIDEO_KEY = "key";

    public static final String RECORD_VIDEO_CAPTURE = "capture";
}
