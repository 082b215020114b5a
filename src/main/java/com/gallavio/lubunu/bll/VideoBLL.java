/*
 * Adds Video rows one at a time and reads them back, either all at once or the first with a given
 * file name, via a DbUtils handle opened in the constructor and released by close(). Errors are
 * printed, and the read methods then return null.
 */
package com.gallavio.lubunu.bll;

import android.content.Context;

import com.gallavio.lubunu.entity.Video;
import com.gallavio.lubunu.util.DBUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 视频数据操作类
 * 
 * 
 */

public class VideoBLL {
	private DBUtil dbUtil;

	private DbUtils dbUtils;

	public VideoBLL(Context context) {
		dbUtil = new DBUtil(context);
		dbUtils = dbUtil.open();
	}

	// 添加视频数据
	public void addVideoData(Video video) {
		try {
			// Nothing is deleted first, so each call adds a row.
			dbUtils.save(video);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	// 查询全部视频数据
	public List<Video> queryVideoData() {
		List<Video> list = null;
		try {
			list = dbUtils.findAll(Video.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 查询单个视频数据
	public Video queryVideo(String fileName) {
		Video video = null;
		try {
			video = dbUtils.findFirst(Selector.from(Video.class).where(
					"filename", "=", fileName));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return video;
	}

	public void close() {
		dbUtil.close();
		dbUtils.close();
	}
}
