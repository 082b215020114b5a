/*
 * Opens message.db at version 1 and, on first open, creates the message table with an
 * autoincrement _id and one column per constant.
 */
package com.gallavio.lubunu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 推送消息库
 */
public class SQLiteDataBaseHelper extends SQLiteOpenHelper implements DataBaseConstDefine {

	public SQLiteDataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_MESSAGE + " (" + MESSAGE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ MESSAGE_USER_CODE + " TEXT, " + MESSAGE_TYPE + " INTEGER, " + MESSAGE_URL + " TEXT, "
				+ MESSAGE_TIME + " INTEGER, " + MESSAGE_NICKNAME + " TEXT, " + MESSAGE_CONTENT + " TEXT, "
				+ MESSAGE_HEAD_IMG_URL + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it empty, so every stored message is
		// lost on upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGE);
		onCreate(db);
	}
}
