/*
 * Wraps an xUtils database named lubunu.db at version 1. open creates the handle, ensures every
 * entity table exists and returns it, and close releases it. open must run before close, because
 * dbUtils stays null until then. On a version change, the upgrade listener drops the whole
 * database and recreates the tables, so stored rows are lost rather than migrated.
 */
package com.gallavio.lubunu.util;

import android.content.Context;

import com.gallavio.lubunu.bean.Advertisement;
import com.gallavio.lubunu.entity.Community;
import com.gallavio.lubunu.bean.CommunityImg;
import com.gallavio.lubunu.bean.CommunityVideo;
import com.gallavio.lubunu.bean.MyRelease;
import com.gallavio.lubunu.entity.News;
import com.gallavio.lubunu.entity.NewsPic;
import com.gallavio.lubunu.bean.Picture;
import com.gallavio.lubunu.bean.ReleaseImg;
import com.gallavio.lubunu.bean.ReleaseVideo;
import com.gallavio.lubunu.entity.Tip;
import com.gallavio.lubunu.bean.User;
import com.gallavio.lubunu.entity.Video;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

/**
  * @Description: 操作数据库
  */
public class DBUtil {
	private Context mContext = null;
	private DbUtils dbUtils = null;
	private static final String dbName = "lubunu.db";
	/**
	 * Raising this value triggers upgradeListener, which wipes all tables.
	 */
	private static final int dbVersion = 1;

	public DBUtil(Context context) {
		this.mContext = context;
	}

	/******
	 * 打开数据库
	 * *****/
	public DbUtils open() {
		// A new handle is created on every call, replacing any earlier one held in dbUtils.
		dbUtils = DbUtils.create(mContext, dbName, dbVersion, upgradeListener);
		try {
			// Table-creation failures are only printed; the handle is still returned, even if some
			// tables may be missing.
			checkTable();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return dbUtils;
	}

	/******
	 * 关闭数据库
	 * *****/
	public void close() {
		// Closes whichever handle the most recent open created.
		dbUtils.close();
	}

	private DbUtils.DbUpgradeListener upgradeListener = new DbUtils.DbUpgradeListener() {
		@Override
		public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
			try {
				// Operates on the field dbUtils rather than the db parameter. After the drop,
				// checkTable rebuilds empty tables.
				dbUtils.dropDb();
				checkTable();
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	};

	/******
	 * 创建表
	 * *****/
	private void checkTable() throws DbException {
		/******* 添加数据表 *********/
		dbUtils.createTableIfNotExist(Advertisement.class);
		// createTableIfNotExist skips existing tables, so calling open repeatedly leaves the
		// stored data intact.
		dbUtils.createTableIfNotExist(News.class);
		dbUtils.createTableIfNotExist(NewsPic.class);
		dbUtils.createTableIfNotExist(Community.class);
		dbUtils.createTableIfNotExist(CommunityImg.class);
		dbUtils.createTableIfNotExist(CommunityVideo.class);
		dbUtils.createTableIfNotExist(MyRelease.class);
		dbUtils.createTableIfNotExist(ReleaseImg.class);
		dbUtils.createTableIfNotExist(ReleaseVideo.class);
		dbUtils.createTableIfNotExist(Picture.class);
		dbUtils.createTableIfNotExist(Tip.class);
		dbUtils.createTableIfNotExist(User.class);
		dbUtils.createTableIfNotExist(Video.class);
	}
}
