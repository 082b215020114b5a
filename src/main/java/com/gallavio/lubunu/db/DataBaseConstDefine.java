/*
 * Names the push-message SQLite database, its one table and its columns; both helper classes
 * implement this interface so they can use these constants unqualified.
 */
package com.gallavio.lubunu.db;

/**
 * 推送消息库（SQLiteDataBaseHelper）的库名、表名与列名
 */
public interface DataBaseConstDefine {

	String DB_NAME = "message.db";
	int DB_VERSION = 1;

	String TABLE_MESSAGE = "message";
	String MESSAGE_ID = "_id";
	/** 消息所属用户 */
	String MESSAGE_USER_CODE = "user_code";
	String MESSAGE_TYPE = "type";
	String MESSAGE_URL = "url";
	/** 毫秒 */
	String MESSAGE_TIME = "time";
	String MESSAGE_NICKNAME = "nickname";
	String MESSAGE_CONTENT = "content";
	String MESSAGE_HEAD_IMG_URL = "head_img_url";
}
