/*
 * Copies files into a directory and reads or writes whole text files as UTF-8. The methods log or
 * print I/O failures instead of throwing.
 */
package com.gallavio.lubunu.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 文件读写
 */
public class FileUtils {

	/**
	 * 把 from 中的每个文件以原文件名复制到 toDir 目录下, tag 为日志标签
	 */
	public static void copyFile(List<String> from, String toDir, String tag) {
		// The target directory is created first so each FileOutputStream has somewhere to write.
		new File(toDir).mkdirs();
		for (String path : from) {
			File src = new File(path);
			try (InputStream in = new FileInputStream(src);
					OutputStream out = new FileOutputStream(new File(toDir, src.getName()))) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} catch (IOException e) {
				// A failed file is logged and the loop moves on, so one bad path does not stop the
				// rest.
				Log.e(tag, "复制失败: " + path, e);
			}
		}
	}

	/**
	 * 读出文本文件的全部内容(UTF-8); 读取失败返回 null
	 */
	public static String loadFromSDCard(String path) {
		File file = new File(path);
		// The buffer is sized from the length at this moment. A missing file gives length 0, and
		// opening it then throws, which returns null.
		byte[] data = new byte[(int) file.length()];
		try (InputStream in = new FileInputStream(file)) {
			int off = 0, n;
			// read may return fewer bytes than asked, so it loops until the buffer is full or the
			// stream ends.
			while (off < data.length && (n = in.read(data, off, data.length - off)) != -1) {
				off += n;
			}
			// Only the bytes actually read are decoded, which covers a file that shrank after its
			// length was taken.
			return new String(data, 0, off, StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 把文本写入文件(UTF-8, 覆盖原内容)
	 */
	public static void saveToSD(String path, String content) {
		File file = new File(path);
		// Missing parent folders are created so the write does not fail on a new path.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(content.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
