/*
 * Works out directory sizes and removes directory contents by walking the tree recursively, with
 * files as the leaves.
 */
package com.gallavio.lubunu.util;

import java.io.File;

/**
 * 缓存目录大小与清理
 */
public class CalculateFileSize {

	/**
	 * 目录下所有文件的总大小, 单位M
	 */
	public static double getFolderSize(File file) {
		// Byte total divided by 1024 twice; for example, 3,145,728 bytes gives 3.0.
		return sizeOf(file) / 1024.0 / 1024.0;
	}

	private static long sizeOf(File file) {
		File[] children = file.listFiles();
		if (children == null) {
			// listFiles is null for a plain file (and for a path that does not exist), so its own
			// length is counted, which is 0 for a missing path.
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += sizeOf(child);
		}
		return size;
	}

	/**
	 * 删除目录下的所有文件和子目录; deleteThisPath 为 true 时连同该目录一起删除
	 */
	public static void deleteFolderFile(String path, boolean deleteThisPath) {
		File file = new File(path);
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				// Children are always removed with their own folder included, so nested
				// directories are emptied before each delete is tried.
				deleteFolderFile(child.getPath(), true);
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}
}
