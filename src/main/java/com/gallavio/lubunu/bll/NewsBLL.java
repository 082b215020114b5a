/*
 * Replaces and reads the stored News rows through a DbUtils handle opened in the constructor and
 * released by close(); database errors are printed, not thrown.
 */
package com.gallavio.lubunu.bll;

import android.content.Context;

import com.gallavio.lubunu.entity.News;
import com.gallavio.lubunu.util.DBUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 新闻数据操作类
 * 
 * 
 */
public class NewsBLL {
	private DBUtil dbUtil;

	private DbUtils dbUtils;

	public NewsBLL(Context context) {
		dbUtil = new DBUtil(context);
		dbUtils = dbUtil.open();
	}

	public void addNewsData(List<News> list) {
		try {
			// Deleting before saving leaves only the new list in the table once both calls
			// succeed.
			dbUtils.deleteAll(News.class);
			dbUtils.saveAll(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public List<News> queryNewsData() {
		List<News> list = null;
		try {
			list = dbUtils.findAll(News.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	public void close() {
		dbUtil.close();
		dbUtils.close();
	}
}
