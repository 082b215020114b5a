package com.gallavio.lubunu.db;

import android.database.Cursor;

import com.gallavio.lubunu.bean.JPushMessageBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 推送消息的读取
 */
public class MessageDBHelper implements DataBaseConstDefine {

	private SQLiteDataBaseHelper helper = DataBaseUtil.getDataBaseHelper(x.app());

	/**
	 * 用户 userCode 的消息，新的在前
	 */
	public List<JPushMessageBean> select(String userCode) {
		List<JPushMessageBean> list = new ArrayList<JPushMessageBean>();
		Cursor c = helper.getReadableDatabase().query(TABLE_MESSAGE, null, MESSAGE_USER_CODE + " = ?",
				new String[] { userCode }, null, null, MESSAGE_TIME + " DESC");
		try {
			while (c.moveToNext()) {
				list.add(new JPushMessageBean(c.getInt(c.getColumnIndexOrThrow(MESSAGE_TYPE)),
						c.getString(c.getColumnIndexOrThrow(MESSAGE_URL)),
						c.getLong(c.getColumnIndexOrThrow(MESSAGE_TIME)),
						c.getString(c.getColumnIndexOrThrow(MESSAGE_NICKNAME)),
						c.getString(c.getColumnIndexOrThrow(MESSAGE_CONTENT)),
						c.getString(c.getColumnIndexOrThrow(MESSAGE_HEAD_IMG_URL))));
			}
		} finally {
			c.close();
		}
		return list;
	}
}
