/*
 * Formats a number with exactly three decimal places.
 */
package com.gallavio.lubunu.util;

import java.text.DecimalFormat;

/**
 * 数字格式
 */
public class NumberUtils {

	/**
	 * 保留三位小数
	 */
	public static String save3Point(double value) {
		// A new formatter is made per call; 2 gives "2.000". The decimal separator follows the
		// default locale.
		return new DecimalFormat("0.000").format(value);
	}
}
