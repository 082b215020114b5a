/*
 * Adds Picture rows one at a time and reads them back, either all of them or the first matching a
 * file name, using a DbUtils handle opened in the constructor and released by close(). Errors are
 * printed and give a null result.
 */
package com.gallavio.lubunu.bll;

import android.content.Context;

import com.gallavio.lubunu.bean.Picture;
import com.gallavio.lubunu.util.DBUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 生活数据操作类
 * 
 * 
 */

public class PictureBLL {
	private DBUtil dbUtil;

	private DbUtils dbUtils;

	public PictureBLL(Context context) {
		dbUtil = new DBUtil(context);
		dbUtils = dbUtil.open();
	}

	// 添加生活图片数据
	public void addPictureData(Picture pic) {
		try {
			// Nothing is deleted first, so earlier rows stay and each call adds one more.
			dbUtils.save(pic);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	// 查询生活图片数据
	public List<Picture> queryPictureData() {
		List<Picture> list = null;
		try {
			list = dbUtils.findAll(Picture.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 按文件名查询单个生活图片数据
	public Picture queryPicture(String filename) {
		Picture picture = null;
		try {
			// Matches the filename column exactly; returns null when no row matches.
			picture = dbUtils.findFirst(Selector.from(Picture.class).where(
					"filename", "=", filename));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return picture;
	}

	public void close() {
		dbUtil.close();
		dbUtils.close();
	}
}
