/*
 * Stores and reads push messages per user in the message table, through the helper obtained from
 * DataBaseUtil. insert writes one row tagged with the user code, and select returns that user's
 * rows as beans.
 */
package com.gallavio.lubunu.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.gallavio.lubunu.bean.JPushMessageBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 推送消息的存取
 */
public class MessageDBHelper implements DataBaseConstDefine {

	private SQLiteDataBaseHelper helper = DataBaseUtil.getDataBaseHelper(x.app());

	/**
	 * 用户 userCode 的消息，新的在前
	 */
	public List<JPushMessageBean> select(String userCode) {
		List<JPushMessageBean> list = new ArrayList<JPushMessageBean>();
		// Newest first by time; rows with the same time fall back to descending _id, so the later
		// insert comes first.
		Cursor c = helper.getReadableDatabase().query(TABLE_MESSAGE, null, MESSAGE_USER_CODE + " = ?",
				new String[] { userCode }, null, null, MESSAGE_TIME + " DESC, " + MESSAGE_ID + " DESC");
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
			// Closed in finally so that a missing column, which getColumnIndexOrThrow reports by
			// throwing, still releases the cursor.
			c.close();
		}
		return list;
	}

	/**
	 * 存一条用户 userCode 收到的消息
	 */
	public void insert(String userCode, JPushMessageBean message) {
		ContentValues values = new ContentValues();
		values.put(MESSAGE_USER_CODE, userCode);
		values.put(MESSAGE_TYPE, message.getType());
		values.put(MESSAGE_URL, message.getUrl());
		values.put(MESSAGE_TIME, message.getTime());
		values.put(MESSAGE_NICKNAME, message.getNickname());
		values.put(MESSAGE_CONTENT, message.getContent());
		values.put(MESSAGE_HEAD_IMG_URL, message.getHeadImgUrl());
		// _id is not put, so the autoincrement key assigns it.
		helper.getWritableDatabase().insert(TABLE_MESSAGE, null, values);
	}
}
