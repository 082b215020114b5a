/*
 * Converts dp to pixels by delegating to GeneralMethodUtils, and URL-encodes and decodes text as
 * UTF-8.
 */
package com.gallavio.lubunu.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 尺寸转换与文本编码
 */
public class DensityUtil {

	public static int dp2px(Context context, int dp) {
		return GeneralMethodUtils.dip2px(context, dp);
	}

	/**
	 * URL解码(UTF-8); null 得到 "", 不是合法编码的文本原样返回
	 */
	public static String toDecode(String str) {
		if (str == null) {
			return "";
		}
		try {
			// Malformed escapes, such as "100%" with no hex after the percent sign, throw
			// IllegalArgumentException and the input comes back unchanged.
			return URLDecoder.decode(str, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return str;
		}
	}

	/**
	 * URL编码(UTF-8)
	 */
	public static String toEncode(String str) {
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}

	/**
	 * 七牛上传后文件的公开地址
	 */
	public static String urlJoint(String key) {
		return GeneralMethodUtils.urlJoint(key);
	}
}
