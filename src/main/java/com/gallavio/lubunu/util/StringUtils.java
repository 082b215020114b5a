/*
 * Formats millisecond timestamps as text in the device's default locale and time zone.
 */
package com.gallavio.lubunu.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串/时间格式
 */
public class StringUtils {

	/**
	 * 毫秒时间按 pattern 格式化
	 */
	public static String getDate(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/**
	 * 毫秒时间转 "yyyy-MM-dd HH:mm:ss"
	 */
	public static String dateToTimeStamp2(Long time) {
		// A null time fails when it is unboxed for getDate.
		return getDate(time, "yyyy-MM-dd HH:mm:ss");
	}
}
