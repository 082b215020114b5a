/*
 * Reuses CityShortNameAdapter with the platform's simple_list_item_1 row, whose root is a TextView
 * as that adapter needs; the constructor takes the list before the context.
 */
package com.gallavio.lubunu.adapter;

import android.content.Context;

import java.util.List;

/**
 * 弹出菜单(MyPopwindow)的文字列表: 与车牌简称网格同一做法, 每行一个系统文字行
 */
public class Myadapter extends CityShortNameAdapter {

	public Myadapter(List<String> list, Context context) {
		super(context, list, android.R.layout.simple_list_item_1);
	}
}
