/*
 * Holds the current upload selection in one static list shared by the picker and upload screens;
 * it lasts as long as the process and every caller sees the same list.
 */
package com.gallavio.lubunu.util.tusdk.upload.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前已选的图片: 上传界面打开选图界面前放入已在上传列表中的图片, 选图界面以它为已选, 确定后换成新的选择
 */
public class Bimp {
	public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
