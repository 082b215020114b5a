/*
 * Lazily creates one shared SQLiteDataBaseHelper; the context given on the first call builds it,
 * and later calls return that same instance.
 */
package com.gallavio.lubunu.db;

import android.content.Context;

public class DataBaseUtil   implements DataBaseConstDefine {

	private static SQLiteDataBaseHelper dataBaseHelper = null;
	
	public static SQLiteDataBaseHelper getDataBaseHelper(Context context){
		if(dataBaseHelper == null){
			dataBaseHelper = new SQLiteDataBaseHelper(context);
		}
		return dataBaseHelper;
	}
}
