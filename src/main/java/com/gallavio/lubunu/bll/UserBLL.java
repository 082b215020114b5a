/*
 * Keeps at most one stored User: saving clears the table first, and reads return the first row or
 * null. All calls go through a DbUtils handle opened in the constructor and released by close();
 * errors are printed.
 */
package com.gallavio.lubunu.bll;

import android.content.Context;

import com.gallavio.lubunu.bean.User;
import com.gallavio.lubunu.util.DBUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

/**
 * 用户数据操作类
 * 
 * 
 */

public class UserBLL {
	private DBUtil dbUtil;

	private DbUtils dbUtils;

	public UserBLL(Context context) {
		dbUtil = new DBUtil(context);
		dbUtils = dbUtil.open();
	}

	public void addUser(User user) {
		try {
			dbUtils.deleteAll(User.class);
			dbUtils.save(user);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public void deleteUser() {
		try {
			// After this, queryUser() returns null.
			dbUtils.deleteAll(User.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public User queryUser() {
		User user =null; 
		try {
			user = dbUtils.findFirst(User.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return user;
	}
	
	public void close() {
		dbUtil.close();
		dbUtils.close();
	}
}
