/*
 * Replaces and reads the stored NewsPic rows via a DbUtils handle that lives from construction
 * until close(). A failed database call is printed and leaves a null result.
 */
package com.gallavio.lubunu.bll;

import android.content.Context;

import com.gallavio.lubunu.entity.NewsPic;
import com.gallavio.lubunu.util.DBUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class NewsPicBLL {

	private DBUtil dbUtil;

	private DbUtils dbUtils;

	public NewsPicBLL(Context context) {
		dbUtil = new DBUtil(context);
		dbUtils = dbUtil.open();
	}

	// 添加新闻图片数据
	public void addNewsData(List<NewsPic> list) {
		try {
			dbUtils.deleteAll(NewsPic.class);
			dbUtils.saveAll(list);
			
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	// 查询新闻图片数据
	public List<NewsPic> queryNewsData() {
		List<NewsPic> list = null;
		try {
			// A Selector with no where clause selects every row, the same as
			// findAll(NewsPic.class).
			list = dbUtils.findAll(Selector.from(NewsPic.class));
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
