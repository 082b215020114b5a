/*
 * Maps the t_news table for the xUtils database layer and holds only an int id.
 */
package com.gallavio.lubunu.entity;

import com.lidroid.xutils.db.annotation.Table;

/**
 * 新闻（表 t_news）
 */
@Table(name = "t_news")
public class News {

	private int id;
}
