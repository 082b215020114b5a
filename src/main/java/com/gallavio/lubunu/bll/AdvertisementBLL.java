/*
 * Replaces, reads and clears the stored Advertisement rows through a DbUtils handle opened once in
 * the constructor and released by close(). Database errors are printed, not thrown.
 */
package com.gallavio.lubunu.bll;

import android.content.Context;

import com.gallavio.lubunu.bean.Advertisement;
import com.gallavio.lubunu.util.DBUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 广告数据操作类
 * 
 *
 */
public class AdvertisementBLL {
	private DBUtil dbUtil;

	private DbUtils dbUtils;

	public AdvertisementBLL(Context context) {
		dbUtil = new DBUtil(context);
		dbUtils = dbUtil.open();
	}

	/**
	 * Empties the table before saving, so after both calls succeed only the given list remains; an
	 * empty list leaves no advertisements.
	 */
	public void addData(List<Advertisement> list) {
		// 先删除数据
		try {
			dbUtils.deleteAll(Advertisement.class);
			// 再添加数据
			dbUtils.saveAll(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the read fails.
	 */
	public List<Advertisement> queryData() {
		List<Advertisement> list = null;
		try {
			list = dbUtils.findAll(Advertisement.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	public void delAllData() {
		// 先删除全部
		try {
			dbUtils.deleteAll(Advertisement.class);
		} catch (Exception e) {
		}

	}

	public void close() {
		dbUtil.close();
		dbUtils.close();
	}}
